/*
 * Attaches a ContactsPageFragment to the androidannotations lifecycle. onCreate fills in settings,
 * shared helper instances, the timeType argument and the saved balance before the superclass runs.
 * onCreateView supplies the contacts page layout. onViewCreated then fires the notifier, whose
 * onViewChanged callback looks up every view by id, gathers the popular-method and popular-reason
 * text views into lists, attaches click handlers and finally calls init(). onDestroyView drops
 * every view reference, and the nested builder creates instances that carry the timeType argument.
 */
package com.melmeren.getresponse.fragments.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.ContactsManager_;
import com.melmeren.getresponse.managers.LocationManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.managers.SubscriptionStatsManager_;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.PlotView;
import com.melmeren.getresponse.views.stats.WorldMapView;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsPageFragment_
    extends ContactsPageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the same literal key that injectFragmentArguments_ reads and FragmentBuilder_.timeType
     * writes, so callers can refer to the argument without repeating the string.
     */
    public final static String TIME_TYPE_ARG = "timeType";
    private View contentView_;
    /**
     * A notifier owned by this instance; init_ registers the fragment with it during onCreate, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registerOnViewChangedListener
        // call inside init_ attaches this fragment to its own notifier. The previous one is
        // restored afterwards so other components see no change. init_ runs before super.onCreate
        // so the superclass already sees the filled-in fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView. That is why
        // onViewChanged checks each looked-up view for null before using it.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass does not return a view of its own.
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view field lets the old view tree be garbage collected while the fragment
        // instance lives on, for example on the back stack. onViewChanged assigns all of them
        // again when a new view is created.
        contentView_ = null;
        plotBottomLegendLeft = null;
        plotBottomLegendCenter = null;
        plotBottomLegendRight = null;
        dataDateView = null;
        worldMapView = null;
        worldMapContainerView = null;
        recyclerView = null;
        plotView = null;
        balanceView = null;
        balanceDateView = null;
        balanceChangeView = null;
        subscribedView = null;
        unsubscribedView = null;
        subscribedChangeView = null;
        unsubscribedChangeView = null;
        unsubscribeContainerView = null;
        subscribeContainerView = null;
        unsubscribeContainer = null;
        subscribeContainer = null;
        scrollView = null;
        customDatesView = null;
        customDatesContainer = null;
        animationContainer = null;
    }

    /**
     * Injects the arguments before the helper instances and restores saved state last, so a
     * restored balance is the final value the superclass sees.
     */
    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // This inflater comes from the activity's system service. It is separate from the inflater
        // that onCreateView receives.
        this.inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        subscriptionStatsManager = SubscriptionStatsManager_.getInstance_(getActivity());
        contactsManager = ContactsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        permissionManager = PermissionManager_.getInstance_(getActivity());
        contactsStatsUtils = ContactsStatsUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ has been set, so every internalFindViewById call made inside
        // onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        plotBottomLegendLeft = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_bottom_legend_left));
        plotBottomLegendCenter = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_bottom_legend_center));
        plotBottomLegendRight = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_bottom_legend_right));
        dataDateView = ((TextView) hasViews.internalFindViewById(R.id.contacts_data_date));
        worldMapView = ((WorldMapView) hasViews.internalFindViewById(R.id.contacts_world_map));
        worldMapContainerView = hasViews.internalFindViewById(R.id.contacts_world_map_container);
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.contacts_country_list));
        plotView = ((PlotView) hasViews.internalFindViewById(R.id.contacts_plot));
        balanceView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_balance_value));
        balanceDateView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_balance_date));
        balanceChangeView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_balance_value_change));
        subscribedView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_value));
        unsubscribedView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_value));
        subscribedChangeView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_value_change));
        unsubscribedChangeView = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_value_change));
        unsubscribeContainerView = hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed);
        subscribeContainerView = hasViews.internalFindViewById(R.id.contacts_plot_subscribed);
        unsubscribeContainer = hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_container);
        subscribeContainer = hasViews.internalFindViewById(R.id.contacts_plot_subscribed_container);
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.contacts_plot_scroll_view));
        customDatesView = ((CustomDatesView) hasViews.internalFindViewById(R.id.custom_dates));
        customDatesContainer = hasViews.internalFindViewById(R.id.custom_dates_container);
        animationContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.animation_container));
        // Each list is filled from three fixed ids in order 1, 2, 3, and any id missing from the
        // layout is skipped. The lists can therefore be shorter than three and the indexes shift.
        // For example, if methods2 is absent, views 1 and 3 end up at indexes 0 and 1.
        ArrayList<TextView> popularMethodsViewsInit = new ArrayList<TextView>();
        TextView tempView0;
        tempView0 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_popular_methods1));
        TextView tempView1;
        tempView1 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_popular_methods2));
        TextView tempView2;
        tempView2 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_popular_methods3));
        ArrayList<TextView> popularMethodsValueViewsInit = new ArrayList<TextView>();
        TextView tempView3;
        tempView3 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_popular_methods1_value));
        TextView tempView4;
        tempView4 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_popular_methods2_value));
        TextView tempView5;
        tempView5 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_subscribed_popular_methods3_value));
        ArrayList<TextView> popularReasonsViewsInit = new ArrayList<TextView>();
        TextView tempView6;
        tempView6 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_popular_reasons1));
        TextView tempView7;
        tempView7 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_popular_reasons2));
        TextView tempView8;
        tempView8 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_popular_reasons3));
        ArrayList<TextView> popularReasonsValueViewsInit = new ArrayList<TextView>();
        TextView tempView9;
        tempView9 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_popular_reasons1_value));
        TextView tempView10;
        tempView10 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_popular_reasons2_value));
        TextView tempView11;
        tempView11 = ((TextView) hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_popular_reasons3_value));
        View tempView12;
        tempView12 = hasViews.internalFindViewById(R.id.contacts_plot_unsubscribed_stats);
        View tempView13;
        tempView13 = hasViews.internalFindViewById(R.id.contacts_plot_subscribed_stats);
        View tempView14;
        tempView14 = hasViews.internalFindViewById(R.id.contacts_list_growth_module_info);
        if (tempView0 != null) {
            popularMethodsViewsInit.add(tempView0);
        }
        if (tempView1 != null) {
            popularMethodsViewsInit.add(tempView1);
        }
        if (tempView2 != null) {
            popularMethodsViewsInit.add(tempView2);
        }
        if (tempView3 != null) {
            popularMethodsValueViewsInit.add(tempView3);
        }
        if (tempView4 != null) {
            popularMethodsValueViewsInit.add(tempView4);
        }
        if (tempView5 != null) {
            popularMethodsValueViewsInit.add(tempView5);
        }
        if (tempView6 != null) {
            popularReasonsViewsInit.add(tempView6);
        }
        if (tempView7 != null) {
            popularReasonsViewsInit.add(tempView7);
        }
        if (tempView8 != null) {
            popularReasonsViewsInit.add(tempView8);
        }
        if (tempView9 != null) {
            popularReasonsValueViewsInit.add(tempView9);
        }
        if (tempView10 != null) {
            popularReasonsValueViewsInit.add(tempView10);
        }
        if (tempView11 != null) {
            popularReasonsValueViewsInit.add(tempView11);
        }
        // A click handler is attached only when its target view exists in the current layout. A
        // missing view leaves that action without a handler instead of throwing.
        if (subscribeContainerView!= null) {
            subscribeContainerView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsPageFragment_.this.subscribedClick();
                }

            });
        }
        if (tempView12 != null) {
            tempView12.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsPageFragment_.this.unsubscribedStatsClick();
                }

            });
        }
        if (tempView13 != null) {
            tempView13.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsPageFragment_.this.subscribedStatsClick();
                }

            });
        }
        if (tempView14 != null) {
            tempView14.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsPageFragment_.this.listGrowthInfoClick();
                }

            });
        }
        if (worldMapContainerView!= null) {
            worldMapContainerView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsPageFragment_.this.worldMapClick();
                }

            });
        }
        // The lists are assigned only after every lookup and every listener is done, so init()
        // sees complete fields.
        popularMethodsViews = popularMethodsViewsInit;
        popularMethodsValueViews = popularMethodsValueViewsInit;
        popularReasonsViews = popularReasonsViewsInit;
        popularReasonsValueViews = popularReasonsValueViewsInit;
        // Called last, once all view fields, lists and click handlers are in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("timeType")) {
                // The cast throws ClassCastException if something other than a DateOperatorType
                // was stored under this key. Without the key, timeType keeps whatever value it
                // already had.
                timeType = ((DateOperatorType) args_.getSerializable("timeType"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // balance is the only state saved here. The "balance" key must match the one read in
        // restoreSavedInstanceState_.
        outState.putInt("balance", balance);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getInt returns 0 if the key is absent from the bundle.
        balance = savedInstanceState.getInt("balance");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsPageFragment_.FragmentBuilder_, ContactsPageFragment>
    {


        @Override
        public ContactsPageFragment build() {
            // build always creates this subclass, so the injection above runs for every fragment
            // the builder creates.
            ContactsPageFragment_ fragment_ = new ContactsPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactsPageFragment_.FragmentBuilder_ timeType(DateOperatorType timeType) {
            // Written under the key that injectFragmentArguments_ reads back.
            args.putSerializable("timeType", timeType);
            return this;
        }

    }

}
