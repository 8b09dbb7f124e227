/*
 * Subclass of TimeDialogFragment that copies requestCode and date from the arguments bundle during
 * onCreate, before the base class builds its dialog. The static builder() writes those arguments
 * under REQUEST_CODE_ARG and DATE_ARG. No saved state is written, so both values come back from
 * the arguments on recreation.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDateTime;

/**
 * Fragment subclass that injects the time picker's arguments; create it through builder().
 */
public final class TimeDialogFragment_
    extends TimeDialogFragment
    implements HasViews
{

    /**
     * The builder setters and injectFragmentArguments_ both use these keys, so they must stay in
     * step.
     */
    public final static String REQUEST_CODE_ARG = "requestCode";
    public final static String DATE_ARG = "date";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of onCreate, so any listener
        // registration made then goes to onViewChangedNotifier_; the old one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection precedes super.onCreate, so the base class sees requestCode and date already
        // set.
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
        // Null outside the onCreateView to onDestroyView window, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This class inflates nothing; it only stores whatever the base returns.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only arguments are injected, with no saved state read, because the arguments bundle
        // itself survives recreation.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TimeDialogFragment_.FragmentBuilder_ builder() {
        return new TimeDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Absent keys leave the fields unchanged: requestCode stays 0 and date stays null,
            // which the picker treats as now.
            if (args.containsKey(REQUEST_CODE_ARG)) {
                requestCode = args.getInt(REQUEST_CODE_ARG);
            }
            if (args.containsKey(DATE_ARG)) {
                // The cast matches builder.date, which stores a LocalDateTime through
                // putSerializable.
                date = ((LocalDateTime) args.getSerializable(DATE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TimeDialogFragment_.FragmentBuilder_, TimeDialogFragment>
    {


        @Override
        public TimeDialogFragment build() {
            TimeDialogFragment_ fragment_ = new TimeDialogFragment_();
            // The arguments set here are read back by injectFragmentArguments_ in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns this, so calls chain, e.g. builder().requestCode(2).date(start).build().
         */
        public TimeDialogFragment_.FragmentBuilder_ requestCode(int requestCode) {
            args.putInt(REQUEST_CODE_ARG, requestCode);
            return this;
        }

        public TimeDialogFragment_.FragmentBuilder_ date(LocalDateTime date) {
            args.putSerializable(DATE_ARG, date);
            return this;
        }

    }

}
