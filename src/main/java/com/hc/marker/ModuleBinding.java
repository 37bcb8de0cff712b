package com.hc.marker;

import com.hc.http.Pretreatment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so it can be read by reflection; applies to fields and classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface ModuleBinding {
    // Defaults to no fields; pretreatment has no default and must always be given.
    String[] fields() default {};

    Class<? extends Pretreatment> pretreatment();
}
