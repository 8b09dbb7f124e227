// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders.operators;

/** A one-argument function. */
public interface BinaryFunction<T, R> {

    R apply(T t);
}
