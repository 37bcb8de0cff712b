/*
 * Holds process-wide maps from view id to click and long-click listeners, so a handler registered
 * once can be looked up by id later. Both SparseArrays and the single instance are created
 * together on the first getInstance call, which must come before any lookup. Registering again for
 * the same id replaces the earlier listener.
 */
package com.hc.flzx_v02.im.b;

import android.util.SparseArray;
import android.view.View;

public class ClickListenerRegistry {
    private static Object LOCK = new Object();

    private static SparseArray<View.OnClickListener> clickListeners;
    private static SparseArray<View.OnLongClickListener> longClickListeners;

    private static ClickListenerRegistry instance;

    private ClickListenerRegistry() {
    }

    public static ClickListenerRegistry getInstance() {
        // The null check is on the map rather than the instance; both are assigned together under
        // the lock.
        if (clickListeners == null)
            synchronized (LOCK) {
                if (clickListeners == null) {
                    clickListeners = new SparseArray<>();
                    longClickListeners = new SparseArray<>();
                    instance = new ClickListenerRegistry();
                }
            }
        return instance;
    }

    public boolean hasClickListener(int viewId) {
        return clickListeners.get(viewId) != null;
    }

    @SuppressWarnings("unchecked")
    public <R> R getClickListenerAs(int viewId, Class<R> type) {
        // Unchecked cast: type only fixes R, so a wrong type shows up as a ClassCastException
        // where the caller uses the result. Returns null when nothing is registered.
        return (R) clickListeners.get(viewId);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        clickListeners.put(viewId, listener);
    }

    public boolean hasLongClickListener(int viewId) {
        return longClickListeners.get(viewId) != null;
    }

    @SuppressWarnings("unchecked")
    public <R> R getLongClickListenerAs(int viewId, Class<R> type) {
        return (R) longClickListeners.get(viewId);
    }

    public void setLongClickListener(int viewId, View.OnLongClickListener listener) {
        longClickListeners.put(viewId, listener);
    }
}
