/*
 * Looks up classes, methods and fields by name through reflection and keeps found methods and
 * fields in static maps shared by every caller. The invoke and field accessors all go through
 * findMethod or findField, and the ByName variants first turn a class name into a Class with
 * forName. Lookups climb from the given class up its superclass chain, so private and inherited
 * members are reachable, and each hit is made accessible before it is cached. Every entry point
 * declares Exception, passing lookup and invocation failures on to the caller.
 */
package com.hc.library.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 反射工具类，缓存已查找到的 Method 和 Field
 */
public class ReflectUtil {
    private static HashMap<String, Class<?>> classCache = new HashMap<>();
    private static HashMap<String, Field> fieldCache = new HashMap<>();
    private static HashMap<String, Method> methodCache = new HashMap<>();

    public static Object invokeMethodByName(String className,
                                            Object receiver,
                                            String methodName,
                                            Object[] args,
                                            Class<?>... parameterTypes) throws Exception {
        return invokeMethod(forName(className), receiver, methodName, args, parameterTypes);
    }

    public static Object invokeMethod(Class<?> cls,
                                      Object receiver,
                                      String methodName,
                                      Object[] args,
                                      Class<?>... parameterTypes) throws Exception {
        // Method.invoke wraps anything the target throws in InvocationTargetException; pass a null
        // receiver for static methods and args in parameter order.
        return findMethod(cls, methodName, parameterTypes).invoke(receiver, args);
    }

    public static Object getFieldValue(Class<?> cls,
                                       Object receiver,
                                       String fieldName) throws Exception {
        // A null receiver reads a static field.
        return findField(cls, fieldName).get(receiver);
    }

    public static Object getFieldValueByName(String className,
                                             Object receiver,
                                             String fieldName) throws Exception {
        return getFieldValue(forName(className), receiver, fieldName);
    }

    public static void setFieldValue(Class<?> cls,
                                     Object receiver,
                                     String fieldName,
                                     Object value) throws Exception {
        findField(cls, fieldName).set(receiver, value);
    }

    public static void setFieldValueByName(String className,
                                           Object receiver,
                                           String fieldName,
                                           Object value) throws Exception {
        setFieldValue(forName(className), receiver, fieldName, value);
    }

    public static Class<?> forName(String className) throws ClassNotFoundException {
        // A hit in classCache skips Class.forName; otherwise the class is loaded by name, throwing
        // ClassNotFoundException if it does not exist.
        Class<?> cls = classCache.get(className);
        if (cls == null) {
            cls = Class.forName(className);
        }
        return cls;
    }

    public static Method findMethod(Class<?> cls,
                                    String methodName,
                                    Class<?>... parameterTypes) throws NoSuchMethodException {
        // Builds the cache key from the starting class, the method name and the parameter type
        // names: String.indexOf(int,int) gives "java.lang.String.indexOf(int,int)", while with no
        // parameters the parentheses are left out, as in "java.lang.String.length".
        StringBuilder builder = new StringBuilder(cls.getName());
        builder.append(".").append(methodName);
        if (parameterTypes != null && parameterTypes.length > 0) {
            builder.append("(");
            for (Class<?> parameterType : parameterTypes) {
                builder.append(parameterType.getName()).append(",");
            }
            // Drops the trailing comma left by the loop before closing the list.
            builder.deleteCharAt(builder.length() - 1).append(")");
        }
        String cacheMethodName = builder.toString();
        Method method = methodCache.get(cacheMethodName);
        if (method == null) {
            Class<?> tmpCls = cls;
            // Climbs getSuperclass() until null and stops at the first class declaring a match, so
            // an override wins over the method it overrides; interfaces are never searched, so
            // methods declared only there are not found.
            while (tmpCls != null) {
                try {
                    method = tmpCls.getDeclaredMethod(methodName, parameterTypes);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    // The key uses the class the search began at, so one method reached through
                    // two subclasses is cached under two keys.
                    methodCache.put(cacheMethodName, method);
                    break;
                } catch (NoSuchMethodException ignored) {
                    //try the superclass
                }
                tmpCls = tmpCls.getSuperclass();
            }
            // Reached only when no class in the chain declares a matching method.
            if (method == null) {
                throw new NoSuchMethodException("Method " + cacheMethodName + " not found in " + cls);
            }
        }

        return method;
    }

    public static Field findField(Class<?> cls,
                                  String fieldName) throws NoSuchFieldException {
        // Field keys are the class name, a dot and the field name, with no parameter part.
        String cacheFieldName = cls.getName() + "." + fieldName;
        Field field = fieldCache.get(cacheFieldName);
        if (field == null) {
            Class<?> tmpCls = cls;
            // A field declared lower in the hierarchy hides one of the same name higher up, since
            // the walk stops at the first class that declares it.
            while (tmpCls != null) {
                try {
                    field = tmpCls.getDeclaredField(fieldName);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    fieldCache.put(cacheFieldName, field);
                    break;
                } catch (NoSuchFieldException ignored) {
                    //try the superclass
                }
                tmpCls = tmpCls.getSuperclass();
            }
            if (field == null) {
                throw new NoSuchFieldException("Field " + cacheFieldName + " not found in " + cls);
            }
        }
        return field;
    }
}
