/*
 * Concrete subclass of SavedSearchesFragment that does the wiring its annotations describe.
 * onCreate registers this object on its own OnViewChangedNotifier and fills the inherited service
 * fields. onViewCreated fires that notifier, and onViewChanged then binds pullDownView, emptyView,
 * progressView and recyclerView before it calls init. onDestroyView drops those references again.
 * Instances come from builder(), which attaches the collected arguments.
 */
package com.melmeren.getresponse.fragments.contacts.saved;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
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

@Title(R.string.saved_searches)
@Subtitle(R.string.empty)
@GA("Saved Searches")
public final class SavedSearchesFragment_
        extends SavedSearchesFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own while init_ and super.onCreate
        // run, so the registration inside init_ lands on onViewChangedNotifier_. The earlier
        // notifier is restored right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists or after onDestroyView, rather than throwing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root that the parent builds with wrapView so internalFindViewById can search
        // it. Nothing is inflated here as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and all four bound views so none of them outlive the view; the next
        // onViewCreated binds them again.
        contentView_ = null;
        pullDownView = null;
        emptyView = null;
        progressView = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Fills the inherited services before super.onCreate, so the base class can already use
        // them. It calls getActivity(), so the fragment must be attached by now.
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
        // Runs after the parent has handled the new view and calls back into onViewChanged with
        // this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four views are bound before init, because init and listCallback read every one of
        // them.
        pullDownView = (SwipeRefreshLayout) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView);
        emptyView = (TextView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.emptyView);
        progressView = hasViews.internalFindViewById(R.id.progress);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.recyclerView);
        invokeOnTransitionEnd();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SavedSearchesFragment> {

        @Override
        public SavedSearchesFragment build() {
            // Returns the concrete subclass, so the wiring above always applies, with the
            // builder's arguments attached.
            SavedSearchesFragment_ fragment_ = new SavedSearchesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
