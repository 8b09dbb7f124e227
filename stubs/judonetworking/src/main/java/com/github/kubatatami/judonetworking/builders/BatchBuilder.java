// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.builders;

import com.github.kubatatami.judonetworking.callbacks.Callback;

/** Describes a batch: the task that makes the calls, and the callback for their results (in call order). */
public abstract class BatchBuilder<API> {

    protected Task<API> task;

    public Task<API> getTask() {
        return task;
    }

    public abstract Callback<Object[]> build();

    public interface Task<API> {

        void run(API api);
    }
}
