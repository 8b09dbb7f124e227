/*
 * Extends OkCancelDialogFragment so that title and requestId are filled from the argument Bundle
 * before the superclass's onCreate, and therefore before onCreateDialog reads them. It has no
 * layout of its own: onCreateView returns whatever the superclass gives. init_ registers no
 * listener with the notifier, so onViewCreated binds nothing here. FragmentBuilder_ writes the two
 * values into the Bundle that injectFragmentArguments_ reads.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OkCancelDialogFragment_ extends OkCancelDialogFragment
    implements HasViews
{

    public final static String REQUEST_ID_ARG = "requestId";
    public final static String TITLE_ARG = "title";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback layout is inflated, so the view may be null and internalFindViewById then
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OkCancelDialogFragment_.FragmentBuilder_ builder() {
        return new OkCancelDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(REQUEST_ID_ARG)) {
                // Without the key, requestId stays 0.
                requestId = args.getInt(REQUEST_ID_ARG);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so the alert is built with them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OkCancelDialogFragment_.FragmentBuilder_, OkCancelDialogFragment>
    {


        @Override
        public OkCancelDialogFragment build() {
            // Returns the subclass so argument injection runs in its onCreate.
            OkCancelDialogFragment_ fragment_ = new OkCancelDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters return the builder for chaining.
         */
        public OkCancelDialogFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public OkCancelDialogFragment_.FragmentBuilder_ requestId(int requestId) {
            args.putInt(REQUEST_ID_ARG, requestId);
            return this;
        }

    }

}
