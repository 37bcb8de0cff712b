/*
 * Subclassed without overrides, as ServiceUtils does, it subscribes and ignores every item, error
 * and completion.
 */
package com.hc.flzx_v02.protocol;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer 的空实现，只需覆盖用到的方法
 */
public abstract class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * Errors are swallowed unless this is overridden.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
