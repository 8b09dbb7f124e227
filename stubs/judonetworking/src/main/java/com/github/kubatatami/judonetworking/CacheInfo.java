// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking;

/** Whether a result came from the cache, and when its data was fetched (epoch ms). */
public class CacheInfo {

    public boolean isCached;
    public Long dataTime;

    public CacheInfo(boolean isCached, long dataTime) {
        this.isCached = isCached;
        this.dataTime = dataTime;
    }
}
