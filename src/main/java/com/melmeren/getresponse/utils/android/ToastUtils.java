/*
 * Shows Toasty toasts of three kinds: success, info and error. Every overload ends in one of the
 * three (String, boolean) methods. Resource-id variants first resolve their text through the
 * injected context, and a missing duration flag means short. The context must be set before any
 * call, since every path reads it.
 */
package com.melmeren.getresponse.utils.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melmeren.getresponse.R;

import es.dmoral.toasty.Toasty;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ToastUtils {
    /**
     * Injected root context; every overload reads it, either to look up a string or as the toast's
     * context.
     */
    @RootContext
    Context context;

    public void showSuccess(@StringRes int stringId) {
        showSuccess(context.getString(stringId));
    }

    public void showSuccess(@StringRes int stringId, boolean isLongTime) {
        showSuccess(context.getString(stringId), isLongTime);
    }

    public void showSuccess(String msg) {
        showSuccess(msg, false);
    }


    public void showInfo(@StringRes int stringId) {
        showInfo(stringId, false);
    }

    public void showInfo(String msg) {
        showInfo(msg, false);
    }

    public void showInfo(@StringRes int stringId, boolean isLongTime) {
        showInfo(context.getString(stringId), isLongTime);
    }


    public void showError(@StringRes int stringId) {
        showError(stringId, false);
    }

    public void showError(@StringRes int stringId, boolean isLongTime) {
        showError(context.getString(stringId), isLongTime);
    }

    public void showError(String error) {
        showError(error, false);
    }


    /**
     * Maps the flag to LENGTH_LONG or LENGTH_SHORT and passes true to show Toasty's built-in
     * success icon.
     */
    public void showSuccess(String message, boolean isLongTime) {
        Toasty.success(context, message, isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, true).show();
    }

    public void showInfo(String message, boolean isLongTime) {
        Toasty.info(context, message, isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Loads the vector error icon with the current theme on each call. It then builds a custom
     * Toasty toast with red as the tint color and both the icon and tint flags on, instead of
     * using a preset style.
     */
    public void showError(String error, boolean isLongTime) {
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_error_outline_white_24dp, context.getTheme());
        Toasty.custom(context, error, drawable, Color.RED,
                isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, true, true)
                .show();
    }

}
