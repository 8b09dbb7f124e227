// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.builders.operators.VoidFunction;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/**
 * Collects count requests (of any result types). The first onStart is passed on; after the
 * count-th onFinish the callback gets the first error, or the onSuccess function's value, then
 * onFinish. It can then be used again.
 */
public class MergeCallback<T> implements Callback<Object> {

    private final int count;
    private final Callback<T> callback;
    private final VoidFunction<T> merge;
    private int started;
    private int finished;
    private JudoException error;

    public MergeCallback(int count, Callback<T> callback, VoidFunction<T> merge) {
        this.count = count;
        this.callback = callback;
        this.merge = merge;
    }

    public static <T> Builder<T> builder(int count) {
        return new Builder<>(count);
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        if (started++ == 0 && callback != null) {
            callback.onStart(cacheInfo, asyncResult);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onError(JudoException e) {
        if (error == null) {
            error = e;
        }
    }

    @Override
    public void onFinish() {
        if (++finished < count) {
            return;
        }
        JudoException e = error;
        started = 0;
        finished = 0;
        error = null;
        if (callback != null) {
            if (e != null) {
                callback.onError(e);
            } else {
                callback.onSuccess(merge == null ? null : merge.apply());
            }
            callback.onFinish();
        }
    }

    public static class Builder<T> {

        private final int count;
        private Callback<T> callback;
        private VoidFunction<T> merge;

        public Builder(int count) {
            this.count = count;
        }

        public Builder<T> callback(Callback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> onSuccess(VoidFunction<T> merge) {
            this.merge = merge;
            return this;
        }

        public MergeCallback<T> build() {
            return new MergeCallback<>(count, callback, merge);
        }
    }
}
