package com.hc.library.presenter;

import android.content.Context;

import com.hc.library.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;

/**
 * The context is held weakly, so getContext() returns null once it has been collected; the
 * registry may be null too.
 */
public abstract class ContextPresenter {
    private LifecycleRegistry registry;
    private WeakReference<Context> contextRef;

    public Context getContext() {
        // Callers must handle null here.
        return contextRef.get();
    }

    /**
     * @param context held weakly; if it implements {@link LifecycleRegistry} it is also the
     *                registry returned by {@link ContextPresenter#getRegistry()}, otherwise that is null
     */
    public ContextPresenter(Context context) {
        this(context, context instanceof LifecycleRegistry ? (LifecycleRegistry) context : null);
    }

    /**
     * @param context       held weakly
     * @param lifecycleHost the {@link LifecycleRegistry} returned by {@link ContextPresenter#getRegistry()}
     */
    public ContextPresenter(Context context,
                            LifecycleRegistry lifecycleHost) {
        this.contextRef = new WeakReference<>(context);
        this.registry = lifecycleHost;
    }

    public LifecycleRegistry getRegistry() {
        return registry;
    }

}
