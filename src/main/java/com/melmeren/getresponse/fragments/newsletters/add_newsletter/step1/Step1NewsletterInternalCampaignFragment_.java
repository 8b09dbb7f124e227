/*
 * Concrete subclass that fills in the injection, view binding, argument and state handling that
 * the parent class declares through annotations. onCreate installs this fragment's own view-change
 * notifier around init_. init_ assigns the shared services from their singletons, copies the
 * message argument and restores selectedCampaign. onCreateView inflates the campaign layout when
 * the superclass supplies none, and onViewCreated fires the notifier. That in turn reaches
 * onViewChanged, which binds the spinner and title view before calling initObservers.
 * FragmentBuilder_ creates instances carrying the message argument under MESSAGE_ARG.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Step1NewsletterInternalCampaignFragment_
        extends Step1NewsletterInternalCampaignFragment
        implements HasViews, OnViewChangedListener {

    public static final String MESSAGE_ARG = "message";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration inside init_ lands on this
        // fragment's notifier; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that services, arguments and restored state are already in
        // place for the base class.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup outside that
        // window yields null views.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The view is inflated with attachToRoot false; the framework attaches the returned
            // view to its container.
            contentView_ = inflater.inflate(R.layout.fragment_step1_newsletter_header_campaign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view and its widgets are dropped once the view is destroyed; they are bound again on
        // the next onViewChanged.
        contentView_ = null;
        campSpinner = null;
        campTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers with the notifier installed in onCreate, so onViewChanged runs when
        // onViewCreated notifies it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        campaignsManager = CampaignsManager_.getInstance_(getActivity());
        sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
        // Runs after injection; with no saved bundle, selectedCampaign keeps its initial value.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so the lookups in onViewChanged find the inflated
        // widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be bound before initObservers, because the campaign handler hides and
        // fills them.
        campSpinner = hasViews.internalFindViewById(R.id.compose_email_camp_name);
        campTextView = hasViews.internalFindViewById(R.id.compose_email_camp_name_title);
        invokeOnTransitionEnd();
        initObservers();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(MESSAGE_ARG)) {
                // The message is set only when the key is present; otherwise it stays null, which
                // the campaign id lookup treats as having no message.
                message = (Newsletter) args_.getSerializable(MESSAGE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in restoreSavedInstanceState_.
        outState.putSerializable("selectedCampaign", selectedCampaign);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        selectedCampaign = (Campaign) savedInstanceState.getSerializable("selectedCampaign");
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, Step1NewsletterInternalCampaignFragment> {

        @Override
        public Step1NewsletterInternalCampaignFragment build() {
            // Builds this subclass rather than the parent class, so that the injection and binding
            // above take place.
            Step1NewsletterInternalCampaignFragment_ fragment = new Step1NewsletterInternalCampaignFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ message(Newsletter message) {
            // Stored as Serializable and cast back to Newsletter in injectFragmentArguments_.
            args.putSerializable(MESSAGE_ARG, message);
            return this;
        }
    }
}
