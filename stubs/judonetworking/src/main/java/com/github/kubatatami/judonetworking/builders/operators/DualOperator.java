// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders.operators;

/** A two-argument consumer. */
public interface DualOperator<T1, T2> {

    void apply(T1 first, T2 second);
}
