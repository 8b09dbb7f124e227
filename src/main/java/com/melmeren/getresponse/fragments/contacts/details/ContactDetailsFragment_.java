/*
 * Subclass of ContactDetailsFragment that fills in the parent's dependencies, fragment arguments
 * and saved state before the parent's onCreate runs, binds view fields once the view exists, and
 * routes options-menu actions. During onCreate it makes its own OnViewChangedNotifier the current
 * one, so init_ registers this object as that notifier's listener. onViewCreated then fires the
 * notifier, which calls onViewChanged; that method looks up each view through internalFindViewById
 * and finally calls start(). FragmentBuilder_ puts the contact and wrapView flag into the
 * arguments Bundle that injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.contacts.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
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

@GA("Contact Info")
@Subtitle(0)
public final class ContactDetailsFragment_ extends ContactDetailsFragment implements HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; CONTACT_ARG has the same
     * text as the literal "contact" used for saved state.
     */
    public final static String CONTACT_ARG = "contact";
    public final static String WRAP_VIEW_ARG = "wrapView";
    /**
     * Notifier owned by this fragment; it is the current notifier only while onCreate runs, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView; it is null before that call and after onDestroyView, and
     * then internalFindViewById returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and it is put back after
        // super.onCreate, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected helpers, the arguments and the
        // restored contact are already set when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and the type the caller expects decides T. A wrong pairing of id
        // and type therefore fails with a ClassCastException at the caller's assignment, not here.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflation here, unlike the page fragments, so whatever the parent
        // returns is kept, even null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent is torn down first, and then every bound view field is cleared so the
        // fragment holds no references into the destroyed hierarchy. The fields are bound again on
        // the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        viewPager = null;
        tabStrip = null;
        nameView = null;
        emailView = null;
        contactCampaign = null;
        toolbar = null;
        appBarLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // This must happen inside onCreate, while onViewChangedNotifier_ is the current notifier;
        // otherwise onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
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
        // This runs after injectFragmentArguments_, so a saved contact replaces the argument. On a
        // first creation savedInstanceState is null and the argument stands.
        restoreSavedInstanceState_(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as HasViews; contentView_ was already set by
        // onCreateView, so the lookups can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactDetailsFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that the inflated layout lacks leaves its field null.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.contact_details_pager));
        tabStrip = ((TabLayout) hasViews.internalFindViewById(R.id.contact_details_pager_tabs));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.contact_details_name));
        emailView = ((TextView) hasViews.internalFindViewById(R.id.contact_details_email));
        contactCampaign = ((TextView) hasViews.internalFindViewById(R.id.contact_details_campaign));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.custom_toolbar));
        // This id is read from com.melmeren.getresponse360.R, not this package's R.
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.appbar));
        // These two calls come after all fields are bound, so start() runs with the views in
        // place.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(CONTACT_ARG)) {
                // The field is set only when the key is present, so a fragment built without a
                // contact keeps the field's existing value.
                contact = ((Contact) args.getSerializable(CONTACT_ARG));
            }
            if (args.containsKey(WRAP_VIEW_ARG)) {
                wrapView = args.getBoolean(WRAP_VIEW_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the parent is called, so the parent sees the delete and edit
        // items.
        inflater.inflate(R.menu.contact_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete and edit consume the event by returning true; any other id falls through to the
        // parent.
        switch (item.getItemId()) {
            case R.id.contact_details_action_delete:
                deleteClick();
                return true;

            case R.id.contact_details_action_edit:
                editClick();
                return true;
            default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The literal "contact" is the key that restoreSavedInstanceState_ reads back.
        outState.putSerializable("contact", contact);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        contact = ((Contact) savedInstanceState.getSerializable("contact"));
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns this so calls can be
     * chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsFragment_.FragmentBuilder_, ContactDetailsFragment>
    {


        @Override
        public ContactDetailsFragment build() {
            ContactDetailsFragment_ fragment_ = new ContactDetailsFragment_();
            // The arguments are attached at build time, so injectFragmentArguments_ finds them
            // when onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactDetailsFragment_.FragmentBuilder_ contact(Contact contact) {
            args.putSerializable(CONTACT_ARG, contact);
            return this;
        }

        public ContactDetailsFragment_.FragmentBuilder_ wrapView(boolean wrapView) {
            args.putBoolean(WRAP_VIEW_ARG, wrapView);
            return this;
        }

    }
}
