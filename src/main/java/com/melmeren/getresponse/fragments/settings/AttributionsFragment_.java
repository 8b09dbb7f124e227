/*
 * Concrete fragment created in place of AttributionsFragment; it fills in the base class's
 * injected fields and views through the AndroidAnnotations runtime. onCreate installs this
 * fragment's own OnViewChangedNotifier while init_ assigns settings, managers and utilities, and
 * then it restores the previous notifier. onCreateView keeps the root view. onViewCreated then
 * fires the notifier, whose callback onViewChanged looks up the RecyclerView and calls start.
 * Lookups search only inside contentView_, which onDestroyView clears. Instances come from
 * builder(), which copies the builder's arguments onto the new fragment.
 */
package com.melmeren.getresponse.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Title(R.string.attributions)
@GA("Attributions")
public final class AttributionsFragment_
        extends AttributionsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root of all id lookups. It is null before onCreateView and after onDestroyView, and while it
     * is null internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registerOnViewChangedListener
        // call inside init_ attaches this fragment to onViewChangedNotifier_. Restoring the
        // previous notifier afterwards leaves the static slot as it was.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so injected fields are already set if base class code
        // in onCreate uses them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null both before a view exists and when the id is not in the layout.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only a null result falls back to inflating
        // fragment_attributions, with attachToRoot false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_attributions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references lets the old hierarchy be released while the fragment
        // object itself stays alive.
        attributionsRecyclerView = null;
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
        // Triggers onViewChanged for this fragment, which is why start always runs after the view
        // has been created and bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding comes first, then invokeOnTransitionEnd, then start; start dereferences
        // attributionsRecyclerView, so this assignment must stay ahead of it.
        attributionsRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.attributions_recycler_view);
        invokeOnTransitionEnd();
        start();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AttributionsFragment> {

        @Override
        public AttributionsFragment build() {
            AttributionsFragment_ attributionsFragment_ = new AttributionsFragment_();
            // args holds whatever was set on the builder; the shown fragment code reads no
            // arguments.
            attributionsFragment_.setArguments(args);
            return attributionsFragment_;
        }
    }
}
