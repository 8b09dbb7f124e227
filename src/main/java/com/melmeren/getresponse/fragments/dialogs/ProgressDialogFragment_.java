/*
 * Connects ProgressDialogFragment to the AndroidAnnotations view-notifier lifecycle. onCreate
 * copies the builder's arguments into the fields and restores param. onViewCreated then fires the
 * notifier, which reaches onViewChanged. The static builder() returns a chainable FragmentBuilder_
 * that writes text, indeterminate, param and requestId into the arguments bundle under the *_ARG
 * keys. injectFragmentArguments_ reads those same keys back, and only param also travels through
 * saved instance state.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.loaders.MaterialLoaderView;

import java.io.Serializable;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment subclass that inflates fragment_dialog_loader, injects the arguments and saved param, binds the loader and then runs start().
 */
public final class ProgressDialogFragment_
    extends ProgressDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so renaming one
     * side alone silently drops that argument.
     */
    public final static String TEXT_ARG = "text";
    public final static String INDETERMINATE_ARG = "indeterminate";
    public final static String PARAM_ARG = "param";
    public final static String REQUEST_ID_ARG = "requestId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call in init_ lands on onViewChangedNotifier_; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees the injected arguments and the
        // restored param.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups outside that window return
        // null instead of searching a stale view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence; the loader layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dialog_loader, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the loader together with the root view, so nothing holds the destroyed view; the
        // next onViewChanged binds it again.
        loaderView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Restoring comes after injection, so a saved param overrides the param argument; with any
        // saved bundle, param is replaced, by null if the key is absent.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches onViewChanged because init_ registered this fragment, so every new view,
        // including one after recreation, runs start() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProgressDialogFragment_.FragmentBuilder_ builder() {
        return new ProgressDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loaderView = ((MaterialLoaderView) hasViews.internalFindViewById(R.id.material_progress_loader));
        // start() runs only after loaderView is assigned; if the layout has no
        // material_progress_loader, loaderView is null here.
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present are copied; absent ones keep the base class values, so
        // requestId keeps its initial value when requestId() was never called.
        if (args!= null) {
            if (args.containsKey(TEXT_ARG)) {
                text = args.getString(TEXT_ARG);
            }
            if (args.containsKey(INDETERMINATE_ARG)) {
                indeterminate = args.getBoolean(INDETERMINATE_ARG);
            }
            if (args.containsKey(PARAM_ARG)) {
                param = ((Serializable) args.getSerializable(PARAM_ARG));
            }
            if (args.containsKey(REQUEST_ID_ARG)) {
                requestId = args.getInt(REQUEST_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only param is saved; text, indeterminate and requestId come back from the arguments
        // bundle, which the fragment keeps across recreation.
        bundle_.putSerializable("param", param);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        param = ((Serializable) savedInstanceState.getSerializable("param"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProgressDialogFragment_.FragmentBuilder_, ProgressDialogFragment>
    {


        @Override
        public ProgressDialogFragment build() {
            ProgressDialogFragment_ fragment_ = new ProgressDialogFragment_();
            // These arguments are what injectFragmentArguments_ reads in onCreate, including after
            // the system recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this for chaining, e.g.
         * builder().text(label).indeterminate(true).requestId(3).build().
         */
        public ProgressDialogFragment_.FragmentBuilder_ text(String text) {
            args.putString(TEXT_ARG, text);
            return this;
        }

        public ProgressDialogFragment_.FragmentBuilder_ indeterminate(boolean indeterminate) {
            args.putBoolean(INDETERMINATE_ARG, indeterminate);
            return this;
        }

        public ProgressDialogFragment_.FragmentBuilder_ param(Serializable param) {
            args.putSerializable(PARAM_ARG, param);
            return this;
        }

        public ProgressDialogFragment_.FragmentBuilder_ requestId(int requestId) {
            args.putInt(REQUEST_ID_ARG, requestId);
            return this;
        }

    }

}
