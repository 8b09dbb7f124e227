/*
 * Subclass of AccountActivitySettingsFragment that supplies its helpers and preferences, inflates
 * its layout, binds the seven checkboxes and wires the Done menu entry. onCreate runs init_ with
 * this fragment's notifier installed, so the listener registration in init_ reaches it, and init_
 * also creates the AccountActivitySettings_ accessor and turns on the options menu. After the view
 * is created, the notifier calls onViewChanged, which binds every checkbox and then calls the
 * parent's init to load the stored flags. The menu callbacks inflate the done menu and send its
 * item to doneClick. onDestroyView drops the root and all bound checkboxes.
 */
package com.melmeren.getresponse.fragments.account_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.AccountActivitySettings_;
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

@GA(value = "Account Activity Settings")
@Subtitle(R.string.empty)
@Title(R.string.account_activity_settings)
public final class AccountActivitySettingsFragment_
    extends AccountActivitySettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, and it is null
     * outside the view's lifetime.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance: init_ registers with it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier for init_ and super.onCreate, then restore the previous
        // one so outer code sees its own notifier again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before the view exists or after it is destroyed, lookups return null instead of failing
        // on a null root.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, the settings layout is inflated here unattached, and the
        // fragment manager attaches it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_activity_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root and all seven checkboxes after super.onDestroyView releases the old
        // hierarchy; onViewChanged binds them again for a new view.
        super.onDestroyView();
        contentView_ = null;
        newslettersView = null;
        autorespondersView = null;
        formsView = null;
        landingPageView = null;
        webinarsView = null;
        contactsView = null;
        automationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new com.melmeren.getresponse.data.settings.Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // A new preferences accessor is built for each fragment from the activity; the parent's
        // init and saveSettings both depend on it.
        accountActivitySettings = new AccountActivitySettings_(getActivity());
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
        // Without this call the system would never invoke onCreateOptionsMenu, and the Done entry
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountActivitySettingsFragment_.FragmentBuilder_ builder() {
        return new AccountActivitySettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id belongs to a CheckBox; an id missing from the layout leaves
        // that field null.
        newslettersView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_newsletters));
        autorespondersView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_autoresponders));
        formsView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_forms));
        landingPageView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_landing_pages));
        webinarsView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_webinars));
        contactsView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_contacts));
        automationView = ((CheckBox) hasViews.internalFindViewById(R.id.filter_automation));
        invokeOnTransitionEnd();
        // Runs the parent's init only after every checkbox is bound, because it sets the checked
        // state of all seven.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The done menu is inflated before super runs, so any items the base class adds come after
        // it.
        menuInflater.inflate(R.menu.done, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Done entry is handled here; returning true marks it consumed, and every other
        // item goes to super.
        if (item.getItemId() == R.id.menu_done) {
            doneClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccountActivitySettingsFragment_.FragmentBuilder_, AccountActivitySettingsFragment>
    {


        @Override
        public AccountActivitySettingsFragment build() {
            // Builds the subclass so the injection, binding and menu wiring take effect; the
            // builder's args become the fragment arguments.
            AccountActivitySettingsFragment_ fragment_ = new AccountActivitySettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
