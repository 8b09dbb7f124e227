// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.builders.CallbackBuilder;
import com.github.kubatatami.judonetworking.builders.operators.BinaryFunction;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/** Receives T, maps it with the onSuccess function and passes R (and every other event) to the inner callback. */
public class WrapCallback<T, R> implements Callback<T> {

    private final Callback<R> inner;
    private final BinaryFunction<T, R> function;

    public WrapCallback(Callback<R> inner, BinaryFunction<T, R> function) {
        this.inner = inner;
        this.function = function;
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        if (inner != null) {
            inner.onStart(cacheInfo, asyncResult);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (inner != null) {
            inner.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(T result) {
        R mapped = function == null ? null : function.apply(result);
        if (inner != null) {
            inner.onSuccess(mapped);
        }
    }

    @Override
    public void onError(JudoException e) {
        if (inner != null) {
            inner.onError(e);
        }
    }

    @Override
    public void onFinish() {
        if (inner != null) {
            inner.onFinish();
        }
    }

    public static class Builder<T, R> extends CallbackBuilder<T> {

        private final Callback<R> inner;
        private BinaryFunction<T, R> function;

        public Builder(Callback<R> inner) {
            this.inner = inner;
        }

        public Builder<T, R> onSuccess(BinaryFunction<T, R> function) {
            this.function = function;
            return this;
        }

        @Override
        public WrapCallback<T, R> build() {
            return new WrapCallback<>(inner, function);
        }
    }
}
