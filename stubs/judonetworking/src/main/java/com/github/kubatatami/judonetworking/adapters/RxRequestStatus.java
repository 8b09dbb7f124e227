// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.adapters;

import java.util.List;
import java.util.Map;

/** A result with its response headers, or (not done) an upload progress step. */
public class RxRequestStatus<T> {

    private final int progress;
    private final boolean done;
    private final T result;
    private final Map<String, List<String>> headers;

    public RxRequestStatus(int progress, boolean done, T result, Map<String, List<String>> headers) {
        this.progress = progress;
        this.done = done;
        this.result = result;
        this.headers = headers;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isDone() {
        return done;
    }

    public T getResult() {
        return result;
    }

    /** Header names in lower case; null while not done. */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
