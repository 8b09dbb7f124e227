// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.exceptions;

/** A request could not be built or a response could not be read. */
public class ProtocolException extends JudoException {

    private int code;

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProtocolException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
