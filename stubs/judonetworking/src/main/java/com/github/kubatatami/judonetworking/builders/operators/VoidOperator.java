// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders.operators;

/** A no-argument action. */
public interface VoidOperator {

    void apply();
}
