/*
 * Injects a view into one reflected field of a target object.
 */
package com.hc.library.inject;

import android.view.View;

import java.lang.reflect.Field;

public class FieldBinding {
    private Field field;
    private Object target;

    public FieldBinding(Field field, Object target) {
        this.field = field;
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public void injectView(View v) {
        try {
            // Failures such as an inaccessible field or a wrong value type are printed and
            // swallowed, leaving the field unchanged.
            field.set(target, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
