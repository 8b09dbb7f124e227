/*
 * Sets up the debug screen: it fills the inherited bean fields, binds its switches, texts and
 * buttons, then runs init. onCreate swaps in this fragment's own notifier while init_ registers
 * the fragment as a listener and assigns settings and singletons, then restores the previous
 * notifier. After the base creates the view, onCreateView keeps it so internalFindViewById can
 * search it. onViewCreated then fires the notifier, which calls onViewChanged. That assigns the
 * view fields, wires seven click handlers to base methods, and finally calls invokeOnTransitionEnd
 * and init. onDestroyView clears the stored view and the bound view fields.
 */
package com.melmeren.getresponse.fragments.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.BlogConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.gcm.GcmStarter_;
import com.melmeren.getresponse.managers.DashboardManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LoginManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment subclass that injects the debug screen's beans, binds its switches, texts and buttons, then runs init(). The base wraps its own layout, so none is inflated here.
 */
public final class DebugFragment_
    extends DebugFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The view the base returned. It is null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ makes registerOnViewChangedListener in init_ attach
        // to this fragment's own notifier rather than another one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Injection runs before super.onCreate, so the base's onCreate already sees the beans.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returning null with no view makes every lookup in onViewChanged give null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept exactly as the base builds it, with nothing inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared along with the view, so none still points into a destroyed
        // view.
        debugAnalytics = null;
        debugShowDashboardPersonalizeCard = null;
        debugShowCardPromo = null;
        debugShowRate = null;
        debugServerUrl = null;
        showRateInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The two settings objects are new for each fragment. The beans below come from
        // getInstance_ calls.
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
        loginManager = LoginManager_.getInstance_(getActivity());
        gcmStarter = GcmStarter_.getInstance_(getActivity());
        appRate = AppRate_.getInstance_(getActivity());
        dashboardManager = DashboardManager_.getInstance_(getActivity());
        blogConnection = BlogConnection_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DebugFragment_.FragmentBuilder_ builder() {
        // Builder with no argument setters. build only passes along whatever args the base builder
        // holds.
        return new DebugFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can be null if the layout lacks that id. These fields are assigned without a
        // check.
        debugAnalytics = ((SwitchCompat) hasViews.internalFindViewById(R.id.settings_debug_analytics));
        debugShowDashboardPersonalizeCard = ((SwitchCompat) hasViews.internalFindViewById(R.id.settings_debug_show_dashboard_personalize_card));
        debugShowCardPromo = ((SwitchCompat) hasViews.internalFindViewById(R.id.settings_debug_card_promo_screen));
        debugShowRate = ((SwitchCompat) hasViews.internalFindViewById(R.id.settings_debug_show_rate));
        debugServerUrl = ((TextView) hasViews.internalFindViewById(R.id.debug_server_url));
        showRateInfo = ((TextView) hasViews.internalFindViewById(R.id.show_rate_info));
        {
            // Each handler is wired only when its view is present, so a layout without one of
            // these ids still binds the rest.
            View view = hasViews.internalFindViewById(R.id.send_test);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.sendTestClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.send_registration);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.sendRegistrationClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.invalidate_access_token);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.invalidateAccessToken();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.invalidate_access_and_refresh_token);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.invalidateAccessAndRefreshToken();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.invalidate_token_life_time);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.invalidateTokenLifeTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.show_api_methods);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.showApiMethodsStats();
                    }

                }
                );
            }
        }
        {
            // show_rate_info is bound as the showRateInfo text above and is also clickable here.
            View view = hasViews.internalFindViewById(R.id.show_rate_info);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DebugFragment_.this.showRateInfoClick();
                    }

                }
                );
            }
        }
        // These run last, after every field and handler above is set, so they can rely on the
        // bound views.
        invokeOnTransitionEnd();
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DebugFragment_.FragmentBuilder_, DebugFragment>
    {


        @Override
        public DebugFragment build() {
            // The concrete subclass is built so that onCreate performs injection and binding.
            DebugFragment_ fragment_ = new DebugFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
