package com.melmeren.getresponse.ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Presenter side of a screen. The MVP base fragments drive it: setView in onCreate, bind once the
 * view exists (extras are never null), unbind in onDestroyView.
 */
public interface MvpPresenter<V> {

    void setView(V view);

    void bind(@NonNull Bundle extras, @Nullable Bundle savedInstanceState);

    void unbind();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void onSaveInstanceState(@NonNull Bundle outState);
}
