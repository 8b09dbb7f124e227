/*
 * Generated AndroidAnnotations subclass that does the wiring the annotations on
 * CampaignSummaryFragment ask for. onCreate injects preferences and singleton beans and registers
 * this instance for view notifications, and onCreateView supplies the layout. onViewCreated then
 * triggers onViewChanged, which binds the annotated views, attaches the four click listeners and
 * finally calls init. onDestroyView clears every view reference, so the bindings exist only
 * between view creation and destruction. Instances come from builder(), which creates this
 * subclass rather than the base class.
 */
package com.melmeren.getresponse.fragments.campaigns.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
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

@GA("Campaign summary")
@Title(R.string.campaign_summary)
public final class CampaignSummaryFragment_
    extends CampaignSummaryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This fragment's own notifier: init_ registers the fragment on it, and onViewCreated fires it
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one while init_ runs, so
        // registerOnViewChangedListener adds the fragment to it. The previous notifier is restored
        // afterwards, leaving other registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so any use of these fields in the superclass
        // onCreate already finds them set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so a lookup made outside the view's lifetime gives
        // null instead of throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence. Only when it returns null is
        // fragment_campaign_summary inflated, without attaching it to the container, because the
        // fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_campaign_summary, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the root and each bound view lets the old hierarchy be collected while the
        // fragment instance lives on. onViewChanged binds fresh views when the view is recreated.
        contentView_ = null;
        newslettersView = null;
        activeRespondersView = null;
        activeLandingPagesView = null;
        activeFormsView = null;
        appBarLayout = null;
        viewPager = null;
        pullToRefreshLayout = null;
        tabLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are new wrappers for each fragment, while the other fields come from the
        // generated singleton accessors. All of them use getActivity, which is available because
        // onCreate runs after the fragment is attached.
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in init_, which is onViewChanged below, with this fragment
        // as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CampaignSummaryFragment_.FragmentBuilder_ builder() {
        return new CampaignSummaryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by id through internalFindViewById; an id missing from the layout leaves
        // its field null.
        newslettersView = ((TextView) hasViews.internalFindViewById(R.id.campaign_newsletters));
        activeRespondersView = ((TextView) hasViews.internalFindViewById(R.id.campaign_active_responders));
        activeLandingPagesView = ((TextView) hasViews.internalFindViewById(R.id.campaign_active_landing_pages));
        activeFormsView = ((TextView) hasViews.internalFindViewById(R.id.campaign_active_forms));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.appbar));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.camp_summary_pager));
        pullToRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.camp_summary_tabs));
        View view_campaign_newsletters_container = hasViews.internalFindViewById(R.id.campaign_newsletters_container);
        View view_campaign_autoresponders_container = hasViews.internalFindViewById(R.id.campaign_autoresponders_container);
        View view_campaign_landing_pages_container = hasViews.internalFindViewById(R.id.campaign_landing_pages_container);
        View view_campaign_forms_container = hasViews.internalFindViewById(R.id.campaign_forms_container);
        // Each container is optional: a missing one gets no listener. The listeners forward to the
        // superclass's annotated open methods.
        if (view_campaign_newsletters_container!= null) {
            view_campaign_newsletters_container.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CampaignSummaryFragment_.this.openNewsletters();
                }

            });
        }
        if (view_campaign_autoresponders_container!= null) {
            view_campaign_autoresponders_container.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CampaignSummaryFragment_.this.openAutoresponders();
                }

            });
        }
        if (view_campaign_landing_pages_container!= null) {
            view_campaign_landing_pages_container.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CampaignSummaryFragment_.this.openLandingPages();
                }

            });
        }
        if (view_campaign_forms_container!= null) {
            view_campaign_forms_container.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CampaignSummaryFragment_.this.openForms();
                }

            });
        }
        invokeOnTransitionEnd();
        // init runs last, after every field and listener is bound, and it runs again each time the
        // view is recreated.
        init();
    }

    /**
     * build() creates the generated subclass and hands it the collected arguments. This fragment
     * defines no argument setters, so args holds only what the base FragmentBuilder collected.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CampaignSummaryFragment_.FragmentBuilder_, CampaignSummaryFragment>
    {


        @Override
        public CampaignSummaryFragment build() {
            CampaignSummaryFragment_ fragment_ = new CampaignSummaryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
