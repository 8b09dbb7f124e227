// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Links a screen's callbacks to the requests started for them through generateCallback. While the
 * screen is disconnected (no view), their events are dropped; connectCallback tells whether a
 * request for a callback is still running, so the screen need not start it again.
 */
public class CallbacksConnector {

    private final Map<Callback<?>, List<AsyncResult>> running = new IdentityHashMap<>();
    private boolean connected;

    /** True when a request started through generateCallback for any of these callbacks is still running. */
    public boolean connectCallback(Callback<?>... callbacks) {
        boolean found = false;
        for (Callback<?> callback : callbacks) {
            found |= running.containsKey(callback);
        }
        return found;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public <T> Callback<T> generateCallback(final Callback<T> callback) {
        return new Callback<T>() {
            private AsyncResult asyncResult;

            @Override
            public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
                this.asyncResult = asyncResult;
                List<AsyncResult> list = running.get(callback);
                if (list == null) {
                    list = new ArrayList<>();
                    running.put(callback, list);
                }
                list.add(asyncResult);
                if (connected) {
                    callback.onStart(cacheInfo, asyncResult);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (connected) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(T result) {
                if (connected) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JudoException e) {
                if (connected) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFinish() {
                List<AsyncResult> list = running.get(callback);
                if (list != null && list.remove(asyncResult) && list.isEmpty()) {
                    running.remove(callback);
                }
                if (connected) {
                    callback.onFinish();
                }
            }
        };
    }

    /** Cancels the running request (started through generateCallback) with this AsyncResult id. */
    public void cancelRequest(int requestId) {
        for (List<AsyncResult> list : new ArrayList<>(running.values())) {
            for (AsyncResult asyncResult : new ArrayList<>(list)) {
                if (asyncResult.getId() == requestId) {
                    asyncResult.cancel();
                }
            }
        }
    }
}
