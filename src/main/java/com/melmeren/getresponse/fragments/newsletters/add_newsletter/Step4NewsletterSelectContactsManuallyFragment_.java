/*
 * Prepares Step4NewsletterSelectContactsManuallyFragment for use through AndroidAnnotations.
 * onCreate puts this class's own OnViewChangedNotifier in place while init_ fills settings, beans
 * (including campaignsManager) and fragment arguments, then restores the previous notifier.
 * onCreateView keeps the superclass's root view for internalFindViewById. onViewCreated then fires
 * onViewChanged, which binds no views and only finds the drawer menu, calls invokeOnTransitionEnd
 * and runs start. FragmentBuilder_ stores campaigns, gaDimension and correction in the arguments
 * Bundle under the keys injectFragmentArguments_ reads.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Message Manual Recipients Selection")
@Subtitle(R.string.modify_selection)
@Title(R.string.new_message)
public final class Step4NewsletterSelectContactsManuallyFragment_ extends com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step4NewsletterSelectContactsManuallyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must equal the literals used by the FragmentBuilder_ setters below, since
     * injection looks the values up by these constants.
     */
    public final static String CAMPAIGNS_ARG = "campaigns";
    public final static String GA_DIMENSION_ARG = "gaDimension";
    public final static String CORRECTION_ARG = "correction";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, because registerOnViewChangedListener inside it
        // targets the current notifier. The previous notifier is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Fields are injected before super.onCreate, so the superclass's onCreate already sees
        // campaigns, correction and the beans.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView. This class's
        // onViewChanged looks up no views itself.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view, with wrapView and the step layout. Keeping the root here
        // is what internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the stored root is cleared. The child list field in the superclass is left as is,
        // and start reuses any child still held by the child fragment manager.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new com.melmeren.getresponse.data.settings.Settings_(getActivity());
        sharedSettings = new com.melmeren.getresponse.utils.SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A missing correction key keeps the false set by the field's initializer. Missing
        // campaigns or gaDimension stay null.
        injectFragmentArguments_();
        app = com.melmeren.getresponse.GrApp_.getInstance();
        permissionManager = com.melmeren.getresponse.managers.PermissionManager_.getInstance_(getActivity());
        data = com.melmeren.getresponse.data.DataContainer_.getInstance_(getActivity());
        downloadManager = com.melmeren.getresponse.managers.DownloadManager_.getInstance_(getActivity());
        connection = com.melmeren.getresponse.connection.Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = com.melmeren.getresponse.managers.ImageManager_.getInstance_(getActivity());
        dateTimeUtils = com.melmeren.getresponse.utils.data.DateTimeUtils_.getInstance_(getActivity());
        toastUtils = com.melmeren.getresponse.utils.android.ToastUtils_.getInstance_(getActivity());
        analyticsUtils = com.melmeren.getresponse.utils.ga.AnalyticsUtils_.getInstance_(getActivity());
        sendNewsletterBean = com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_.getInstance_(getActivity());
        newslettersManager = com.melmeren.getresponse.managers.NewslettersManager_.getInstance_(getActivity());
        // campaignsManager is set here and later used by nextButtonClick to convert the campaign
        // list for the send settings.
        campaignsManager = com.melmeren.getresponse.managers.CampaignsManager_.getInstance_(getActivity());
        // Required for onCreateOptionsMenu to be called, even though the superclass also declares
        // @OptionsMenu.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs only after super.onViewCreated, so start sees a fully created view
        // and a usable child fragment manager.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Step4NewsletterSelectContactsManuallyFragment_.FragmentBuilder_ builder() {
        return new Step4NewsletterSelectContactsManuallyFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // The drawer's MenuFragment is found in the enclosing fragment manager by
        // navigation_drawer. It is null if absent.
        menuFragment = ((com.melmeren.getresponse.fragments.menu.MenuFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer));
        invokeOnTransitionEnd();
        // start sets contactsListFragment, so isNextEnabled and the filter forwarding depend on
        // this call having happened.
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CAMPAIGNS_ARG)) {
                campaigns = ((ArrayList<Campaign>) args_.getSerializable(CAMPAIGNS_ARG));
            }
            if (args_.containsKey(GA_DIMENSION_ARG)) {
                gaDimension = ((HashMap<Integer,String>) args_.getSerializable(GA_DIMENSION_ARG));
            }
            if (args_.containsKey(CORRECTION_ARG)) {
                // Passing null to the builder's correction() stores null here, which replaces the
                // false default.
                correction = ((Boolean) args_.getSerializable(CORRECTION_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before the superclass's handler runs, so the superclass sees the
        // add_newsletter items already in the menu.
        menuInflater.inflate(R.menu.add_newsletter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<Step4NewsletterSelectContactsManuallyFragment_.FragmentBuilder_, com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step4NewsletterSelectContactsManuallyFragment>
    {


        public com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step4NewsletterSelectContactsManuallyFragment build() {
            // The build returns this subclass typed as the base fragment. Opening it this way is
            // what makes the injection and the start call happen.
            Step4NewsletterSelectContactsManuallyFragment_ fragment_ = new Step4NewsletterSelectContactsManuallyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The list is stored as a Serializable under the campaigns key and cast back to
         * ArrayList<Campaign> on injection.
         */
        public Step4NewsletterSelectContactsManuallyFragment_.FragmentBuilder_ campaigns(ArrayList<Campaign> campaigns) {
            args.putSerializable("campaigns", campaigns);
            return this;
        }

        public Step4NewsletterSelectContactsManuallyFragment_.FragmentBuilder_ gaDimension(HashMap<Integer,String> gaDimension) {
            args.putSerializable("gaDimension", gaDimension);
            return this;
        }

        public Step4NewsletterSelectContactsManuallyFragment_.FragmentBuilder_ correction(Boolean correction) {
            args.putSerializable("correction", correction);
            return this;
        }

    }

}
