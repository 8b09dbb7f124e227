// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.virtuals;

import com.github.kubatatami.judonetworking.AsyncResult;

import java.util.List;
import java.util.Map;

/** An AsyncResult for values handed to a callback without any request. */
public class VirtualAsyncResult implements AsyncResult {

    private final Map<String, List<String>> headers;

    public VirtualAsyncResult(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public long getTotalTimeMillis() {
        return 0;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void await() {
    }
}
