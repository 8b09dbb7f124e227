/*
 * The AndroidAnnotations subclass of EmptyDetailsFragment, which injects the base fragment's
 * helpers and manages its root view. onCreate swaps in this fragment's view-change notifier while
 * init_ fills the fields and registers the listener, then restores the previous notifier.
 * onCreateView keeps the root view so internalFindViewById can look up ids in it. onViewCreated
 * fires the notifier, which leads to invokeOnTransitionEnd. builder() creates new instances
 * carrying arguments.
 */
package com.melmeren.getresponse.fragments.base.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class EmptyDetailsFragment_
        extends EmptyDetailsFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener in init_ attaches this fragment to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup returns null before onCreateView and after onDestroyView, when no root view
        // is held.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass returns no view, the layout is inflated here without being attached to
        // the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_empty_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes any view lookup after the view is destroyed return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // These fields belong to BaseAAFragment. All but the application come from getActivity, so
        // this must run while the fragment is attached.
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after super.onViewCreated, when the root view is already stored for
        // lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs once for each view creation, through the notifier fired in onViewCreated.
        invokeOnTransitionEnd();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, com.melmeren.getresponse.fragments.base.details.EmptyDetailsFragment> {

        @Override
        public com.melmeren.getresponse.fragments.base.details.EmptyDetailsFragment build() {
            // The builder's collected arguments are set on the new instance before it is returned.
            EmptyDetailsFragment_ fragment_ = new EmptyDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
