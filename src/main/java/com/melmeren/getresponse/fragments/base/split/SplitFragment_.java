/*
 * Subclass that wires up the annotated SplitFragment: onCreate injects the shared services and
 * restores the selection and split flag from the saved bundle, and onViewCreated fires the
 * view-changed notification that runs the campaign observer setup once views exist.
 * onSaveInstanceState writes the same two keys back, so the pair round-trips across recreation.
 * The static builder creates instances that carry arguments.
 */
package com.melmeren.getresponse.fragments.base.split;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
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

import java.io.Serializable;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitFragment_<T extends Serializable>
    extends SplitFragment<T>
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ registers, so the
        // listener lands here; the previous one is then restored for any enclosing component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever view the superclass returns, so later id lookups search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Reads getActivity(), so this relies on the fragment being attached when onCreate runs.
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
        // Restored before super.onCreate, so the selection and split flag are in place for the
        // base lifecycle.
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static <T extends Serializable>FragmentBuilder_<T> builder() {
        return new FragmentBuilder_<T>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putBoolean("splitActive", splitActive);
        outState.putSerializable("selectedObject", selectedObject);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the fields keep their defaults: no selection and
        // split off.
        if (savedInstanceState == null) {
            return ;
        }
        splitActive = savedInstanceState.getBoolean("splitActive");
        selectedObject = savedInstanceState.getSerializable("selectedObject");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on each view creation, so the campaign observer is connected again after every
        // onDestroyView and onCreateView cycle.
        invokeOnTransitionEnd();
        initCampaignObservers();
    }

    public static class FragmentBuilder_<T extends Serializable>
        extends FragmentBuilder<FragmentBuilder_<T> , SplitFragment<T>>
    {
        @Override
        public SplitFragment<T> build() {
            // Always builds the wired subclass, returned under the SplitFragment type.
            SplitFragment_<T> fragment_ = new SplitFragment_<T>();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
