/*
 * Operations on a stack of activities; attach and detach are the create and destroy hooks and by
 * default just call push and remove, so an implementation only supplies the primitive operations.
 */
package com.hc.library.util;

import android.app.Activity;

/**
 * Activity栈的操作。attach、detach在页面创建、销毁时调用，分别入栈、出栈。
 */
public interface ActivityStackOps {

    void push(Activity activity);

    Activity getTopActivity();

    boolean remove(Activity activity);

    Activity removeAt(int location);

    boolean removeByClass(Class<? extends Activity> clazz);

    void finishByClass(Class<? extends Activity> clazz);

    Activity getActivity(int index);

    <A extends Activity> A getActivity(int index, Class<A> clazz);

    void clear();

    void finish(Activity activity);

    void finishAt(int location);

    void finishAll();

    boolean contains(Activity activity);

    int size();

    /**
     * 页面创建时入栈
     */
    default void attach(Activity activity) {
        push(activity);
    }

    /**
     * 页面销毁时出栈
     */
    default void detach(Activity activity) {
        // The boolean from remove is dropped, so detaching an activity that is not on the stack
        // passes silently.
        remove(activity);
    }
}
