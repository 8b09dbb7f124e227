// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders.operators;

/** A one-argument consumer. */
public interface BinaryOperator<T> {

    void apply(T t);
}
