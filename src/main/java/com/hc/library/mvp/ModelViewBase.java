package com.hc.library.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * The context is held weakly; getContext() returns null once it has been collected.
 */
public abstract class ModelViewBase<M, V> {
    private WeakReference<Context> contextRef;
    private M model;
    private V view;

    /**
     * @param context held weakly
     * @param model   the model, or null to create one with {@link #createModel()}
     * @param view    the view
     */
    public ModelViewBase(@NonNull Context context, M model, @NonNull V view) {
        this.contextRef = new WeakReference<>(context);
        this.view = view;
        // createModel() runs inside the constructor, before subclass fields are assigned, and only
        // when no model was given.
        this.model = model != null ? model : createModel();
    }

    /**
     * @param context held weakly
     * @param view    the view; the model is created with {@link #createModel()}
     */
    public ModelViewBase(@NonNull Context context, @NonNull V view) {
        this(context, null, view);
    }

    protected M getModel() {
        return model;
    }

    protected V getView() {
        return view;
    }

    protected Context getContext() {
        return this.contextRef.get();
    }

    protected abstract M createModel();

}
