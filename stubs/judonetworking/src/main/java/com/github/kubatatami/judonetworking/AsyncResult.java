// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking;

import java.util.List;
import java.util.Map;

/** Handle of a started request (or batch). */
public interface AsyncResult {

    /** Unique positive id of the request; 0 for results that did not come from a request. */
    int getId();

    /** Response headers (names lower-case); empty until the response arrived. */
    Map<String, List<String>> getHeaders();

    /** Time from start to response, in ms. */
    long getTotalTimeMillis();

    /** Stops the request. Its callback then only gets onFinish. */
    void cancel();

    /** Blocks until the request has finished and its callbacks have run. Never call on the callback thread. */
    void await();
}
