// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking;

import android.content.Context;

import com.github.kubatatami.judonetworking.adapters.JudoAdapter;
import com.github.kubatatami.judonetworking.builders.BatchBuilder;
import com.github.kubatatami.judonetworking.builders.CallbackBuilder;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.internals.BatchTask;
import com.github.kubatatami.judonetworking.internals.EndpointBase;
import com.github.kubatatami.judonetworking.internals.RequestTask;
import com.github.kubatatami.judonetworking.transports.TransportLayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Arrays;

/**
 * A server endpoint. getService returns a proxy of a service interface whose methods start
 * requests: a trailing Callback (or CallbackBuilder, which is built) gets the result and the
 * method returns the AsyncResult; other return types (Single, Completable, Observable) come from
 * the registered adapters. The result type is the callback's or the return type's type argument.
 */
public class Endpoint extends EndpointBase {

    public Endpoint(Context context, ProtocolController controller, TransportLayer transport, String url) {
        super(context, controller, transport, url);
    }

    /** Cached results are always parsed anew from the stored body, so every caller gets a copy. */
    public void setCacheMode(CacheMode cacheMode) {
    }

    public <T> T getService(Class<T> api) {
        return createProxy(api, null);
    }

    /**
     * Runs the builder's task with a service proxy; the requests it starts form the batch, whose
     * callback gets their results in call order after all have finished.
     */
    public <T> AsyncResult callInBatch(Class<T> api, BatchBuilder<T> builder) {
        BatchTask batch = new BatchTask(this, builder.build());
        builder.getTask().run(createProxy(api, batch));
        batch.endCollecting();
        return batch;
    }

    @SuppressWarnings("unchecked")
    private <T> T createProxy(Class<T> api, final BatchTask batch) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return call(proxy, method, args == null ? new Object[0] : args, batch);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Object call(Object proxy, final Method method, final Object[] args, BatchTask batch) {
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Service " + getUrl();
        }
        Class<?>[] types = method.getParameterTypes();
        int last = args.length - 1;
        if (last >= 0 && (Callback.class.isAssignableFrom(types[last]) || CallbackBuilder.class.isAssignableFrom(types[last]))) {
            Object arg = args[last];
            Callback<Object> callback = arg instanceof CallbackBuilder ? ((CallbackBuilder<Object>) arg).build() : (Callback<Object>) arg;
            Type resultType = typeArgument(method.getGenericParameterTypes()[last]);
            return start(new Request(method, Arrays.copyOf(args, last), resultType), callback, batch);
        }
        Type returnType = method.getGenericReturnType();
        for (JudoAdapter adapter : adapters) {
            if (adapter.canHandle(returnType)) {
                final Type resultType = adapter.getResultType(returnType);
                return adapter.adapt(returnType, new JudoAdapter.Starter() {
                    @Override
                    public AsyncResult start(Callback<Object> callback) {
                        return Endpoint.this.start(new Request(method, args, resultType), callback, null);
                    }
                });
            }
        }
        if (returnType == AsyncResult.class || returnType == void.class) {
            return start(new Request(method, args, Void.class), null, batch);
        }
        throw new IllegalStateException("No adapter registered for " + returnType + " of " + method.getName());
    }

    private AsyncResult start(Request request, Callback<Object> callback, BatchTask batch) {
        RequestTask task = new RequestTask(this, request, callback);
        if (batch != null && batch.isCollecting()) {
            task.joinBatch(batch);
        }
        task.start();
        return task;
    }

    private static Type typeArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        return argument instanceof WildcardType ? ((WildcardType) argument).getUpperBounds()[0] : argument;
    }

    public enum CacheMode {
        NORMAL, CLONE
    }
}
