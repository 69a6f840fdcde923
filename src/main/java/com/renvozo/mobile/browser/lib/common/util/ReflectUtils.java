/*
 * Reads and writes fields and calls methods by reflection, including private ones, on a class
 * given directly or by name. Class, Field and Method lookups are cached in three static maps
 * shared by all callers, so each name is resolved and made accessible once. Lookups use
 * getDeclaredField and getDeclaredMethod, which see only members declared on that exact class, not
 * inherited ones, and failures are thrown to the caller.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.support.v4.util.ArrayMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Keyed by fully qualified class name.
     */
    private static ArrayMap<String, Class> classCache = new ArrayMap<>();
    /**
     * Keyed as class name, '_' and field name, e.g. "com.x.Foo_count".
     */
    private static ArrayMap<String, Field> fieldCache = new ArrayMap<>();
    private static ArrayMap<String, Method> methodCache = new ArrayMap<>();

    public static Object getFieldValue(String className, Object object,
                                       String fieldName) throws Exception {
        Class classObject = loadClass(className);
        return getFieldValue(classObject, object, fieldName);
    }

    /**
     * Pass null as object for a static field.
     */
    public static Object getFieldValue(Class clazz, Object object,
                                       String fieldName) throws Exception {
        Field field = getDeclaredField(clazz, fieldName);
        return field.get(object);
    }

    public static void setFieldValue(String className, Object object,
                                     String fieldName, Object value) throws Exception {
        Class classObject = loadClass(className);
        setFieldValue(classObject, object, fieldName, value);
    }

    public static void setFieldValue(Class clazz, Object object,
                                     String fieldName, Object value) throws Exception {
        Field field = getDeclaredField(clazz, fieldName);
        field.set(object, value);
    }

    public static Object invokeMethod(String className, Object object,
                                      String methodName, Object... args) throws Exception {
        Class classObject = loadClass(className);
        return invokeMethod(classObject, object, methodName, args);
    }

    /**
     * Parameter types come from the runtime class of each argument, so the target must declare
     * exactly those classes: a method taking int or List is not found for an Integer or ArrayList
     * argument, and a null argument fails on getClass; use invokeMethodWithTypes in those cases.
     * With no arguments the varargs array is empty, which matches a no-argument method.
     */
    public static Object invokeMethod(Class clazz, Object object,
                                      String methodName, Object... args) throws Exception {
        Class[] parameterTypes = null;
        if (args != null) {
            parameterTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i].getClass();
            }
        }
        Method method = getDeclaredMethod(clazz,
                methodName, parameterTypes);
        return method.invoke(object, args);
    }

    public static Object invokeMethodWithTypes(String className, Object object,
                                               String methodName, Class[] parameterTypes, Object... args) throws Exception {
        Class classObject = loadClass(className);
        return invokeMethodWithTypes(classObject, object, methodName, parameterTypes, args);
    }

    /**
     * Looks the method up with exactly the parameterTypes given and passes args unchanged, so
     * primitive, interface and null arguments work.
     */
    public static Object invokeMethodWithTypes(Class clazz, Object object,
                                               String methodName, Class[] parameterTypes, Object... args) throws Exception {
        Method method = getDeclaredMethod(clazz,
                methodName, parameterTypes);
        return method.invoke(object, args);
    }

    /**
     * A class that fails to load is not cached, so the next call tries again.
     */
    private static Class loadClass(String className)
            throws ClassNotFoundException {
        Class classObject = classCache.get(className);
        if (classObject == null) {
            classObject = Class.forName(className);
            classCache.put(className, classObject);
        }
        return classObject;
    }

    private static Field getDeclaredField(Class clazz, String fieldName)
            throws NoSuchFieldException {
        StringBuilder keyBuilder = new StringBuilder(clazz.getName())
                .append("_").append(fieldName);
        String key = keyBuilder.toString();
        Field field = fieldCache.get(key);
        if (field == null) {
            field = clazz.getDeclaredField(fieldName);
            // Allows access to private fields; done only once, since the cached Field keeps the
            // flag.
            field.setAccessible(true);
            fieldCache.put(key, field);
        }
        return field;
    }

    private static Method getDeclaredMethod(
            Class clazz, String methodName, Class[] parameterTypes)
            throws NoSuchMethodException {
        // The key is class name, '_', method name, then '_' and the parameter type names joined
        // with no separator, e.g. com.x.Foo.bar(String, int) gives
        // "com.x.Foo_bar_java.lang.Stringint"; null types leave off the suffix, while an empty
        // array leaves a bare trailing '_'.
        StringBuilder keyBuilder = new StringBuilder(clazz.getName())
                .append("_").append(methodName);
        if (parameterTypes != null) {
            keyBuilder.append("_");
            for (Class type : parameterTypes) {
                keyBuilder.append(type.getName());
            }
        }
        String key = keyBuilder.toString();
        Method method = methodCache.get(key);
        if (method == null) {
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            methodCache.put(key, method);
        }
        return method;
    }
}
