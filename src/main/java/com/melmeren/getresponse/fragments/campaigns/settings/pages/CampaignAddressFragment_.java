/*
 * Concrete CampaignAddressFragment subclass that AndroidAnnotations wires. init_ reads the
 * campaign argument, fills the injected beans and enables the options menu, and onViewChanged
 * binds the form views and then runs initPostal. It uses the same notifier handshake as
 * CampaignSettings_: onCreate installs its own OnViewChangedNotifier while init_ registers, and
 * onViewCreated fires it. It also inflates the Done menu and routes that item to doneClick.
 * Callers pass the campaign in with builder().campaign(...).
 */
package com.melmeren.getresponse.fragments.campaigns.settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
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

@SuppressWarnings("ALL")
@GA("Campaign Address Settings")
@Title(R.string.campaign_settings)
public final class CampaignAddressFragment_
        extends CampaignAddressFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's campaign setter and injectFragmentArguments_; both sides must
     * use it for the argument to arrive.
     */
    public static final String CAMPAIGN_ARG = "campaign";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers the listener, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // There is no fallback inflation here, so the content view must come from the base class's
        // onCreateView (wrapView). If that returned null, every lookup in internalFindViewById
        // would return null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped after the superclass teardown so the destroyed form is not
        // retained.
        super.onDestroyView();
        contentView_ = null;
        formatGroup = null;
        customFormatView = null;
        companyView = null;
        streetView = null;
        cityView = null;
        zipView = null;
        stateView = null;
        countryView = null;
    }

    /**
     * Arguments are injected before the beans and before super.onCreate, so campaign is set by the
     * time the views are bound and initPostal reads it.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        // dateTimeUtils is the bean used by initCountryList to fill the country spinner.
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        // Enables onCreateOptionsMenu for this fragment, which is what puts the Done item on
        // screen.
        setHasOptionsMenu(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ exists, so the view lookups find the form.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        formatGroup = (RadioGroup) hasViews.internalFindViewById(R.id.camp_address_format);
        customFormatView = (TextView) hasViews.internalFindViewById(R.id.camp_address_custom_format);
        companyView = (TextView) hasViews.internalFindViewById(R.id.camp_address_company);
        streetView = (TextView) hasViews.internalFindViewById(R.id.camp_address_street);
        cityView = (TextView) hasViews.internalFindViewById(R.id.camp_address_city);
        zipView = (TextView) hasViews.internalFindViewById(R.id.camp_address_zip);
        stateView = (TextView) hasViews.internalFindViewById(R.id.camp_address_state);
        countryView = (Spinner) hasViews.internalFindViewById(R.id.camp_address_country);
        invokeOnTransitionEnd();
        // initPostal runs last, after every form field is bound.
        initPostal();
    }

    /**
     * Leaves campaign untouched when there are no arguments or no campaign key. Callers must set
     * it through the builder, because initPostal reads it unconditionally.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(CAMPAIGN_ARG)) {
                campaign = (Campaign) args_.getSerializable(CAMPAIGN_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates the done menu before calling super, so the base class sees the item already in
        // the menu.
        menuInflater.inflate(R.menu.done, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the Done item so the selection is consumed there; any other id goes to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.menu_done:
                doneClick();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An instance of the builder for {@link CampaignAddressFragment} instances
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CampaignAddressFragment> {

        @Override
        public CampaignAddressFragment build() {
            // Always creates the subclass so injection and view binding happen, even though the
            // declared return type is CampaignAddressFragment.
            CampaignAddressFragment_ fragment = new CampaignAddressFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Stores the campaign as a Serializable under CAMPAIGN_ARG and returns the builder for
         * chaining; build then attaches these args.
         */
        public FragmentBuilder_ campaign(Campaign campaign) {
            args.putSerializable(CAMPAIGN_ARG, campaign);
            return this;
        }
    }
}
