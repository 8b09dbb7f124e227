/*
 * Attaches an AddContactCampaignFragment to the androidannotations lifecycle. During onCreate it
 * fills in the settings, the application instance and helper instances, the contact argument and
 * the saved currentCampPosition. It inflates the campaign layout and binds its three views once
 * the view exists. It then calls invokeOnTransitionEnd and init, clears the views on destroy and
 * offers a builder that carries the contact argument.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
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
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddContactCampaignFragment_
    extends AddContactCampaignFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The argument key, matching the literal used by injectFragmentArguments_ and by the builder.
     */
    public final static String CONTACT_ARG = "contact";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers with it. The earlier notifier
        // is restored once super.onCreate finishes, and init_ runs first so the superclass sees
        // the filled-in fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists, which is why the fields bound from it may be null.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, and only when the superclass did not
            // provide a view.
            contentView_ = inflater.inflate(R.layout.fragment_add_contact_campaign_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view fields releases the old view tree. onViewChanged binds them again for
        // the next view.
        contentView_ = null;
        containerView = null;
        campTitleView = null;
        campSpinner = null;
    }

    /**
     * Arguments are injected before the helper instances, and saved state is restored last.
     */
    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(getActivity());
        this.sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The application instance comes from GrApp_.getInstance rather than from the activity
        // like the other helpers.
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
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        containerView = ((View) hasViews.internalFindViewById(R.id.add_contact_camp_name_container));
        campTitleView = ((TextView) hasViews.internalFindViewById(R.id.add_contact_camp_name_title));
        campSpinner = ((Spinner) hasViews.internalFindViewById(R.id.add_contact_camp_name));
        // Runs only after the three views are bound, so both this call and init() can use them.
        invokeOnTransitionEnd();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("contact")) {
                // Without this key contact stays as it was. With contact null, init leaves the
                // chooser visible and chooseCamp falls back to the current campaign.
                contact = ((Contact) args_.getSerializable("contact"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts a null Integer, so the "nothing chosen yet" state survives
        // recreation as null.
        outState.putSerializable("currentCampPosition", currentCampPosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Yields null when the key is absent or was saved as null. That sends checkCurrentCamp
        // down the chooseCamp path.
        currentCampPosition = ((Integer) savedInstanceState.getSerializable("currentCampPosition"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddContactCampaignFragment_.FragmentBuilder_, AddContactCampaignFragment>
    {


        @Override
        public AddContactCampaignFragment build() {
            // Always creates this subclass, so the injection and view binding above take effect.
            AddContactCampaignFragment_ fragment_ = new AddContactCampaignFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddContactCampaignFragment_.FragmentBuilder_ contact(Contact contact) {
            // Stored under the key that injectFragmentArguments_ reads back.
            args.putSerializable("contact", contact);
            return this;
        }

    }

}
