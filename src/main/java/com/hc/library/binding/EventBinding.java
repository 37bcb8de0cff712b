/*
 * Marks a method, readable at runtime, as the handler for the listed view ids, naming a listener
 * type (View.OnClickListener by default) and a binder class (ClickBinder by default).
 */
package com.hc.library.binding;

import android.view.View;

import com.hc.library.inject.ClickBinder;
import com.hc.library.inject.ViewBinder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventBinding {
    Class<? extends ViewBinder> presenterType() default ClickBinder.class;

    Class listenerType() default View.OnClickListener.class;

    /**
     * Has no default, so every use must supply the ids explicitly.
     */
    int[] viewIds();
}
