// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.internals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.adapters.JudoAdapter;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.internals.stats.MethodStat;
import com.github.kubatatami.judonetworking.logs.ErrorLogger;
import com.github.kubatatami.judonetworking.transports.TransportLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Settings and shared state of an endpoint; the request logic is in Endpoint and RequestTask. */
public abstract class EndpointBase {

    final ProtocolController controller;
    final TransportLayer transport;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final MemoryCache memoryCache = new MemoryCache();
    final DiskCache diskCache;
    final Map<String, MethodStat> stats = new HashMap<>();
    final List<RequestTask> running = new ArrayList<>();
    protected final List<JudoAdapter> adapters = new ArrayList<>();
    final List<ErrorLogger> errorLoggers = new ArrayList<>();
    final ExecutorService executor;

    volatile String url;
    volatile int debugFlags;
    volatile int defaultMethodCacheLifeTime = 60 * 1000;
    volatile int defaultMethodCacheSize = 50;
    volatile OnRequestEventListener onRequestEventListener;
    volatile boolean timeProfilerEnabled;
    volatile boolean cacheEnabled = true;
    volatile boolean callbackThread = true;
    volatile int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    protected EndpointBase(Context context, ProtocolController controller, TransportLayer transport, String url) {
        this.controller = controller;
        this.transport = transport;
        this.url = url;
        this.diskCache = new DiskCache(new File(context.getCacheDir(), "judo"));
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(threadPriority);
                        runnable.run();
                    }
                }, "judo-worker");
            }
        });
    }

    public String getUrl() {
        return url;
    }

    /** The base URL that @Rest paths are appended to; read when each request starts. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Non-zero logs each request and its outcome. */
    public void setDebugFlags(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        transport.setTimeouts(connectTimeout, readTimeout);
    }

    public void setDefaultMethodCacheLifeTime(int lifeTime) {
        this.defaultMethodCacheLifeTime = lifeTime;
    }

    public void setDefaultMethodCacheSize(int size) {
        this.defaultMethodCacheSize = size;
    }

    public void setOnRequestEventListener(OnRequestEventListener listener) {
        this.onRequestEventListener = listener;
    }

    public void setTimeProfilerEnabled(boolean enabled) {
        this.timeProfilerEnabled = enabled;
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void registerAdapter(JudoAdapter adapter) {
        adapters.add(adapter);
    }

    /** True: callbacks run on the Android main thread; false: on the worker thread. */
    public void setCallbackThread(boolean mainThread) {
        this.callbackThread = mainThread;
    }

    /** Android priority (android.os.Process) of the worker threads. */
    public void setThreadPriority(int priority) {
        this.threadPriority = priority;
    }

    public void addErrorLogger(ErrorLogger logger) {
        synchronized (errorLoggers) {
            errorLoggers.add(logger);
        }
    }

    public boolean isIdleNow() {
        synchronized (running) {
            return running.isEmpty();
        }
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public Map<String, MethodStat> getTimeProfilerStats() {
        synchronized (stats) {
            return new HashMap<>(stats);
        }
    }

    public void clearTimeProfilerStat() {
        synchronized (stats) {
            stats.clear();
        }
    }

    /** Runs on the callback thread, or directly when callbacks stay on the worker. */
    void deliver(Runnable runnable) {
        if (callbackThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** Told when each request starts (calling thread) and after its callbacks have run (callback thread). */
    public interface OnRequestEventListener {

        void onStart(Request request, int methodId);

        void onStop(Request request, int methodId);
    }
}
