// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.builders.CallbackBuilder;

/** Lets a callback of a supertype receive the results of a method with a subtype result. */
public class CastCallback {

    public static <T> CallbackBuilder<T> builder(Callback<? super T> callback) {
        return new DecoratorCallback.Builder<>(callback);
    }
}
