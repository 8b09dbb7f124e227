// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.observers;

/** An ObservableWrapper for collection values; it behaves the same. */
public class ObservableCollectionWrapper<T> extends ObservableWrapper<T> {
}
