// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/** Runs its own operators, then passes each event on to the inner callback (which may be null). */
public class DecoratorCallback<T> extends DefaultCallback<T> {

    private final Callback<? super T> inner;

    public DecoratorCallback(Builder<T> builder) {
        super(builder);
        this.inner = builder.inner;
    }

    public static <T> Builder<T> builder(Callback<? super T> inner) {
        return new Builder<>(inner);
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        super.onStart(cacheInfo, asyncResult);
        if (inner != null) {
            inner.onStart(cacheInfo, asyncResult);
        }
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        if (inner != null) {
            inner.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(T result) {
        super.onSuccess(result);
        if (inner != null) {
            inner.onSuccess(result);
        }
    }

    @Override
    public void onError(JudoException e) {
        super.onError(e);
        if (inner != null) {
            inner.onError(e);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (inner != null) {
            inner.onFinish();
        }
    }

    public static class Builder<T> extends DefaultCallback.BaseBuilder<T, Builder<T>> {

        private final Callback<? super T> inner;

        public Builder(Callback<? super T> inner) {
            this.inner = inner;
        }

        @Override
        public DecoratorCallback<T> build() {
            return new DecoratorCallback<>(this);
        }
    }
}
