// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.builders.CallbackBuilder;
import com.github.kubatatami.judonetworking.builders.operators.BinaryOperator;
import com.github.kubatatami.judonetworking.builders.operators.DualOperator;
import com.github.kubatatami.judonetworking.builders.operators.VoidOperator;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/** A callback that runs the operators given to its builder. */
public class DefaultCallback<T> implements Callback<T> {

    private final BaseBuilder<T, ?> builder;
    protected CacheInfo cacheInfo;
    protected AsyncResult asyncResult;

    public DefaultCallback(BaseBuilder<T, ?> builder) {
        this.builder = builder;
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        this.cacheInfo = cacheInfo;
        this.asyncResult = asyncResult;
        if (builder.onStart != null) {
            builder.onStart.apply(cacheInfo, asyncResult);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (builder.onProgress != null) {
            builder.onProgress.apply(progress);
        }
    }

    @Override
    public void onSuccess(T result) {
        if (builder.onSuccess != null) {
            builder.onSuccess.apply(result);
        }
        if (builder.onSuccessWithCacheInfo != null) {
            builder.onSuccessWithCacheInfo.apply(result, cacheInfo);
        }
        if (builder.onSuccessWithAsyncResult != null) {
            builder.onSuccessWithAsyncResult.apply(result, asyncResult);
        }
    }

    @Override
    public void onError(JudoException e) {
        if (builder.onError != null) {
            builder.onError.apply(e);
        }
    }

    @Override
    public void onFinish() {
        if (builder.onFinish != null) {
            builder.onFinish.apply(asyncResult);
        }
    }

    /** Builder base; Z is the concrete builder type that every setter returns. */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<T, Z extends BaseBuilder<T, Z>> extends CallbackBuilder<T> {

        DualOperator<CacheInfo, AsyncResult> onStart;
        BinaryOperator<Integer> onProgress;
        BinaryOperator<T> onSuccess;
        DualOperator<T, CacheInfo> onSuccessWithCacheInfo;
        DualOperator<T, AsyncResult> onSuccessWithAsyncResult;
        BinaryOperator<JudoException> onError;
        BinaryOperator<AsyncResult> onFinish;

        public Z onStart(DualOperator<CacheInfo, AsyncResult> operator) {
            onStart = operator;
            return (Z) this;
        }

        public Z onStart(final VoidOperator operator) {
            return onStart(new DualOperator<CacheInfo, AsyncResult>() {
                @Override
                public void apply(CacheInfo cacheInfo, AsyncResult asyncResult) {
                    operator.apply();
                }
            });
        }

        public Z onProgress(BinaryOperator<Integer> operator) {
            onProgress = operator;
            return (Z) this;
        }

        public Z onSuccess(BinaryOperator<T> operator) {
            onSuccess = operator;
            return (Z) this;
        }

        public Z onSuccessWithCacheInfo(DualOperator<T, CacheInfo> operator) {
            onSuccessWithCacheInfo = operator;
            return (Z) this;
        }

        public Z onSuccessWithAsyncResult(DualOperator<T, AsyncResult> operator) {
            onSuccessWithAsyncResult = operator;
            return (Z) this;
        }

        public Z onError(BinaryOperator<JudoException> operator) {
            onError = operator;
            return (Z) this;
        }

        public Z onFinish(BinaryOperator<AsyncResult> operator) {
            onFinish = operator;
            return (Z) this;
        }

        public Z onFinish(final VoidOperator operator) {
            return onFinish(new BinaryOperator<AsyncResult>() {
                @Override
                public void apply(AsyncResult asyncResult) {
                    operator.apply();
                }
            });
        }

        @Override
        public abstract DefaultCallback<T> build();
    }
}
