// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/** A callback tied to a view: events are dropped once the view's activity is finishing. */
public class ViewCallback<T> extends DefaultCallback<T> {

    private final View view;

    public ViewCallback(Builder<T> builder) {
        super(builder);
        this.view = builder.view;
    }

    public static <T> Builder<T> builder(View view) {
        return new Builder<>(view);
    }

    public static boolean isAlive(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        if (isAlive(view)) {
            super.onStart(cacheInfo, asyncResult);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (isAlive(view)) {
            super.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(T result) {
        if (isAlive(view)) {
            super.onSuccess(result);
        }
    }

    @Override
    public void onError(JudoException e) {
        if (isAlive(view)) {
            super.onError(e);
        }
    }

    @Override
    public void onFinish() {
        if (isAlive(view)) {
            super.onFinish();
        }
    }

    public static class Builder<T> extends DefaultCallback.BaseBuilder<T, Builder<T>> {

        private final View view;

        public Builder(View view) {
            this.view = view;
        }

        @Override
        public ViewCallback<T> build() {
            return new ViewCallback<>(this);
        }
    }
}
