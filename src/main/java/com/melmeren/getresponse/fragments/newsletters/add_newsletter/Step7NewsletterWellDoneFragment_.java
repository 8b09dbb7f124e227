/*
 * Supplies the confirmation fragment's dependencies, view fields and two arguments, then starts it
 * once its view exists. onCreate runs init_, which fetches the shared instances and copies the
 * arguments before the parent's onCreate runs. After the view is built, onViewCreated fires
 * onViewChanged, which binds the two text views and the OK button and then calls
 * invokeOnTransitionEnd and start. The nested builder is how callers create the fragment with
 * arguments: values it puts in the bundle are read back by injectFragmentArguments_ under the same
 * keys.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDateTime;

@GA("Message Sent Confirmation")
@Title(R.string.new_message)
public final class Step7NewsletterWellDoneFragment_
    extends Step7NewsletterWellDoneFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's setter and injectFragmentArguments_; changing it on one
     * side only would leave gaDimensions unset.
     */
    public final static String GA_DIMENSIONS_ARG = "gaDimensions";
    public final static String SCHEDULE_LOCAL_DATE_TIME_ARG = "scheduleLocalDateTime";
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ registers on it and not on another fragment's notifier; the previous
        // one is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the fetched
        // instances and the copied arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: the caller's expected type must match the view's real class, or the
        // failure shows up at the caller's assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These view references are cleared along with the view so a destroyed hierarchy is not
        // kept alive; onViewChanged looks them up again when a new view is created.
        additionalInfoView = null;
        scheduleView = null;
    }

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
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the parent's onViewCreated, so view binding and start happen on a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Neither lookup is checked, so either field is null if the layout has no view with that
        // id.
        additionalInfoView = ((TextView) hasViews.internalFindViewById(R.id.well_done_additional_info));
        scheduleView = ((TextView) hasViews.internalFindViewById(R.id.well_done_schedule));
        View view_well_done_ok = hasViews.internalFindViewById(R.id.well_done_ok);
        // The click listener is attached only when the layout contains the OK button; otherwise
        // okClick can never run from this view.
        if (view_well_done_ok!= null) {
            view_well_done_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Step7NewsletterWellDoneFragment_.this.okClick();
                }

            }
            );
        }
        // Both calls come after the view fields and the listener are set, so they can use them.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves the field at its current value; a value of another type stored
            // under the key throws ClassCastException here, during onCreate.
            if (args_.containsKey(GA_DIMENSIONS_ARG)) {
                gaDimensions = ((HashMap<Integer, String> ) args_.getSerializable(GA_DIMENSIONS_ARG));
            }
            if (args_.containsKey(SCHEDULE_LOCAL_DATE_TIME_ARG)) {
                scheduleLocalDateTime = ((LocalDateTime) args_.getSerializable(SCHEDULE_LOCAL_DATE_TIME_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, Step7NewsletterWellDoneFragment>
    {


        @Override
        public Step7NewsletterWellDoneFragment build() {
            Step7NewsletterWellDoneFragment_ fragment_ = new Step7NewsletterWellDoneFragment_();
            // The builder's collected arguments are attached before the fragment is returned, and
            // Android allows setArguments only before the fragment is attached, so build must be
            // called before the fragment is added.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().gaDimensions(map).scheduleLocalDateTime(time).build() gives a
         * fragment whose gaDimensions and scheduleLocalDateTime fields hold those values once
         * onCreate has run.
         */
        public FragmentBuilder_ gaDimensions(HashMap<Integer, String> gaDimensions) {
            args.putSerializable(GA_DIMENSIONS_ARG, gaDimensions);
            return this;
        }

        public FragmentBuilder_ scheduleLocalDateTime(LocalDateTime scheduleLocalDateTime) {
            args.putSerializable(SCHEDULE_LOCAL_DATE_TIME_ARG, scheduleLocalDateTime);
            return this;
        }

    }

}
