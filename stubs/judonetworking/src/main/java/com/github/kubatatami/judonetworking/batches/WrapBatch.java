// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.batches;

import com.github.kubatatami.judonetworking.builders.BatchBuilder;
import com.github.kubatatami.judonetworking.builders.BatchBuilder.Task;
import com.github.kubatatami.judonetworking.builders.operators.BinaryFunction;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.WrapCallback;

/** A batch whose results (Object[], in call order) are mapped by onSuccess and passed to a callback. */
public class WrapBatch {

    /** The service type is given later, by run. */
    public static UntypedBuilder builder(Callback<?> callback) {
        return new UntypedBuilder(callback);
    }

    public static class UntypedBuilder {

        private final Callback<?> callback;

        UntypedBuilder(Callback<?> callback) {
            this.callback = callback;
        }

        public <API> Builder<API> run(Task<API> task) {
            return new Builder<API>(callback).run(task);
        }
    }

    public static class Builder<API> extends BatchBuilder<API> {

        private final Callback<?> callback;
        private BinaryFunction<Object[], ?> function;

        public Builder(Callback<?> callback) {
            this.callback = callback;
        }

        public Builder<API> run(Task<API> task) {
            this.task = task;
            return this;
        }

        public <R> Builder<API> onSuccess(BinaryFunction<Object[], R> function) {
            this.function = function;
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Callback<Object[]> build() {
            return new WrapCallback<>((Callback<Object>) callback, (BinaryFunction<Object[], Object>) function);
        }
    }
}
