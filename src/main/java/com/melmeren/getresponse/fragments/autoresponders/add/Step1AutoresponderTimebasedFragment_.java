/*
 * Concrete subclass of the time-based step that injects dependencies and fragment arguments in
 * onCreate and binds widgets once the view is created. During onCreate its own view-change
 * notifier is swapped in, so init_ registers this fragment with it, and the previous notifier is
 * then restored. onViewCreated fires that notifier, which binds the three widgets and runs the
 * parent's setup methods in a fixed order. onDestroyView clears the content view and widget
 * fields. FragmentBuilder_ puts the three optional arguments into a Bundle, and
 * injectFragmentArguments_ reads them back using the same keys.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.autoresponders.AutoresponderEditBean_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Autoresponder Trigger Settings - Timebased")
@Subtitle(0)
@Title(R.string.new_autoresponder)
public final class Step1AutoresponderTimebasedFragment_ extends Step1AutoresponderTimebasedFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; each matches the field
     * it fills.
     */
    public static final String FROM_SUMMARY_ARG = "fromSummary";

    public static final String PREVIOUS_VIEW_RECT_ARG = "previousViewRect";

    public static final String SEND_SETTINGS_CHANGED_ARG = "sendSettingsChanged";


    /**
     * Root returned by onCreateView; internalFindViewById searches under it and returns null once
     * it has been cleared.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is kept so it can be
        // restored after onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields and argument values are already
        // assigned when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return view.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields drops references into the destroyed view hierarchy; they are bound
        // again in onViewChanged when a new view is created.
        contentView_ = null;
        dayOfCycle = null;
        autoresponderName = null;
        campaignSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers with the notifier that is current at this point, which is
        // onViewChangedNotifier_ because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the other fields are assigned; absent keys leave the field
        // defaults (false or null).
        injectFragmentArguments_();
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        autoresponderEdit = AutoresponderEditBean_.getInstance_(getActivity());
        campaignsManager = CampaignsManager_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu is never called, and the Next button would not be
        // wired.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super.onViewCreated, so the view exists when the widgets are looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dayOfCycle = (EditText) hasViews.internalFindViewById(R.id.dayOfCycleView);
        autoresponderName = (EditText) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.nameView);
        campaignSpinner = (Spinner) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.campaignNameView);
        // start runs after the widgets are bound and before initObservers, so a fresh entry clears
        // the edit state before the campaign observer preselects a campaign.
        invokeOnTransitionEnd();
        start();
        makeAnimation();
        initObservers();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is checked first, so a missing argument keeps the field's initializer value
            // instead of being overwritten with a Bundle default.
            if (args_.containsKey(FROM_SUMMARY_ARG)) {
                fromSummary = args_.getBoolean(FROM_SUMMARY_ARG);
            }
            if (args_.containsKey(PREVIOUS_VIEW_RECT_ARG)) {
                previousViewRect = ((Rect) args_.getParcelable(PREVIOUS_VIEW_RECT_ARG));
            }
            if (args_.containsKey(SEND_SETTINGS_CHANGED_ARG)) {
                sendSettingsChanged = args_.getBoolean(SEND_SETTINGS_CHANGED_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before super, so CommonFragment can find menu_button_next in it.
        inflater.inflate(R.menu.add_newsletter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, Step1AutoresponderTimebasedFragment> {


        @Override
        public Step1AutoresponderTimebasedFragment build() {
            // The accumulated arguments are attached to a new instance and are read back in
            // onCreate.
            Step1AutoresponderTimebasedFragment_ fragment_ = new Step1AutoresponderTimebasedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fromSummary(boolean fromSummary) {
            args.putBoolean(FROM_SUMMARY_ARG, fromSummary);
            return this;
        }

        public FragmentBuilder_ previousViewRect(Rect previousViewRect) {
            args.putParcelable(PREVIOUS_VIEW_RECT_ARG, previousViewRect);
            return this;
        }

        public FragmentBuilder_ sendSettingsChanged(boolean sendSettingsChanged) {
            args.putBoolean(SEND_SETTINGS_CHANGED_ARG, sendSettingsChanged);
            return this;
        }

    }
}
