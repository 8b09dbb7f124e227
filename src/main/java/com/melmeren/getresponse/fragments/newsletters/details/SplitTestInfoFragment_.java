/*
 * Wires up a SplitTestInfoFragment at runtime. onCreate injects the settings wrappers and the
 * shared helpers. onCreateView supplies the split-test info layout when the parent returns no
 * view. onViewCreated fires the notifier, whose listener, this fragment, looks up the four text
 * views through internalFindViewById and then calls invokeOnTransitionEnd. onDestroyView clears
 * those references, and builder() is the way to create instances with an argument bundle attached.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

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

public final class SplitTestInfoFragment_ extends SplitTestInfoFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Root of the inflated layout. It is null before onCreateView and after onDestroyView, and in
     * that state internalFindViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Per-instance notifier: init_ registers this fragment on it, and onViewCreated fires it once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SplitTestInfoFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and returns the old one. init_
        // must run inside this window so its registration lands here, and the old notifier is
        // restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view produced by the parent class wins. The fixed layout is inflated only as a
        // fallback, with attachToRoot false because the fragment's container adds it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_splittest_info, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.typeOfTest = null;
        this.testLength = null;
        this.testWinner = null;
        this.testTypeOfSend = null;
    }

    /**
     * Settings wrappers are built fresh on each call, while the other helpers come from
     * getInstance_ with the host activity. It runs from onCreate, when the fragment is already
     * attached, so getActivity() is available.
     */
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

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplitTestInfoFragment_.FragmentBuilder_ builder() {
        return new SplitTestInfoFragment_.FragmentBuilder_();
    }

    /**
     * Each lookup returns null if the id is missing from the layout, so a field can stay null even
     * after binding.
     */
    public void onViewChanged(HasViews hasViews) {
        this.typeOfTest = ((TextView) hasViews.internalFindViewById(R.id.type_of_test));
        this.testLength = ((TextView) hasViews.internalFindViewById(R.id.test_length));
        this.testWinner = ((TextView) hasViews.internalFindViewById(R.id.test_winner));
        this.testTypeOfSend = ((TextView) hasViews.internalFindViewById(R.id.test_type_of_send));

        invokeOnTransitionEnd();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<SplitTestInfoFragment_.FragmentBuilder_, SplitTestInfoFragment> {
        /**
         * The builder's accumulated argument bundle is attached before the fragment is returned.
         */
        public SplitTestInfoFragment build() {
            SplitTestInfoFragment_ fragment_ = new SplitTestInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
