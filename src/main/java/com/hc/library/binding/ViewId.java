/*
 * Marks a field, readable at runtime, with the resource id of the view it should hold.
 */
package com.hc.library.binding;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    @IdRes
    int viewId();
}
