package com.hc.library.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.hc.library.adapter.HeaderFooterRecyclerAdapter;

/**
 * 功能：可被观察滚动的RecyclerView；
 * A RecyclerView whose scrolling a page may observe through ScrollListener. The app's pages take
 * such a listener (ObservableListView.setScrollListener) but none registers one yet, so the
 * listener types declare no callback. It lists its items vertically unless a page sets another
 * layout manager, and it is the container of a header/footer adapter's views.
 */
public class ObservableRecyclerView extends RecyclerView {

    public ObservableRecyclerView(Context context) {
        this(context, null);
    }

    public ObservableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof HeaderFooterRecyclerAdapter) {
            ((HeaderFooterRecyclerAdapter) adapter).setContainer(this);
        }
        super.setAdapter(adapter);
    }

    /**
     * 滚动监听
     */
    public interface ScrollListener {
    }

    /**
     * Another name for ScrollListener.
     */
    public interface OnRecyclerScrollListener extends ScrollListener {
    }
}
