// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.internals.stats;

/** Time profiler figures of one service method. */
public class MethodStat {

    /** Sum of the request times, in ms. */
    public long allTime;
    public long requestCount;
    public long errors;
}
