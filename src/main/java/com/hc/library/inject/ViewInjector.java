/*
 * Static entry points that bind, unbind, clear or refresh component objects through the
 * ComponentLayoutFactory installed on a context's LayoutInflater. The factory is looked up again
 * on every call and must be installed beforehand, or a RuntimeException is thrown.
 */
package com.hc.library.inject;

import android.content.Context;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;

import com.hc.library.view.ComponentLayoutFactory;

public class ViewInjector {

    /**
     * Private so the class is used only through its static methods.
     */
    private ViewInjector() {

    }

    public static void bind(Context context, Object targetObject, Object source) {
        ComponentLayoutFactory factory = getInflaterFactory(context);
        factory.addComponent(targetObject, source);
    }

    public static void bindTarget(Context context, Object targetObject) {
        // Passes a null source, leaving the choice of source to the factory.
        bind(context, targetObject, null);
    }

    public static void unbind(Context context, Object targetObject) {
        ComponentLayoutFactory factory = getInflaterFactory(context);
        factory.removeComponent(targetObject);
    }

    public static void unbindAll(Context context) {
        ComponentLayoutFactory factory = getInflaterFactory(context);
        factory.clearComponents();
    }

    public static void refresh(Context context, Object targetObject) {
        ComponentLayoutFactory factory = getInflaterFactory(context);
        factory.updateComponent(targetObject);
    }

    private static ComponentLayoutFactory getInflaterFactory(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutInflaterFactory factory2 = LayoutInflaterCompat.getFactory(inflater);
        // Same check as in BaseFragment, but against the inflater of the given context rather than
        // a fragment's activity.
        if (!(factory2 instanceof ComponentLayoutFactory)) {
            throw new RuntimeException("請執行LayoutInflaterCompat.setFactory(BaseLayoutInflaterFactory)");
        }
        ComponentLayoutFactory layoutFactory = (ComponentLayoutFactory) factory2;
        return layoutFactory;
    }

}
