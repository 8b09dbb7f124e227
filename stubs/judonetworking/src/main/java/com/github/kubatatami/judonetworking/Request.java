// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking;

import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.utils.ReflectionCache;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

/** One call of a service method: the method, its arguments (without the trailing callback) and the result type. */
public class Request {

    private final Method method;
    private final Object[] args;
    private final Type resultType;

    public Request(Method method, Object[] args, Type resultType) {
        this.method = method;
        this.args = args;
        this.resultType = resultType;
    }

    public String getName() {
        return method.getName();
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The type the response body is read as. */
    public Type getResultType() {
        return resultType;
    }

    /** The @RequestMethod id, 0 when none is given. */
    public int getMethodId() {
        RequestMethod requestMethod = ReflectionCache.getAnnotation(method, RequestMethod.class);
        return requestMethod == null ? 0 : requestMethod.id();
    }
}
