// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/** Events of one request, in order: onStart, onProgress (0..n), onSuccess or onError, onFinish. */
public interface Callback<T> {

    void onStart(CacheInfo cacheInfo, AsyncResult asyncResult);

    void onProgress(int progress);

    void onSuccess(T result);

    void onError(JudoException e);

    void onFinish();

    class Builder<T> extends DefaultCallback.BaseBuilder<T, Builder<T>> {

        @Override
        public DefaultCallback<T> build() {
            return new DefaultCallback<>(this);
        }
    }
}
