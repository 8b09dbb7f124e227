// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders.operators;

/** A no-argument supplier. */
public interface VoidFunction<T> {

    T apply();
}
