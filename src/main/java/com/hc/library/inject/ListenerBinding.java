/*
 * Groups the listener entries for one target object, each entry pairing a listener object with the
 * ViewBinder that attaches it to a view.
 */
package com.hc.library.inject;

import android.support.annotation.Nullable;
import android.view.View;

import java.util.LinkedList;

public class ListenerBinding extends LinkedList<ListenerBinding.ListenerEntry> {
    private Object target;
    private Object source;

    public ListenerBinding(Object target, @Nullable Object source) {
        this.target = target;
        // A null source falls back to the target itself.
        this.source = source == null ? target : source;
    }

    public Object getTarget() {
        return target;
    }

    public Object getSource() {
        return source;
    }

    public static class ListenerEntry {
        private Object target;
        private ViewBinder binder;

        public ListenerEntry(Object target, ViewBinder binder) {
            this.target = target;
            this.binder = binder;
        }

        public ViewBinder getBinder() {
            return binder;
        }

        public void bind(Object source, View view) {
            // The source comes from the caller, not from this entry.
            binder.bind(source, view, target);
        }
    }
}
