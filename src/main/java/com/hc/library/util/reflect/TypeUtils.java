package com.hc.library.util.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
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
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return Array.newInstance(getRawType(component), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("不支持的类型：" + type);
    }

    /**
     * 参数化类型的第index个类型参数，通配符取其上界，如Observable&lt;? extends Result&gt;的第0个为Result
     */
    public static Type getParameterType(Type type, int index) {
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(type + "不是参数化类型");
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("索引" + index + "超出" + type + "的类型参数个数");
        }
        Type parameter = types[index];
        if (parameter instanceof WildcardType) {
            return ((WildcardType) parameter).getUpperBounds()[0];
        }
        return parameter;
    }
}
