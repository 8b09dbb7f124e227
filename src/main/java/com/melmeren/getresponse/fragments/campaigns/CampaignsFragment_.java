/*
 * Subclass of CampaignsFragment that injects its collaborators, including the input method service
 * and the adapter, binds views, and offers a builder. onCreate makes this instance's notifier the
 * current one, runs init_ to fill the fields and register this fragment as a view listener, and
 * then restores the previous notifier. After the view is created, onViewCreated fires
 * onViewChanged. That method looks up the list, refresh layout and floating button, wires the
 * button to openAddCampaign, and calls invokeOnTransitionEnd and then init. onDestroyView drops
 * the view references so they can be bound again with the next view.
 */
package com.melmeren.getresponse.fragments.campaigns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.campaigns.CampaignAdapter_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.ContactsManager_;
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

@GA("Campaigns")
@Title(R.string.select_campaign)
public final class CampaignsFragment_
        extends CampaignsFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    /**
     * Holds the listeners registered in init_ and notifies them after onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and super.onCreate run; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists, that is before onCreateView or after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_swiped_recyclerview_with_empty_view only when the parent class
        // returned no view; it is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swiped_recyclerview_with_empty_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view and its child references are released when the view goes away, while the
        // fragment instance may remain.
        contentView_ = null;
        campaignList = null;
        refreshLayout = null;
        fab = null;
    }

    /**
     * Runs before super.onCreate, so the inherited fields and the adapter are set before the base
     * onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; this manager hides the
        // keyboard on search submit.
        inputMethodManager = ((InputMethodManager) getActivity().getSystemService("input_method"));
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
        contactsManager = ContactsManager_.getInstance_(getActivity());
        // The adapter comes from CampaignAdapter_.getInstance_ with the activity, and init later
        // gives it this fragment.
        adapter = CampaignAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base class has handled the created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CampaignsFragment_.FragmentBuilder_ builder() {
        return new CampaignsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        campaignList = (RecyclerView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView);
        fab = (FloatingActionButton) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.fabView);
        // Skips the click wiring when the layout has no fabView.
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddCampaign();
                }
            });
        }
        // init runs last, after all three view fields are bound, because it uses the list, the
        // floating button and the adapter.
        invokeOnTransitionEnd();
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<CampaignsFragment_.FragmentBuilder_, CampaignsFragment>
    {


        @Override
        public CampaignsFragment build() {
            // No argument setters exist on this builder, so the bundle holds only what the
            // inherited FragmentBuilder placed in it.
            CampaignsFragment_ fragment_ = new CampaignsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
