// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.adapters;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.CancelException;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Single, Completable and Observable return types. Each subscription starts one request and its
 * events arrive on the endpoint's callback thread; disposing cancels the request. An element type
 * RxRequestStatus<T> wraps the result with the response headers; an Observable of it also emits
 * upload progress steps before the result.
 */
public class RxJava2Adapter implements JudoAdapter {

    @Override
    public boolean canHandle(Type returnType) {
        Class<?> raw = rawClass(returnType);
        return raw == Single.class || raw == Completable.class || raw == Observable.class;
    }

    @Override
    public Type getResultType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            return Void.class;
        }
        Type element = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (rawClass(element) == RxRequestStatus.class) {
            return element instanceof ParameterizedType ? ((ParameterizedType) element).getActualTypeArguments()[0] : Object.class;
        }
        return element;
    }

    @Override
    public Object adapt(Type returnType, final Starter starter) {
        Class<?> raw = rawClass(returnType);
        final boolean status = returnType instanceof ParameterizedType
                && rawClass(((ParameterizedType) returnType).getActualTypeArguments()[0]) == RxRequestStatus.class;
        if (raw == Completable.class) {
            return Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(final CompletableEmitter emitter) {
                    emitter.setCancellable(cancellable(starter.start(new Bridge() {
                        @Override
                        void success(Object result) {
                            emitter.onComplete();
                        }

                        @Override
                        void error(JudoException e) {
                            emitter.tryOnError(e);
                        }
                    })));
                }
            });
        }
        if (raw == Single.class) {
            return Single.create(new SingleOnSubscribe<Object>() {
                @Override
                public void subscribe(final SingleEmitter<Object> emitter) {
                    emitter.setCancellable(cancellable(starter.start(new Bridge() {
                        @Override
                        void success(Object result) {
                            emitter.onSuccess(status ? done(result) : result);
                        }

                        @Override
                        void error(JudoException e) {
                            emitter.tryOnError(e);
                        }
                    })));
                }
            });
        }
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                emitter.setCancellable(cancellable(starter.start(new Bridge() {
                    @Override
                    public void onProgress(int progress) {
                        if (status) {
                            emitter.onNext(new RxRequestStatus<>(progress, false, null, null));
                        }
                    }

                    @Override
                    void success(Object result) {
                        emitter.onNext(status ? done(result) : result);
                        emitter.onComplete();
                    }

                    @Override
                    void error(JudoException e) {
                        emitter.tryOnError(e);
                    }
                })));
            }
        });
    }

    private static Cancellable cancellable(final AsyncResult asyncResult) {
        return new Cancellable() {
            @Override
            public void cancel() {
                asyncResult.cancel();
            }
        };
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : null;
    }

    /** Forwards a request's outcome to an emitter; a request that ends without one is a CancelException. */
    private abstract static class Bridge implements Callback<Object> {

        private AsyncResult asyncResult;
        private boolean delivered;

        abstract void success(Object result);

        abstract void error(JudoException e);

        RxRequestStatus<Object> done(Object result) {
            return new RxRequestStatus<>(100, true, result, asyncResult.getHeaders());
        }

        @Override
        public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
            this.asyncResult = asyncResult;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(Object result) {
            delivered = true;
            success(result);
        }

        @Override
        public void onError(JudoException e) {
            delivered = true;
            error(e);
        }

        @Override
        public void onFinish() {
            if (!delivered) {
                error(new CancelException());
            }
        }
    }
}
