package com.melmeren.getresponse.ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmeren.getresponse.extensions.DisposableRegistrants;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: keeps the view and the subscriptions registered with
 * {@code register(this)}, which unbind disposes. Java, so subclasses may write both
 * {@code view.x} and {@code getView().x()}.
 */
public abstract class BasePresenter<V> implements MvpPresenter<V>, DisposableRegistrants {

    private V view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public V getView() {
        return view;
    }

    @Override
    public void setView(V view) {
        this.view = view;
    }

    @Override
    public void bind(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void unbind() {
        // clear, not dispose: the presenter may be bound again to a new view.
        disposables.clear();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void registerDisposable(@NonNull Disposable disposable) {
        disposables.add(disposable);
    }
}
