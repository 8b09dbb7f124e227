package com.melmeren.getresponse.connection.callbacks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.builders.operators.DualOperator;
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment;
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment_;

/**
 * A callback that shows a progress dialog (in the owner's dialog fragment manager) while its
 * request runs; cancelling the dialog cancels the request. A chain of requests shares one dialog:
 * request current of total keeps it open after finishing, the last one (or any error) closes it.
 * A param set before the call (e.g. the id of the switch that started it) is handed to the
 * "with param" handlers.
 */
public class DialogCallback<T> extends DefaultCallback<T> {

    public interface HasDialogFragmentManager {
        /**
         * Null while the owner cannot show dialogs (not attached).
         */
        FragmentManager getDialogFragmentManager();
    }

    private static final String DIALOG_TAG = "DialogCallbackProgress";

    private final HasDialogFragmentManager owner;
    private final int current;
    private final int total;
    private final DualOperator<T, Object> onSuccessWithParam;
    private final DualOperator<JudoException, Object> onErrorWithParam;
    private Object param;

    public DialogCallback(Builder<T> builder) {
        super(builder);
        this.owner = builder.owner;
        this.current = builder.current;
        this.total = builder.total;
        this.onSuccessWithParam = builder.onSuccessWithParam;
        this.onErrorWithParam = builder.onErrorWithParam;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    @Override
    public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
        showDialog(asyncResult == null ? 0 : asyncResult.getId());
        super.onStart(cacheInfo, asyncResult);
    }

    @Override
    public void onProgress(int progress) {
        ProgressDialogFragment dialog = findDialog();
        if (dialog != null) {
            dialog.setProgress(((current - 1) * 100 + progress) / total);
        }
        super.onProgress(progress);
    }

    @Override
    public void onSuccess(T result) {
        super.onSuccess(result);
        if (onSuccessWithParam != null) {
            onSuccessWithParam.apply(result, param);
        }
    }

    @Override
    public void onError(JudoException e) {
        // The chain stops here, so its dialog goes too.
        hideDialog();
        super.onError(e);
        if (onErrorWithParam != null) {
            onErrorWithParam.apply(e, param);
        }
    }

    @Override
    public void onFinish() {
        if (current >= total) {
            hideDialog();
        }
        super.onFinish();
    }

    private void showDialog(int requestId) {
        FragmentManager fragmentManager = owner.getDialogFragmentManager();
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        ProgressDialogFragment dialog = findDialog();
        if (dialog != null) {
            dialog.setRequestId(requestId);
        } else {
            ProgressDialogFragment_.builder().indeterminate(true).requestId(requestId).build()
                    .showNow(fragmentManager, DIALOG_TAG);
        }
    }

    private void hideDialog() {
        ProgressDialogFragment dialog = findDialog();
        if (dialog != null) {
            if (dialog.getView() != null) {
                dialog.hide();
            } else {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    private ProgressDialogFragment findDialog() {
        FragmentManager fragmentManager = owner.getDialogFragmentManager();
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(DIALOG_TAG);
        return fragment instanceof ProgressDialogFragment ? (ProgressDialogFragment) fragment : null;
    }

    public static class Builder<T> extends DefaultCallback.BaseBuilder<T, Builder<T>> {

        private final HasDialogFragmentManager owner;
        private int current = 1;
        private int total = 1;
        private DualOperator<T, Object> onSuccessWithParam;
        private DualOperator<JudoException, Object> onErrorWithParam;

        public Builder(HasDialogFragmentManager owner) {
            this.owner = owner;
        }

        /**
         * This request is number current of total requests run one after another under one dialog.
         */
        public Builder<T> requests(int current, int total) {
            this.current = current;
            this.total = total;
            return this;
        }

        public Builder<T> onSuccessWithParam(DualOperator<T, Object> operator) {
            this.onSuccessWithParam = operator;
            return this;
        }

        public Builder<T> onError(DualOperator<JudoException, Object> operator) {
            this.onErrorWithParam = operator;
            return this;
        }

        @Override
        public DialogCallback<T> build() {
            return new DialogCallback<>(this);
        }
    }
}
