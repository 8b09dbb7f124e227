/*
 * Wires the send-settings step fragment at runtime. onCreate swaps in this fragment's
 * OnViewChangedNotifier while init_ creates the settings objects, registers this as the view
 * listener, reads the fromSummary argument and fetches the shared beans; the previous notifier is
 * then restored. After onViewCreated, the notifier calls onViewChanged, which binds the widgets by
 * id, gathers the weekday checkboxes, then calls invokeOnTransitionEnd and start. FragmentBuilder_
 * writes fromSummary into the arguments bundle that injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.autoresponders.AutoresponderEditBean_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Autoresponder Send Settings")
@Subtitle(0)
public final class Step3AutoresponderSendSettingsFragment_
        extends Step3AutoresponderSendSettingsFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's fromSummary setter and injectFragmentArguments_; both
     * must use this same string or the flag never arrives.
     */
    public static final String FROM_SUMMARY_ARG = "fromSummary";
    /**
     * Root view kept from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById relies on that null.
     */
    private View contentView_;
    /**
     * Per-instance notifier; the registration in init_ lands here only because onCreate has made
     * it the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's notifier current so registerOnViewChangedListener in init_ attaches
        // to it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the beans and fromSummary are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null instead of throwing;
        // onViewChanged checks each checkbox for that null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep the parent's inflated root so later id lookups can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the parent's teardown so the parent can still use them; this
        // releases the destroyed view hierarchy while the fragment object lives on.
        super.onDestroyView();
        contentView_ = null;
        sendSettingsTypeSpinner = null;
        delayDaysEditText = null;
        delayDaysText = null;
        delayHoursSpinner = null;
        delayHoursText = null;
        delayContainer = null;
        timeTravelContainer = null;
        timeTravelSwitch = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Attaches to the notifier installed by onCreate; onViewCreated fires it later.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // If there are no arguments, or the key is missing, fromSummary keeps its field default.
        injectFragmentArguments_();
        app = GrApp_.getInstance();
        this.permissionManager = PermissionManager_.getInstance_(getActivity());
        this.data = DataContainer_.getInstance_(getActivity());
        this.downloadManager = DownloadManager_.getInstance_(getActivity());
        this.connection = Connection_.getInstance_(getActivity());
        this.numberFormat = NumberFormatter_.getInstance_(getActivity());
        this.imageManager = ImageManager_.getInstance_(getActivity());
        this.dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        this.toastUtils = ToastUtils_.getInstance_(getActivity());
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        this.autoresponderEdit = AutoresponderEditBean_.getInstance_(getActivity());
        // Required for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the HasViews source, so binding only starts
        // once super.onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null.
        sendSettingsTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.autoresponder_send_settings_type));
        delayDaysEditText = ((EditText) hasViews.internalFindViewById(R.id.autoresponder_delay_days));
        delayDaysText = ((TextView) hasViews.internalFindViewById(R.id.days_text));
        delayHoursSpinner = ((Spinner) hasViews.internalFindViewById(R.id.autoresponder_delay_hours));
        delayHoursText = ((TextView) hasViews.internalFindViewById(R.id.hours_text));
        delayContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.delay_container));
        timeTravelContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.time_travel_container));
        timeTravelSwitch = ((Switch) hasViews.internalFindViewById(R.id.time_travel_enabled));
        {
            // Only checkboxes that were found are added, in Monday-to-Sunday order. If a layout
            // had no saturday and sunday boxes, the list would hold five entries, with Friday at
            // index 4.
            ArrayList<CheckBox> day_list = new ArrayList<CheckBox>();
            CheckBox monday = (CheckBox) hasViews.internalFindViewById(R.id.monday);
            CheckBox tuesday = (CheckBox) hasViews.internalFindViewById(R.id.tuesday);
            CheckBox wednesday = (CheckBox) hasViews.internalFindViewById(R.id.wednesday);
            CheckBox thursday = (CheckBox) hasViews.internalFindViewById(R.id.thursday);
            CheckBox friday = (CheckBox) hasViews.internalFindViewById(R.id.friday);
            CheckBox saturday = (CheckBox) hasViews.internalFindViewById(R.id.saturday);
            CheckBox sunday = (CheckBox) hasViews.internalFindViewById(R.id.sunday);
            if (monday != null) {
                day_list.add(monday);
            }
            if (tuesday != null) {
                day_list.add(tuesday);
            }
            if (wednesday != null) {
                day_list.add(wednesday);
            }
            if (thursday != null) {
                day_list.add(thursday);
            }
            if (friday != null) {
                day_list.add(friday);
            }
            if (saturday != null) {
                day_list.add(saturday);
            }
            if (sunday != null) {
                day_list.add(sunday);
            }
            sendAtDaysOfWeekCheckboxes = day_list;
        }
        // Runs only after every field is bound, so start sees the widgets ready.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // The containsKey check leaves an unset flag at its field default rather than forcing
            // getBoolean's false.
            if (args.containsKey(FROM_SUMMARY_ARG)) {
                fromSummary = args.getBoolean(FROM_SUMMARY_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu enumeratedMenu, MenuInflater menuInflater) {
        // Menu items are inflated before the parent's handling, so the parent sees them.
        menuInflater.inflate(R.menu.add_newsletter, enumeratedMenu);
        super.onCreateOptionsMenu(enumeratedMenu, menuInflater);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, Step3AutoresponderSendSettingsFragment>
    {


        @Override
        public Step3AutoresponderSendSettingsFragment build() {
            // Builds this wiring subclass rather than the plain parent, so init_ and view binding
            // run; args carries fromSummary.
            Step3AutoresponderSendSettingsFragment_ fragment_ = new Step3AutoresponderSendSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable setter; the value reaches the fragment only through build().
         */
        public FragmentBuilder_ fromSummary(boolean _fromSummary) {
            args.putBoolean(FROM_SUMMARY_ARG, _fromSummary);
            return this;
        }

    }

}
