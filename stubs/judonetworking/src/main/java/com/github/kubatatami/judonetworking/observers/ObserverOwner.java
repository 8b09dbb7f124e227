// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.observers;

/** A screen that observers can be connected to; it runs the actions when it goes away. */
public interface ObserverOwner {

    void addDisconnectAction(Runnable action);
}
