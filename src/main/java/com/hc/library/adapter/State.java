package com.hc.library.adapter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能：加载更多的状态；0 idle, 1 loading, 2 error, 3 no more data (see LoadMoreAdapter.setState).
 */
@IntDef({0, 1, 2, 3})
@Retention(RetentionPolicy.SOURCE)
public @interface State {
}
