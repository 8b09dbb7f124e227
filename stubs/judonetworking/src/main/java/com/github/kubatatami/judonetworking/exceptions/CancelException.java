// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.exceptions;

/** The request was cancelled or rejected before it produced a result. */
public class CancelException extends JudoException {

    public CancelException() {
        super("Request cancelled");
    }

    public CancelException(String message) {
        super(message);
    }
}
