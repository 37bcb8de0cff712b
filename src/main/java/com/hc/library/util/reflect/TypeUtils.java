/*
 * Reflection helpers that reduce a generic Type to its raw class or to one of its type arguments.
 */
package com.hc.library.util.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * 泛型类型工具
 */
public class TypeUtils {

    private TypeUtils() {
    }

    /**
     * 类型对应的原始类，如Observable&lt;Result&lt;User&gt;&gt;为Observable
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // A Type that is neither parameterized nor a Class, such as a type variable or generic
        // array type, fails this cast with ClassCastException.
        return (Class<?>) type;
    }

    /**
     * 参数化类型的第index个类型参数，通配符取其上界，如Observable&lt;? extends Result&gt;的第0个为Result
     */
    public static Type getParameterType(Type type, int index) {
        Type parameter = ((ParameterizedType) type).getActualTypeArguments()[index];
        if (parameter instanceof WildcardType) {
            // For a lower-bounded wildcard such as ? super Result, the upper bound is Object.
            return ((WildcardType) parameter).getUpperBounds()[0];
        }
        return parameter;
    }
}
