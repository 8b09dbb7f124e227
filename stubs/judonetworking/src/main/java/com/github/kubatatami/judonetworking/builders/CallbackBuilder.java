// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders;

import com.github.kubatatami.judonetworking.callbacks.Callback;

/** Builds a callback. Service methods may take a builder instead of a callback; it is built per call. */
public abstract class CallbackBuilder<T> {

    public abstract Callback<T> build();
}
