/*
 * Subclass of DetailsPageFragment that supplies its helpers, inflates its layout and binds its six
 * text views. onCreate runs init_ while this fragment's own notifier is installed, so the listener
 * registration inside init_ lands on that notifier. onViewCreated then fires the notifier, which
 * calls onViewChanged to look up the views and run the parent's transition and observer hooks.
 * onDestroyView drops the content view and each bound view, and FragmentBuilder_ creates instances
 * of this subclass with the builder's arguments.
 */
package com.melmeren.getresponse.fragments.account.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailsPageFragment_
    extends DetailsPageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before the view exists and again after
     * onDestroyView, and internalFindViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance: init_ registers the fragment with it and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier for init_ and super.onCreate, so
        // registerOnViewChangedListener targets it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view tree, lookups return null instead of failing on a null root.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the layout is inflated
        // unattached, and the fragment manager attaches it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_details_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views after super.onDestroyView releases the old
        // hierarchy while the fragment object itself stays alive.
        contentView_ = null;
        city = null;
        phone = null;
        company = null;
        state = null;
        zip = null;
        country = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Settings_ and SharedSettings_ are new objects for each fragment; the other helpers come
        // from the getInstance_ calls. getActivity is available here because onCreate runs after
        // attachment.
        settings = new com.melmeren.getresponse.data.settings.Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Must run while onCreate has this fragment's notifier installed, or the registration
        // would go to whichever notifier was current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        this.dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        this.toastUtils = ToastUtils_.getInstance_(getActivity());
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the view source, so onViewChanged searches the contentView_ that
        // was just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DetailsPageFragment_.FragmentBuilder_ builder() {
        return new DetailsPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is not in the inflated layout; each cast assumes the id
        // belongs to a TextView.
        city = ((TextView) hasViews.internalFindViewById(R.id.detail_city_value));
        phone = ((TextView) hasViews.internalFindViewById(R.id.detail_phone_value));
        company = ((TextView) hasViews.internalFindViewById(R.id.detail_company_value));
        state = ((TextView) hasViews.internalFindViewById(R.id.detail_state_value));
        zip = ((TextView) hasViews.internalFindViewById(R.id.detail_zip_value));
        country = ((TextView) hasViews.internalFindViewById(R.id.detail_country_value));
        // Called only after all six fields are assigned, so the parent's transition and observer
        // hooks can use them.
        invokeOnTransitionEnd();
        initObservers();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DetailsPageFragment_.FragmentBuilder_, DetailsPageFragment>
    {


        @Override
        public DetailsPageFragment build() {
            // Builds the subclass rather than DetailsPageFragment, so the injection and binding
            // above take effect; the builder's args become the fragment arguments.
            DetailsPageFragment_ fragment_ = new DetailsPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
