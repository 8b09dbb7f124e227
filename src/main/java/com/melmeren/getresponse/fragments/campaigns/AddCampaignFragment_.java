/*
 * Subclass of AddCampaignFragment that injects its collaborators, reads the previousViewRect
 * argument, binds views, and offers the builder used to create it. onCreate makes this instance's
 * notifier the current one, runs init_ to fill the shared fields and register this fragment as a
 * view listener, and then restores the previous notifier. After the view is created, onViewCreated
 * fires onViewChanged. That method looks up the three views, wires the button click to
 * addCampaign, and calls invokeOnTransitionEnd, makeAnimation and init in that order.
 * onDestroyView nulls the view references, and they are bound again when the next view is created.
 */
package com.melmeren.getresponse.fragments.campaigns;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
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

@GA("Add campaign")
@Title(R.string.add_campaign)
public final class AddCampaignFragment_
        extends AddCampaignFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which the builder stores the reveal rectangle and from which
     * injectFragmentArguments_ reads it.
     */
    public static final String PREVIOUS_VIEW_RECT_ARG = "previousViewRect";

    private View contentView_;

    /**
     * Holds the listeners registered during init_ and notifies them when the view has been
     * created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the one that registerOnViewChangedListener adds to. The previous
        // notifier is restored after super.onCreate, so registrations by other instances do not
        // land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so bindings made in
        // onViewChanged at those times yield null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view supplied by the parent class if there is one, and inflates
        // fragment_add_campaign only when that is null. It is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_campaign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the view and its child references are dropped
        // here; onViewChanged binds them again for the next view.
        contentView_ = null;
        campaignName = null;
        nameContainer = null;
        addCampaignButton = null;
    }

    /**
     * Runs before super.onCreate, so the base-class fields and campaignsManager are already set
     * when the parent's onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must run after getArguments() is available, which is the case during onCreate; a Rect
        // under the key replaces previousViewRect.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddCampaignFragment_.FragmentBuilder_ builder() {
        return new AddCampaignFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        campaignName = (EditText) hasViews.internalFindViewById(R.id.campaign_name);
        nameContainer = (TextInputLayout) hasViews.internalFindViewById(R.id.name_container);
        addCampaignButton = (TextView) hasViews.internalFindViewById(R.id.add_campaign_button);
        // Skips the click wiring when the layout has no add_campaign_button.
        if (addCampaignButton!= null) {
            addCampaignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addCampaign();
                }
            });
        }
        // makeAnimation runs before init, so the layout listener is attached before the field
        // requests focus and the text watcher is added.
        invokeOnTransitionEnd();
        makeAnimation();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no rectangle under the key, previousViewRect keeps its current
        // value.
        if (args_!= null) {
            if (args_.containsKey(PREVIOUS_VIEW_RECT_ARG)) {
                previousViewRect = ((Rect) args_.getParcelable(PREVIOUS_VIEW_RECT_ARG));
            }
        }
    }

    /**
     * Collects arguments in the inherited args bundle; build() attaches them to a new subclass
     * instance.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<AddCampaignFragment_.FragmentBuilder_, AddCampaignFragment>
    {


        @Override
        public AddCampaignFragment build() {
            AddCampaignFragment_ fragment_ = new AddCampaignFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddCampaignFragment_.FragmentBuilder_ previousViewRect(Rect previousViewRect) {
            // This literal matches PREVIOUS_VIEW_RECT_ARG, which is the key
            // injectFragmentArguments_ reads.
            args.putParcelable("previousViewRect", previousViewRect);
            return this;
        }

    }

}
