/*
 * Extends DateRangePickerFragment so its views, click handlers, arguments and saved state are tied
 * into the Android fragment lifecycle. onCreate makes this instance's notifier the current one,
 * registers the fragment with it, copies builder arguments into the date and tab fields and then
 * lets saved state overwrite them, all before the superclass runs. After onViewCreated the
 * notifier calls onViewChanged, which finds the views through internalFindViewById, attaches the
 * ok and cancel handlers and finally calls initTabs. FragmentBuilder_ fills the argument Bundle
 * that injectFragmentArguments_ reads, and onDestroyView drops every view reference.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDate;

public final class DateRangePickerFragment_ extends DateRangePickerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The same four keys serve as argument keys and as saved-state keys, so renaming one changes
     * the builder, argument injection and state restore together.
     */
    public final static String FROM_DATE_ARG = "fromDate";
    public final static String MIN_DATE_ARG = "minDate";
    public final static String SELECTED_TAB_ARG = "selectedTab";
    public final static String TO_DATE_ARG = "toDate";
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById returns null in those periods.
     */
    private View contentView_;
    /**
     * Per-instance notifier; onCreate makes it current only while init_ registers this fragment,
     * so the later notifyViewChanged reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed give null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_date_range_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so the references are cleared to avoid holding on to
        // a destroyed view tree.
        super.onDestroyView();
        contentView_ = null;
        tabLayout = null;
        datePicker = null;
    }

    /**
     * Argument injection comes before state restore, so on recreation the saved values replace the
     * original builder arguments.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has finished, when the inflated views can
        // be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DateRangePickerFragment_.FragmentBuilder_ builder() {
        return new DateRangePickerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.pagerTabsView);
        datePicker = hasViews.internalFindViewById(R.id.date_picker);
        View viewOk_button = hasViews.internalFindViewById(R.id.ok_button);
        View viewCancel_button = hasViews.internalFindViewById(R.id.cancel_button);
        // A layout without one of the buttons simply gets no handler for it.
        if (viewOk_button!= null) {
            viewOk_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    okClick();
                }

            }
            );
        }
        if (viewCancel_button!= null) {
            viewCancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancelClick();
                }

            }
            );
        }
        // initTabs runs last, once tabLayout and datePicker have been assigned.
        initTabs();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing Bundle or a missing key leaves the field at its existing value.
        if (args!= null) {
            if (args.containsKey(FROM_DATE_ARG)) {
                fromDate = ((LocalDate) args.getSerializable(FROM_DATE_ARG));
            }
            if (args.containsKey(TO_DATE_ARG)) {
                toDate = ((LocalDate) args.getSerializable(TO_DATE_ARG));
            }
            if (args.containsKey(MIN_DATE_ARG)) {
                minDate = ((LocalDate) args.getSerializable(MIN_DATE_ARG));
            }
            if (args.containsKey(SELECTED_TAB_ARG)) {
                selectedTab = args.getInt(SELECTED_TAB_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes all four fields every time, so a bundle produced here always contains every key
        // that restoreSavedInstanceState_ reads.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(FROM_DATE_ARG, fromDate);
        savedInstanceState.putSerializable(TO_DATE_ARG, toDate);
        savedInstanceState.putSerializable(MIN_DATE_ARG, minDate);
        savedInstanceState.putInt(SELECTED_TAB_ARG, selectedTab);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no saved bundle, so the argument values stay.
        if (savedInstanceState == null) {
            return ;
        }
        // Unlike argument injection there are no containsKey checks: a missing date becomes null
        // and a missing tab becomes 0.
        fromDate = ((LocalDate) savedInstanceState.getSerializable(FROM_DATE_ARG));
        toDate = ((LocalDate) savedInstanceState.getSerializable(TO_DATE_ARG));
        minDate = ((LocalDate) savedInstanceState.getSerializable(MIN_DATE_ARG));
        selectedTab = savedInstanceState.getInt(SELECTED_TAB_ARG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before; putting it back afterwards
        // keeps later registrations from being routed to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DateRangePickerFragment_.FragmentBuilder_, DateRangePickerFragment>
    {


        @Override
        public DateRangePickerFragment build() {
            // Returns the subclass so that the lifecycle overrides above run, with the builder's
            // accumulated arguments attached.
            DateRangePickerFragment_ fragment_ = new DateRangePickerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining; passing null still stores the key, so
         * injection then sets the field to null.
         */
        public DateRangePickerFragment_.FragmentBuilder_ fromDate(LocalDate fromDate) {
            args.putSerializable(FROM_DATE_ARG, fromDate);
            return this;
        }

        public DateRangePickerFragment_.FragmentBuilder_ toDate(LocalDate toDate) {
            args.putSerializable(TO_DATE_ARG, toDate);
            return this;
        }

        public DateRangePickerFragment_.FragmentBuilder_ minDate(LocalDate minDate) {
            args.putSerializable(MIN_DATE_ARG, minDate);
            return this;
        }

        public DateRangePickerFragment_.FragmentBuilder_ selectedTab(int selectedTab) {
            args.putInt(SELECTED_TAB_ARG, selectedTab);
            return this;
        }

    }

}
