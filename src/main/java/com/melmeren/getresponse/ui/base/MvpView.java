package com.melmeren.getresponse.ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * View side of a screen, implemented by the MVP base fragments. Written in Java so that presenters
 * may read the fragment's activity both as {@code view.activity} and {@code view.getActivity()};
 * Fragment's own final getActivity() implements it. The presenter itself is declared by the base
 * fragments, as each screen overrides it with a property.
 */
public interface MvpView<P> {

    @Nullable
    FragmentActivity getActivity();

    /**
     * Called once the layout is inflated, before the presenter is bound.
     */
    default void onViewBound() {
    }

    /**
     * Starts clazz with the given extras; function may fill in the intent before it is launched.
     */
    default void startActivity(Class<?> clazz, @Nullable Bundle bundle, @Nullable Function1<? super Intent, Unit> function) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivity(createIntent(activity, clazz, bundle, function));
        }
    }

    /**
     * As startActivity, then finishes the current activity.
     */
    default void startActivityAndFinish(Class<?> clazz, @Nullable Bundle bundle, @Nullable Function1<? super Intent, Unit> function) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivity(createIntent(activity, clazz, bundle, function));
            activity.finish();
        }
    }

    /**
     * Starts clazz only when the current activity is the last one of its task, so leaving it does
     * not close the app.
     */
    default void startActivityIfStackEmpty(Class<?> clazz, @Nullable Bundle bundle, @Nullable Function1<? super Intent, Unit> function) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity.isTaskRoot()) {
            activity.startActivity(createIntent(activity, clazz, bundle, function));
        }
    }

    static Intent createIntent(FragmentActivity activity, Class<?> clazz, @Nullable Bundle bundle, @Nullable Function1<? super Intent, Unit> function) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (function != null) {
            function.invoke(intent);
        }
        return intent;
    }

    void startActivityForResult(Class<?> clazz, int requestCode, @Nullable Bundle options, @Nullable Function1<? super Intent, Unit> paramInjector);

    void handleErrorAndShowToast(Throwable e);

    void handleErrorAndShowAlert(Throwable e);

    void handleErrorSilently(Throwable e);
}
