/*
 * Wires GlobalSearchFragment at runtime for AndroidAnnotations: it fills the injected managers,
 * services and settings, restores the saved filter and contact count, binds the recycler and empty
 * views, and inflates the search menu. During onCreate, its own view notifier is installed so
 * init_ can register the fragment as a listener. onViewCreated then fires that notifier, whose
 * onViewChanged binds the views and calls init. View references are cleared in onDestroyView and
 * bound again when the next view is created. Instances come from builder().
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.GlobalSearchAdapter_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.AutomationManager_;
import com.melmeren.getresponse.managers.AutorespondersManager_;
import com.melmeren.getresponse.managers.ContactsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.FormsManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LandingPagesManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.managers.WebinarsManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Global search")
public final class GlobalSearchFragment_
    extends GlobalSearchFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so registerOnViewChangedListener
        // attaches to it. The previous notifier is then put back, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored a root view, and again after onDestroyView
        // has cleared it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only when the superclass supplied no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_global_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the destroyed hierarchy is not held. They stay null until
        // onViewChanged binds them again, so nothing may touch them in between.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        emptyView = null;
    }

    /**
     * Uses getActivity(), so the fragment must be attached, as it is during onCreate. Injection
     * comes before restoring saved state, and setHasOptionsMenu(true) makes the system call
     * onCreateOptionsMenu.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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
        globalSearchAdapter = GlobalSearchAdapter_.getInstance_(getActivity());
        newslettersManager = NewslettersManager_.getInstance_(getActivity());
        autorespondersManager = AutorespondersManager_.getInstance_(getActivity());
        formsManager = FormsManager_.getInstance_(getActivity());
        landingPagesManager = LandingPagesManager_.getInstance_(getActivity());
        webinarsManager = WebinarsManager_.getInstance_(getActivity());
        automationManager = AutomationManager_.getInstance_(getActivity());
        contactsManager = ContactsManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and then runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GlobalSearchFragment_.FragmentBuilder_ builder() {
        return new GlobalSearchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound before init runs, because init uses each of them.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.recyclerView));
        emptyView = ((TextView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.emptyView));
        invokeOnTransitionEnd();
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates the menu before calling the superclass, so GlobalSearchFragment can find
        // R.id.global_search in it.
        menuInflater.inflate(R.menu.global_search, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putString("filter", filter);
        outState.putInt("contactsCount", contactsCount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no saved state, so filter keeps its initial empty value.
        if (savedInstanceState == null) {
            return ;
        }
        filter = savedInstanceState.getString("filter");
        contactsCount = savedInstanceState.getInt("contactsCount");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GlobalSearchFragment_.FragmentBuilder_, GlobalSearchFragment>
    {


        @Override
        public GlobalSearchFragment build() {
            GlobalSearchFragment_ fragment_ = new GlobalSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
