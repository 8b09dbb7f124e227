/*
 * Concrete CampaignSettings subclass that AndroidAnnotations wires: it fills the injected beans,
 * inflates fragment_campaign_settings, binds every @ViewById field and then calls start. Binding
 * goes through OnViewChangedNotifier. onCreate installs this instance's notifier while init_
 * registers the fragment as a listener, and onViewCreated fires it, so onViewChanged runs only
 * once the content view exists. onDestroyView drops all view references, and instances are created
 * through builder(), which attaches the argument bundle.
 */
package com.melmeren.getresponse.fragments.campaigns.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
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

@SuppressWarnings("ALL")
@GA("Campaign Settings")
@Subtitle(R.string.empty)
@Title(R.string.campaign_settings)
public final class CampaignSettings_
        extends CampaignSettings
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; the listener registered in init_ lands here because
     * onCreate makes it the current notifier for that call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier so that registerOnViewChangedListener
        // in init_ targets this instance. The previous notifier is restored afterwards, so the
        // swap does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are assigned before super.onCreate runs, so the base class's onCreate can already
        // use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The base class may supply its own view. Only when it returns null is
        // fragment_campaign_settings inflated here, with attachToRoot false so the framework adds
        // it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_campaign_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super.onDestroyView, so the superclass teardown still sees the
        // views. Afterwards the fragment holds no reference to the destroyed view tree.
        super.onDestroyView();
        contentView_ = null;
        logoView = null;
        tabLayout = null;
        pager = null;
        nameView = null;
        createdOnView = null;
        progressView = null;
        pullToRefreshLayout = null;
    }

    /**
     * Fields declared in the base class (settings, data, connection, analyticsUtils and others)
     * are assigned alongside this class's own beans. Settings_ and SharedSettings_ are new objects
     * per fragment, while the rest come from getInstance_ or getInstance.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers on the notifier that onCreate installed, so notifyViewChanged in onViewCreated
        // reaches onViewChanged below.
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
        campaignsManager = CampaignsManager_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now, because contentView_ has been set by onCreateView and
        // internalFindViewById depends on it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any binding done then leaves
        // the fields null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's declared type, so the layout ids must point at views
        // of those types.
        logoView = (ImageView) hasViews.internalFindViewById(R.id.camp_logo);
        tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.camp_tabs);
        pager = (ViewPager) hasViews.internalFindViewById(R.id.camp_pager);
        nameView = (TextView) hasViews.internalFindViewById(R.id.camp_name);
        createdOnView = (TextView) hasViews.internalFindViewById(R.id.camp_created_on);
        progressView = (View) hasViews.internalFindViewById(R.id.progress_bar);
        pullToRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView);
        // start runs last, after every field is bound, because it uses tabLayout, pager and
        // pullToRefreshLayout straight away.
        invokeOnTransitionEnd();
        start();
    }

    /**
     * An instance of the builder for {@link CampaignSettings} instances
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CampaignSettings> {

        @Override
        public CampaignSettings build() {
            // Always creates the subclass so that injection and binding happen, even though the
            // declared return type is CampaignSettings.
            CampaignSettings_ fragment = new CampaignSettings_();
            // args is the bundle filled through the builder's setters.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
