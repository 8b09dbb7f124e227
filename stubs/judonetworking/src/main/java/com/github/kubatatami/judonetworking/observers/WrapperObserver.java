// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.observers;

public interface WrapperObserver<T> {

    void update(T data);
}
