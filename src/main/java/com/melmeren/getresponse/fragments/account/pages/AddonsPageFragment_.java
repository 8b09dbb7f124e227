/*
 * Concrete subclass of AddonsPageFragment that wires in its dependencies and views and then starts
 * it. onCreate fills the shared fields (settings, data container, managers) through init_, and
 * onCreateView inflates the page layout. onViewCreated fires the notifier this fragment registered
 * with, so onViewChanged looks up the list and empty views by id and calls start. onDestroyView
 * drops the view references, and the nested builder creates instances that carry an argument
 * bundle.
 */
package com.melmeren.getresponse.fragments.account.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public final class AddonsPageFragment_
        extends AddonsPageFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this instance's notifier is current, so registerOnViewChangedListener
        // attaches this fragment to it. Restoring the previous notifier afterwards leaves the
        // global one as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, when no content view
        // is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may supply a view, and the add-ons layout is inflated only when it returns
        // null. attachToRoot is false because the fragment framework attaches the returned view
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_addons_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the held views lets the destroyed hierarchy be released while the fragment
        // instance lives on. They are bound again on the next onViewChanged.
        contentView_ = null;
        addonsList = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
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
        // Runs after super so the content view exists, which triggers onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddonsPageFragment_.FragmentBuilder_ builder() {
        return new AddonsPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addonsList = ((ListView) hasViews.internalFindViewById(R.id.addons_list));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.addons_empty));
        // start runs last, once addonsList and emptyView are bound, because it calls methods on
        // both.
        invokeOnTransitionEnd();
        start();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AddonsPageFragment_.FragmentBuilder_, AddonsPageFragment> {


        @Override
        public AddonsPageFragment build() {
            AddonsPageFragment_ fragment_ = new AddonsPageFragment_();
            // args is the bundle collected by the builder, and it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
