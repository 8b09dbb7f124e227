// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.internals;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Successful response bodies of @LocalCache methods, per method, least recently used dropped
 * first. Bodies are parsed again on every hit, so callers always get their own copies.
 */
public class MemoryCache {

    private final Map<Method, MethodCache> caches = new HashMap<>();

    synchronized Cached get(Method method, String key, long lifeTime) {
        MethodCache cache = caches.get(method);
        Cached entry = cache == null ? null : cache.get(key);
        if (entry != null && System.currentTimeMillis() - entry.time > lifeTime) {
            cache.remove(key);
            return null;
        }
        return entry;
    }

    synchronized void put(Method method, int methodId, int size, String key, Cached entry) {
        MethodCache cache = caches.get(method);
        if (cache == null) {
            cache = new MethodCache(methodId, size);
            caches.put(method, cache);
        }
        cache.put(key, entry);
    }

    public synchronized void clearCache() {
        caches.clear();
    }

    /** Clears the entries of every method with this @RequestMethod id. */
    public synchronized void clearCache(int methodId) {
        for (Iterator<MethodCache> it = caches.values().iterator(); it.hasNext(); ) {
            if (it.next().methodId == methodId) {
                it.remove();
            }
        }
    }

    static class Cached {

        final String body;
        final Map<String, List<String>> headers;
        final long time = System.currentTimeMillis();

        Cached(String body, Map<String, List<String>> headers) {
            this.body = body;
            this.headers = headers;
        }
    }

    private static class MethodCache extends LinkedHashMap<String, Cached> {

        final int methodId;
        final int size;

        MethodCache(int methodId, int size) {
            super(16, 0.75f, true);
            this.methodId = methodId;
            this.size = size;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Cached> eldest) {
            return size() > size;
        }
    }
}
