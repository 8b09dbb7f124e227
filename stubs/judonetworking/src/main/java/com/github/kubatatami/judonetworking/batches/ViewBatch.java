// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.batches;

import android.view.View;

import com.github.kubatatami.judonetworking.builders.BatchBuilder;
import com.github.kubatatami.judonetworking.builders.operators.BinaryOperator;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.ViewCallback;

/** A batch whose results (Object[], in call order) go to onSuccess while the view is alive (see ViewCallback). */
public class ViewBatch {

    public static class Builder<API> extends BatchBuilder<API> {

        private final View view;
        private BinaryOperator<Object[]> onSuccess;

        public Builder(View view) {
            this.view = view;
        }

        public Builder<API> run(Task<API> task) {
            this.task = task;
            return this;
        }

        public Builder<API> onSuccess(BinaryOperator<Object[]> onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        @Override
        public Callback<Object[]> build() {
            return new ViewCallback.Builder<Object[]>(view).onSuccess(onSuccess).build();
        }
    }
}
