// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Caches the annotation look-ups done for every service call. */
public class ReflectionCache {

    private static final Object NONE = new Object();
    private static final Map<Method, Map<Class<?>, Object>> methodAnnotations = new HashMap<>();
    private static final Map<Method, Annotation[][]> parameterAnnotations = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <A extends Annotation> A getAnnotation(Method method, Class<A> type) {
        Map<Class<?>, Object> map = methodAnnotations.get(method);
        if (map == null) {
            map = new HashMap<>();
            methodAnnotations.put(method, map);
        }
        Object value = map.get(type);
        if (value == null) {
            value = method.getAnnotation(type);
            map.put(type, value == null ? NONE : value);
        }
        return value == NONE ? null : (A) value;
    }

    public static synchronized Annotation[][] getParameterAnnotations(Method method) {
        Annotation[][] value = parameterAnnotations.get(method);
        if (value == null) {
            value = method.getParameterAnnotations();
            parameterAnnotations.put(method, value);
        }
        return value;
    }

    public static synchronized void clearCache() {
        methodAnnotations.clear();
        parameterAnnotations.clear();
    }
}
