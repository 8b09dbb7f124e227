// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.adapters;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.callbacks.Callback;

import java.lang.reflect.Type;

/** Turns a service method's return type into something that starts requests. */
public interface JudoAdapter {

    boolean canHandle(Type returnType);

    /** The type the response body is read as. */
    Type getResultType(Type returnType);

    Object adapt(Type returnType, Starter starter);

    interface Starter {

        /** Starts one request of the method, reporting to the callback. */
        AsyncResult start(Callback<Object> callback);
    }
}
