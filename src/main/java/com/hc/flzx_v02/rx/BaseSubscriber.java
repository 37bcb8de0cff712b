/*
 * Base Observer whose onNext and onError hand off to the abstract handleData and handleError,
 * catching any Exception a handler throws and logging it instead of letting it propagate;
 * onSubscribe and onComplete do nothing.
 */
package com.hc.flzx_v02.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.hc.library.util.LogUtils;

public abstract class BaseSubscriber<T> implements Observer<T> {
    private String tag = BaseSubscriber.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            handleData(t);
        } catch (Exception e) {
            e.printStackTrace();
            // A null cause is printed as "null" by the string concatenation.
            LogUtils.log(this.tag, e.getCause() + ":onNext:" + e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            handleError(e);
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtils.log(this.tag, e1.getCause() + ":onError:" + e1.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void handleData(T t);

    public abstract void handleError(Throwable th);
}
