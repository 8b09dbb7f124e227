// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.callbacks;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/**
 * A callback tied to a fragment: events are dropped unless the fragment is added, not being
 * removed, and has its view (or shows only a dialog).
 */
public class FragmentCallback<T> extends DefaultCallback<T> {

    protected final Fragment fragment;

    public FragmentCallback(AbstractBuilder<T, ?> builder) {
        super(builder);
        this.fragment = builder.fragment;
    }

    public static <T> Builder<T> builder(Fragment fragment) {
        return new Builder<>(fragment);
    }

    protected boolean isAlive() {
        return fragment.isAdded() && !fragment.isRemoving() && (fragment.getView() != null
                || fragment instanceof DialogFragment && ((DialogFragment) fragment).getShowsDialog());
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        if (isAlive()) {
            super.onStart(cacheInfo, asyncResult);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (isAlive()) {
            super.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(T result) {
        if (isAlive()) {
            super.onSuccess(result);
        }
    }

    @Override
    public void onError(JudoException e) {
        if (isAlive()) {
            super.onError(e);
        }
    }

    @Override
    public void onFinish() {
        if (isAlive()) {
            super.onFinish();
        }
    }

    /** Base for builders of fragment callbacks; Z is the concrete builder. */
    public abstract static class AbstractBuilder<T, Z extends AbstractBuilder<T, Z>> extends DefaultCallback.BaseBuilder<T, Z> {

        protected final Fragment fragment;

        protected AbstractBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public abstract FragmentCallback<T> build();
    }

    /** T is the result type. */
    public static class Builder<T> extends AbstractBuilder<T, Builder<T>> {

        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        public FragmentCallback<T> build() {
            return new FragmentCallback<>(this);
        }
    }
}
