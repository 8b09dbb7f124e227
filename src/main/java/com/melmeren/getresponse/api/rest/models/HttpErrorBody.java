// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

/**
 * The JSON body of an API error.
 */
public class HttpErrorBody {

    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
