/*
 * Concrete subclass that the builder instantiates. It injects helper instances and the gaDimension
 * argument in onCreate, keeps the inflated root for id lookups, binds view fields and click
 * listeners once the view exists, and then calls start(). The order is onCreate → init_ →
 * onCreateView (stores the root) → onViewCreated (notifies) → onViewChanged (binds views and runs
 * start). onDestroyView clears every view reference, which is what keeps onHiddenChanged from
 * running start() on a torn-down view. It also inflates the options menu and routes the schedule
 * item.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.ContactsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Message Summary")
@Title(R.string.new_message)
@Subtitle(R.string.any_final_changes)
public final class Step5NewsletterSummaryFragment_ extends Step5NewsletterSummaryFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key the builder writes and injectFragmentArguments_ reads; both sides must use the
     * same key.
     */
    public static final String GA_DIMENSION_ARG = "gaDimension";

    /**
     * Root view returned by the superclass; while it is null (before onCreateView or after
     * onDestroyView), internalFindViewById returns null.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment; onViewChanged is registered on it during init_ and fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so that registerOnViewChangedListener
        // inside init_ attaches to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields and arguments are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // All @ViewById lookups resolve against the stored root rather than getView().
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the parent's wrapView. Only the result is stored here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The views are released after the superclass finishes. A null fromNameView is what the
        // parent's onHiddenChanged tests.
        super.onDestroyView();
        contentView_ = null;
        fromNameView = null;
        fromEmailView = null;
        contactsCountView = null;
        campaignCountView = null;
        subjectView = null;
        messageView = null;
        messagePreview = null;
        messageTickView = null;
        messageContainer = null;
        toContainer = null;
        toBackView = null;
        perfectTimingSwitch = null;
        perfectTimingText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Each helper is obtained with the hosting activity, so init_ needs the fragment to be
        // attached.
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers on the notifier swapped in by onCreate, not on whichever one was active
        // before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // If there are no arguments, or the key is absent, gaDimension is left null.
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
        sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
        newslettersManager = NewslettersManager_.getInstance_(getActivity());
        contactsManager = ContactsManager_.getInstance_(getActivity());
        campaignsManager = CampaignsManager_.getInstance_(getActivity());
        // Without this call, neither onCreateOptionsMenu nor onPrepareOptionsMenu would be called,
        // and menuSchedule would stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields from contentView_ and runs start().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is not in the layout. Listeners below are attached
        // only to non-null views.
        fromNameView = hasViews.internalFindViewById(R.id.summary_from_name);
        fromEmailView = hasViews.internalFindViewById(R.id.summary_from_email);
        contactsCountView = hasViews.internalFindViewById(R.id.summary_to_contacts_count);
        campaignCountView = hasViews.internalFindViewById(R.id.summary_to_campaign_count);
        subjectView = hasViews.internalFindViewById(R.id.summary_subject_text);
        messageView = hasViews.internalFindViewById(R.id.summary_message_text);
        messagePreview = hasViews.internalFindViewById(R.id.summary_message_preview);
        messageTickView = hasViews.internalFindViewById(R.id.summary_message_tick_view);
        messageContainer = hasViews.internalFindViewById(R.id.summary_message_container);
        toContainer = hasViews.internalFindViewById(R.id.summary_to_container);
        toBackView = hasViews.internalFindViewById(R.id.summary_to_back);
        perfectTimingSwitch = hasViews.internalFindViewById(R.id.summary_perfect_timing_switch);
        perfectTimingText = hasViews.internalFindViewById(R.id.summary_perfect_timing_text);
        View view_summary_from_container = hasViews.internalFindViewById(R.id.summary_from_container);
        View view_summary_subject_container = hasViews.internalFindViewById(R.id.summary_subject_container);
        View view_summary_send_button = hasViews.internalFindViewById(R.id.summary_send_button);
        View view_summary_perfect_timing_about = hasViews.internalFindViewById(R.id.summary_perfect_timing_about);
        if (view_summary_from_container != null) {
            view_summary_from_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.fromClicked();
                }
            });
        }
        // The recipients and message containers reuse the bound fields. Sender, subject, send and
        // about use local lookups.
        if (toContainer != null) {
            toContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.toClicked();
                }
            });
        }
        if (view_summary_subject_container != null) {
            view_summary_subject_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.subjectClicked();
                }
            });
        }
        if (messageContainer != null) {
            messageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.messageClicked();
                }
            });
        }
        // Both the message text and its container call messageClicked.
        if (messageView != null) {
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.messageClicked();
                }
            });
        }
        if (view_summary_send_button != null) {
            view_summary_send_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.sendClicked();
                }
            });
        }
        if (view_summary_perfect_timing_about != null) {
            view_summary_perfect_timing_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Step5NewsletterSummaryFragment_.this.showAboutDialog();
                }
            });
        }
        // start() runs last, after the listeners are attached. When the content is shown as a
        // thumbnail, showThumb's setClickable(false) therefore overrides the clickability that
        // setOnClickListener turned on.
        menuFragment = ((MenuFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer));
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // An unchecked cast of the serialized map. An argument of another type would fail here
            // with a ClassCastException.
            if (args_.containsKey(GA_DIMENSION_ARG)) {
                gaDimension = ((HashMap<Integer, String>) args_.getSerializable(GA_DIMENSION_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // menuSchedule is bound right after inflation, so that the parent's onPrepareOptionsMenu
        // and the base class's menu code can use it.
        menuInflater.inflate(R.menu.add_newsletter_summary, menu);
        menuSchedule = menu.findItem(R.id.menu_button_scheduled);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the schedule item. Any other item goes to the superclass.
        if (item.getItemId() == R.id.menu_button_scheduled) {
            scheduleClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects arguments in the inherited bundle. build() creates this subclass, so the injection
     * and view binding above apply, and hands it the bundle. It returns the parent type, which is
     * what callers pass to openFragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, Step5NewsletterSummaryFragment> {

        @Override
        public Step5NewsletterSummaryFragment build() {
            Step5NewsletterSummaryFragment_ fragment_ = new Step5NewsletterSummaryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored as Serializable under GA_DIMENSION_ARG and read back by injectFragmentArguments_
         * when the fragment is created.
         */
        public FragmentBuilder_ gaDimension(HashMap<Integer, String> gaDimension) {
            args.putSerializable(GA_DIMENSION_ARG, gaDimension);
            return this;
        }
    }
}
