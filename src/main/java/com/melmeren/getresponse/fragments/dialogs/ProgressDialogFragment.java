/*
 * Loader dialog with a MaterialLoaderView: it starts indeterminate, takes progress through
 * setProgress, and hide plays the end animation, after which the completion listener dismisses the
 * dialog. Cancelling it cancels the parent's request with requestId when the parent is a
 * JudoSupportFragment. param carries caller data and survives recreation.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.github.kubatatami.judonetworking.fragments.JudoSupportFragment;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.loaders.MaterialLoaderView;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dialog_loader)
public class ProgressDialogFragment extends DialogFragment {

    @FragmentArg
    protected String text;

    @FragmentArg
    protected boolean indeterminate;

    /**
     * Kept as instance state, so a value set through setParam after creation is not lost on
     * recreation.
     */
    @InstanceState
    @FragmentArg
    protected Serializable param;

    @FragmentArg
    protected int requestId;

    @ViewById(R.id.material_progress_loader)
    protected MaterialLoaderView loaderView;

    @AfterViews
    protected void start() {
        loaderView.setIndeterminate();
        loaderView.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        loaderView.setEndAnimation(false);
        loaderView.setOnCompleteListener(() -> {
            // The animation may finish after the fragment is detached; dismissAllowingStateLoss
            // also avoids failing once state has been saved.
            if (getActivity() != null) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.LoaderDialogStyle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A requestId of 0 or below means there is no request to cancel.
        if (requestId > 0 && getParentFragment() instanceof JudoSupportFragment) {
            ((JudoSupportFragment) getParentFragment()).cancelRequest(requestId);
        }
    }

    public Serializable getParam() {
        return param;
    }

    public void setParam(Serializable param) {
        this.param = param;
    }

    public void setProgress(int progress) {
        // Progress updates arriving before the view exists or after it is destroyed are ignored.
        if (loaderView != null) {
            loaderView.setProgress(progress);
        }

    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void hide() {
        // Unlike setProgress this has no null check, so hide must only be called while the view
        // exists.
        loaderView.startEndAnimation();
    }
}
