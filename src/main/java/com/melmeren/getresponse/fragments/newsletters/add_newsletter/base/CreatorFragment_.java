/*
 * Supplies CreatorFragment's dependencies and menu reference on top of the shared fragment setup.
 * onCreate runs init_, which fetches the shared instances, including the newsletter bean and the
 * newsletters manager. After the view is created, onViewCreated fires onViewChanged, which looks
 * up the navigation drawer fragment and then calls invokeOnTransitionEnd. The nested builder only
 * attaches its argument bundle, since this class reads no arguments itself.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreatorFragment_
    extends CreatorFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This swap makes the listener registration in init_ land on this fragment's own notifier;
        // the previous notifier is restored after super.onCreate so other fragments are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ comes first so the parent's onCreate already sees every injected field.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        if (contentView_ == null) {
            return null;
        }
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
        // The view reference is cleared so the destroyed hierarchy is not held; menuFragment is
        // not cleared here.
        contentView_ = null;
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
        sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
        // newslettersManager is set before any exit dialog can run, so the draft save path in
        // addDraftCallback can use it.
        newslettersManager = NewslettersManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The drawer is found through the fragment manager, not the view, so menuFragment is null
        // when no fragment with that id is present, and the menu lambdas in CreatorFragment would
        // then fail.
        menuFragment = ((MenuFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer));
        // Called only after menuFragment is assigned.
        invokeOnTransitionEnd();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CreatorFragment>
    {


        @Override
        public CreatorFragment build() {
            CreatorFragment_ fragment_ = new CreatorFragment_();
            // The builder's collected bundle becomes the fragment's arguments; this must happen
            // before the fragment is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
