/*
 * Subclass of the score page that does the work its annotations ask for. In onCreate it fills in
 * the services, the colours and the contactId argument, then restores the saved score; once the
 * view exists, it looks up every annotated view and then calls init. onCreate makes this
 * fragment's notifier current while init_ registers the fragment as a listener, so onViewCreated
 * later reaches onViewChanged through that notifier. onDestroyView drops the view references, and
 * FragmentBuilder_ creates instances with the contact id stored in their arguments.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.PlotView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactScorePageFragment_
    extends ContactScorePageFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier so it can be put back after
        // super.onCreate; the registration in init_ therefore lands on onViewChangedNotifier_
        // alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Argument key shared by the builder's contactId setter and by injectFragmentArguments_.
     */
    public static final String CONTACT_ID_ARG = "contactId";

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it produced one; otherwise inflates the score page layout
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_score_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view and every bound view so that none is held after the view is destroyed;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        emptyView = null;
        progressView = null;
        scrollView = null;
        leftLegendView = null;
        centerLegendView = null;
        rightLegendView = null;
        scoreView = null;
        scoreDateView = null;
        plotView = null;
        scoreEventsRecyclerView = null;
        animationContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The colours are read from the activity here, so they are already set before init and the
        // adapter use them.
        redColor = ContextCompat.getColor(getActivity(), R.color.red);
        greenColor = ContextCompat.getColor(getActivity(), R.color.green);
        injectFragmentArguments_();
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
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
        // Runs after the injections, so a recreated fragment starts with its saved score;
        // setDownloadedContact may overwrite it later.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view has been created, so internalFindViewById can find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((TextView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.emptyView));
        progressView = ((View) hasViews.internalFindViewById(R.id.contacts_page_progress));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.contacts_plot_scroll_view));
        leftLegendView = ((TextView) hasViews.internalFindViewById(R.id.contact_score_plot_legend_left));
        centerLegendView = ((TextView) hasViews.internalFindViewById(R.id.contact_score_plot_legend_center));
        rightLegendView = ((TextView) hasViews.internalFindViewById(R.id.contact_score_plot_legend_right));
        scoreView = ((TextView) hasViews.internalFindViewById(R.id.contact_score));
        scoreDateView = ((TextView) hasViews.internalFindViewById(R.id.contact_score_date));
        plotView = ((PlotView) hasViews.internalFindViewById(R.id.contact_score_plot));
        scoreEventsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.contact_score_events_recycler_view));
        animationContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.animation_container));
        // Every view field is assigned before init runs, because init uses the empty view, the
        // animation container and the recycler view.
        invokeOnTransitionEnd();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments, or a missing key, leave contactId as it was, which is null for a new
        // instance.
        if (args_!= null) {
            if (args_.containsKey(CONTACT_ID_ARG)) {
                contactId = args_.getString(CONTACT_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putInt("scoring", scoring);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With no saved bundle, as on first creation, scoring stays at 0.
        if (savedInstanceState == null) {
            return ;
        }
        scoring = savedInstanceState.getInt("scoring");
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ContactScorePageFragment> {

        @Override
        public ContactScorePageFragment build() {
            ContactScorePageFragment_ fragment_ = new ContactScorePageFragment_();
            // args holds whatever the setters stored, such as the contact id that
            // injectFragmentArguments_ reads back.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ contactId(String contactId) {
            args.putString(CONTACT_ID_ARG, contactId);
            return this;
        }

    }

}
