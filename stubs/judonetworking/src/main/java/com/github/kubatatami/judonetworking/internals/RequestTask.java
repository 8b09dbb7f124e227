// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.internals;

import android.app.ActivityManager;
import android.util.Log;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.annotations.Delay;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest;
import com.github.kubatatami.judonetworking.annotations.SingleCall;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.exceptions.CancelException;
import com.github.kubatatami.judonetworking.exceptions.HttpException;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.internals.stats.MethodStat;
import com.github.kubatatami.judonetworking.logs.ErrorLogger;
import com.github.kubatatami.judonetworking.transports.TransportLayer;
import com.github.kubatatami.judonetworking.utils.ReflectionCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One running request. On a worker thread it waits for @Delay, looks in the memory cache, sends
 * the request and parses the response; the callback then gets onStart, onProgress, onSuccess or
 * onError, and onFinish on the endpoint's callback thread. A cancelled request only gets onFinish.
 */
public class RequestTask implements AsyncResult, TransportLayer.Handle, Runnable {

    private static final AtomicInteger ids = new AtomicInteger();

    private final int id = ids.incrementAndGet();
    private final EndpointBase endpoint;
    private final Request request;
    private final Method method;
    private final Callback<Object> callback;
    private final CountDownLatch finished = new CountDownLatch(1);
    private BatchTask batch;
    private int batchIndex;
    private volatile boolean cancelled;
    private volatile Runnable cancelAction;
    private volatile Map<String, List<String>> headers = Collections.emptyMap();
    private volatile long startTime;
    private volatile long endTime;
    private boolean started;
    private int lastProgress = -1;

    public RequestTask(EndpointBase endpoint, Request request, Callback<Object> callback) {
        this.endpoint = endpoint;
        this.request = request;
        this.method = request.getMethod();
        this.callback = callback;
    }

    public void joinBatch(BatchTask batch) {
        this.batch = batch;
        this.batchIndex = batch.add(this);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        synchronized (endpoint.running) {
            if (ReflectionCache.getAnnotation(method, SingleCall.class) != null) {
                for (RequestTask task : new ArrayList<>(endpoint.running)) {
                    if (task.method.equals(method)) {
                        task.cancel();
                    }
                }
            }
            endpoint.running.add(this);
        }
        EndpointBase.OnRequestEventListener listener = endpoint.onRequestEventListener;
        if (listener != null) {
            listener.onStart(request, request.getMethodId());
        }
        endpoint.executor.execute(this);
    }

    @Override
    public void run() {
        Object result = null;
        JudoException error = null;
        try {
            Delay delay = ReflectionCache.getAnnotation(method, Delay.class);
            if (delay != null) {
                Thread.sleep(delay.value());
            }
            if (ReflectionCache.getAnnotation(method, RejectOnMonkeyTest.class) != null && ActivityManager.isUserAMonkey()) {
                throw new CancelException("Rejected on monkey test");
            }
            ProtocolController.RequestInfo info = endpoint.controller.createRequest(endpoint.url, request);
            LocalCache localCache = endpoint.cacheEnabled ? ReflectionCache.getAnnotation(method, LocalCache.class) : null;
            String key = localCache == null ? null : info.url + "\n" + bodyText(info);
            MemoryCache.Cached entry = null;
            if (key != null) {
                entry = endpoint.memoryCache.get(method, key,
                        localCache.lifeTime() > 0 ? localCache.lifeTime() : endpoint.defaultMethodCacheLifeTime);
            }
            if (entry != null) {
                headers = entry.headers;
                startCallbacks(new CacheInfo(true, entry.time));
                result = endpoint.controller.parseResponse(request, entry.body);
            } else {
                startCallbacks(new CacheInfo(false, System.currentTimeMillis()));
                if (cancelled) {
                    throw new CancelException();
                }
                TransportLayer.Response response = endpoint.transport.send(request, info, this);
                headers = response.headers;
                if (response.code < 200 || response.code >= 300) {
                    throw new HttpException("HTTP " + response.code + " " + response.message, response.body, response.code);
                }
                result = endpoint.controller.parseResponse(request, response.body);
                if (key != null) {
                    endpoint.memoryCache.put(method, request.getMethodId(),
                            localCache.size() > 0 ? localCache.size() : endpoint.defaultMethodCacheSize,
                            key, new MemoryCache.Cached(response.body, response.headers));
                }
            }
        } catch (JudoException e) {
            error = e;
        } catch (InterruptedException e) {
            error = new CancelException();
        } catch (RuntimeException e) {
            error = new JudoException(String.valueOf(e.getMessage()), e);
        }
        finish(result, error);
    }

    private void finish(final Object result, final JudoException error) {
        endTime = System.currentTimeMillis();
        if (!started) {
            startCallbacks(new CacheInfo(false, endTime));
        }
        if (endpoint.timeProfilerEnabled) {
            String name = method.getDeclaringClass().getSimpleName() + "." + method.getName();
            synchronized (endpoint.stats) {
                MethodStat stat = endpoint.stats.get(name);
                if (stat == null) {
                    stat = new MethodStat();
                    endpoint.stats.put(name, stat);
                }
                stat.requestCount++;
                stat.allTime += getTotalTimeMillis();
                if (error != null) {
                    stat.errors++;
                }
            }
        }
        if (endpoint.debugFlags != 0) {
            Log.d("judo", request.getName() + " " + (error == null ? "OK" : error.toString()) + " " + getTotalTimeMillis() + " ms");
        }
        endpoint.deliver(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!cancelled && error != null && !(error instanceof CancelException)) {
                        List<ErrorLogger> loggers;
                        synchronized (endpoint.errorLoggers) {
                            loggers = new ArrayList<>(endpoint.errorLoggers);
                        }
                        for (ErrorLogger logger : loggers) {
                            logger.onError(error, request);
                        }
                    }
                    if (callback != null) {
                        if (!cancelled) {
                            if (error == null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(error);
                            }
                        }
                        callback.onFinish();
                    }
                } finally {
                    synchronized (endpoint.running) {
                        endpoint.running.remove(RequestTask.this);
                    }
                    EndpointBase.OnRequestEventListener listener = endpoint.onRequestEventListener;
                    if (listener != null) {
                        listener.onStop(request, request.getMethodId());
                    }
                    finished.countDown();
                    if (batch != null) {
                        batch.onTaskDone(batchIndex, result, cancelled ? new CancelException() : error);
                    }
                }
            }
        });
    }

    private void startCallbacks(final CacheInfo cacheInfo) {
        started = true;
        if (callback != null) {
            endpoint.deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(cacheInfo, RequestTask.this);
                }
            });
        }
    }

    private static String bodyText(ProtocolController.RequestInfo info) {
        if (info.entity == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            info.entity.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    @Override
    public void onProgress(final int percent) {
        if (callback != null && percent != lastProgress) {
            lastProgress = percent;
            endpoint.deliver(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onProgress(percent);
                    }
                }
            });
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelAction(Runnable action) {
        cancelAction = action;
        if (cancelled) {
            action.run();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        Runnable action = cancelAction;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public long getTotalTimeMillis() {
        return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }

    @Override
    public void await() {
        try {
            finished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
