// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.exceptions;

/** The server answered with a status outside 2xx. The body is kept as text. */
public class HttpException extends ConnectionException {

    private final String body;
    private final int code;

    public HttpException(String message, String body, int code) {
        super(message);
        this.body = body;
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }
}
