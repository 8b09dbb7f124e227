// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.exceptions;

/** Base of every networking failure. Unchecked, so callers need no try/catch. */
public class JudoException extends RuntimeException {

    public JudoException(String message) {
        super(message);
    }

    public JudoException(String message, Throwable cause) {
        super(message, cause);
    }
}
