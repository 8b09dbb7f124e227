// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.internals;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The requests started while a batch's task runs. When all have finished (and their own callbacks
 * have run) the batch callback gets the results in call order, or the first error.
 */
public class BatchTask implements AsyncResult {

    private final EndpointBase endpoint;
    private final Callback<Object[]> callback;
    private final List<RequestTask> tasks = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private final long startTime = System.currentTimeMillis();
    private volatile long endTime;
    private JudoException error;
    private int pending;
    private boolean collecting = true;
    private boolean done;

    public BatchTask(EndpointBase endpoint, final Callback<Object[]> callback) {
        this.endpoint = endpoint;
        this.callback = callback;
        endpoint.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart(new CacheInfo(false, startTime), BatchTask.this);
            }
        });
    }

    public synchronized boolean isCollecting() {
        return collecting;
    }

    synchronized int add(RequestTask task) {
        tasks.add(task);
        results.add(null);
        pending++;
        return results.size() - 1;
    }

    /** Called when the batch's task has returned: no more requests join. */
    public synchronized void endCollecting() {
        collecting = false;
        check();
    }

    synchronized void onTaskDone(int index, Object result, JudoException taskError) {
        results.set(index, result);
        if (error == null) {
            error = taskError;
        }
        pending--;
        check();
    }

    private void check() {
        if (collecting || pending > 0 || done) {
            return;
        }
        done = true;
        endTime = System.currentTimeMillis();
        final JudoException finalError = error;
        final Object[] finalResults = results.toArray();
        endpoint.deliver(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalError != null) {
                        callback.onError(finalError);
                    } else {
                        callback.onSuccess(finalResults);
                    }
                    callback.onFinish();
                } finally {
                    finished.countDown();
                }
            }
        });
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public long getTotalTimeMillis() {
        return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }

    @Override
    public void cancel() {
        List<RequestTask> copy;
        synchronized (this) {
            copy = new ArrayList<>(tasks);
        }
        for (RequestTask task : copy) {
            task.cancel();
        }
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
