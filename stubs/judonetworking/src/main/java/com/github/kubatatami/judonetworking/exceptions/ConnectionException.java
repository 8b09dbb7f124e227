// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.exceptions;

/** The server could not be reached or the connection broke. */
public class ConnectionException extends JudoException {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
