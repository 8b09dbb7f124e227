/*
 * Subclass of the date picker that fills requestCode, date, minDate and maxDate from the fragment
 * arguments before the base onCreate runs. Builder setters write each value into args, build
 * attaches them to a new instance, and injectFragmentArguments_ reads them back under the same key
 * constants. onCreateView and internalFindViewById keep and search the view the base returns, and
 * onViewCreated fires this fragment's notifier.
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
 * Fragment subclass that injects the date picker's arguments; create it through builder().
 */
public final class DateDialogFragment_
    extends DateDialogFragment
    implements HasViews
{

    /**
     * Shared between the builder setters and injectFragmentArguments_. Changing one name in only
     * one place would leave that field unset.
     */
    public final static String REQUEST_CODE_ARG = "requestCode";
    public final static String DATE_ARG = "date";
    public final static String MIN_DATE_ARG = "minDate";
    public final static String MAX_DATE_ARG = "maxDate";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields are set by the time the base
        // builds its dialog.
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
        // No view yet, or destroyed: lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

    public static DateDialogFragment_.FragmentBuilder_ builder() {
        return new DateDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(REQUEST_CODE_ARG)) {
                // A missing key leaves the field at its default: 0 for requestCode, null for the
                // dates. A null date makes the picker start on the current day.
                requestCode = args.getInt(REQUEST_CODE_ARG);
            }
            if (args.containsKey(DATE_ARG)) {
                // The dates travel as serialized LocalDateTime values. A key set to null is
                // present, so it sets the field to null.
                date = ((LocalDateTime) args.getSerializable(DATE_ARG));
            }
            if (args.containsKey(MIN_DATE_ARG)) {
                minDate = ((LocalDateTime) args.getSerializable(MIN_DATE_ARG));
            }
            if (args.containsKey(MAX_DATE_ARG)) {
                maxDate = ((LocalDateTime) args.getSerializable(MAX_DATE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DateDialogFragment_.FragmentBuilder_, DateDialogFragment>
    {


        @Override
        public DateDialogFragment build() {
            // The subclass is created so that onCreate injects these arguments.
            DateDialogFragment_ fragment_ = new DateDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DateDialogFragment_.FragmentBuilder_ requestCode(int requestCode) {
            args.putInt(REQUEST_CODE_ARG, requestCode);
            return this;
        }

        public DateDialogFragment_.FragmentBuilder_ date(LocalDateTime date) {
            args.putSerializable(DATE_ARG, date);
            return this;
        }

        public DateDialogFragment_.FragmentBuilder_ minDate(LocalDateTime minDate) {
            args.putSerializable(MIN_DATE_ARG, minDate);
            return this;
        }

        public DateDialogFragment_.FragmentBuilder_ maxDate(LocalDateTime maxDate) {
            // Each setter returns the builder, so calls chain, for example
            // builder().requestCode(1).maxDate(max).build().
            args.putSerializable(MAX_DATE_ARG, maxDate);
            return this;
        }

    }

}
