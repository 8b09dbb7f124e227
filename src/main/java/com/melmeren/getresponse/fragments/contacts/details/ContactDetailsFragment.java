/*
 * Shows one contact: a header with name, email and campaign, a tabbed pager with details, score
 * and activity-history pages, and a collapsing app bar whose offset switches the toolbar title.
 * Views and arguments are injected by annotations. start runs once views are bound; it needs a
 * contact and a loaded campaign map, otherwise it navigates back, and it then builds the pager,
 * fills the header and fetches the full contact for the pages. The delete menu item confirms first
 * and then calls the API with deleteCallback, which onConnectCallbacks connects. shouldBack is
 * checked after start and whenever the fragment is shown again.
 */
package com.melmeren.getresponse.fragments.contacts.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.github.kubatatami.judonetworking.exceptions.HttpException;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.TabbedViewPagerAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.contacts.add.AddContactFragment_;
import com.melmeren.getresponse.fragments.contacts.details.pages.ContactActivityHistoryPageFragment_;
import com.melmeren.getresponse.fragments.contacts.details.pages.ContactDetailsPageFragment_;
import com.melmeren.getresponse.fragments.contacts.details.pages.ContactPageFragment;
import com.melmeren.getresponse.fragments.contacts.details.pages.ContactScorePageFragment_;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.ui.contacts.lists.all_contacts.AllContactListFragment;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;
import com.melmeren.getresponse.utils.ui.ViewPagerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@GA("Contact Info")
@Subtitle(0)
@EFragment
@OptionsMenu(R.menu.contact_details)
public class ContactDetailsFragment extends BaseAAFragment implements AppBarLayout.OnOffsetChangedListener {

    @ViewById(com.melmeren.getresponse360.R.id.appbar)
    protected AppBarLayout appBarLayout;

    @ViewById(R.id.custom_toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.contact_details_name)
    protected TextView nameView;

    @ViewById(R.id.contact_details_email)
    protected TextView emailView;

    @ViewById(R.id.contact_details_campaign)
    protected TextView contactCampaign;

    @ViewById(R.id.contact_details_pager)
    protected ViewPager viewPager;

    @ViewById(R.id.contact_details_pager_tabs)
    protected TabLayout tabStrip;

    @FragmentArg
    protected boolean wrapView;

    @FragmentArg
    @InstanceState
    protected Contact contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapped layout is used only when the argument asks for it, landscape is enabled and
        // the device is not in portrait; otherwise the layout is inflated without attaching it to
        // the container.
        if (wrapView && isLandscapeEnabled() && !isPortrait()) {
            return wrapView(inflater, container, R.layout.fragment_contact_details);
        } else {
            return inflater.inflate(R.layout.fragment_contact_details, container, false);
        }
    }

    @OptionsItem(2131362075)
    protected void deleteClick() {
        // The event is sent before the dialog, so a tap counts even if the user declines; the
        // delete request is made only from the confirming button.
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "deleteContact");
        MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.this_contact_will_be_deleted, (dialog, which) -> {
            connection.getApi().deleteContact(contact.getId(), generateCallback(deleteCallback));
        });
    }

    @OptionsItem(2131362076)
    protected void editClick() {
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "editContact");
        // Passes the current contact, which may already be the downloaded version that replaced
        // the argument.
        getMainActivity().openFragment(AddContactFragment_.builder().contact(contact).build(), true);
    }

    @AfterViews
    protected void start() {
        // Posted to the handler, so the check runs after start has returned rather than during
        // view binding.
        handler.post(() -> {
            if (shouldBack()) {
                back();
            }
        });

        // Both are required because showContactDetails reads the campaign map and every step
        // dereferences contact.
        if (contact != null && data.getCampaignMapObserver().get() != null) {
            buildViewPager();
            showContactDetails();
            downloadMoreData();
        } else {
            back();
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        callbacksConnector.connectCallback(deleteCallback);
    }

    private void downloadMoreData() {
        // On success the field is replaced and the contact is pushed to each page. Pages not yet
        // created return null, are skipped and get nothing from this call.
        connection.getApi().contact(contact.getId(), new FragmentCallback.Builder<Contact>(this)
                .onSuccess((summary) -> {
                    contact = summary;
                    for (int i = 0; i < tabStrip.getTabCount(); i++) {
                        ContactPageFragment pageFragment = getPageFragment(i);
                        if (pageFragment != null) {
                            pageFragment.setDownloadedContact(summary);
                        }
                    }

                })
                .build());
    }

    private void showContactDetails() {
        // Without a name, the email fills the name slot and the separate email row is hidden.
        if (contact.hasName()) {
            nameView.setText(contact.getName());
            emailView.setText(contact.getEmail());
            emailView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(contact.getEmail());
            emailView.setVisibility(View.GONE);
        }


        if (contact.getCampaign() != null) {
            // The campaign is looked up by id in the loaded map; an id missing from the map shows
            // empty text.
            Campaign campaign = data.getCampaignMapObserver().get().get(contact.getCampaignId());
            contactCampaign.setText(campaign != null ? campaign.getName() : "");
        } else {
            contactCampaign.setText("");
        }
    }

    private void buildViewPager() {
        // The details page receives the whole contact, while the score and history pages receive
        // only its id.
        new TabbedViewPagerAdapter.Builder(this)
                .addPage(R.string.details, ContactDetailsPageFragment_.builder().contact(contact).build(), "Contact Info")
                .addPage(R.string.score, ContactScorePageFragment_.builder().contactId(contact.getId()).build(), "Contact Score")
                .addPage(R.string.activity_history, ContactActivityHistoryPageFragment_.builder().contactId(contact.getId()).build(), "Contact Activity")
                .build()
                .attach(tabStrip, viewPager, getScreenName());
    }

    @Override
    protected void setTitle(String title) {
        // In the right container the title goes to this fragment's own toolbar instead of the
        // superclass handling.
        if (!isInRightContainer()) {
            super.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    @Override
    public boolean onBack() {
        return back(AllContactListFragment.class.getSimpleName());
    }

    @Override
    protected Toolbar getCustomToolbar() {
        // The toolbar is kept when landscape is disabled, or when in landscape inside the right
        // container. For example, landscape enabled and in portrait hides it and returns null.
        if (!isLandscapeEnabled() || (!isPortrait() && isInRightContainer())) {
            return toolbar;
        } else {
            toolbar.setVisibility(View.GONE);
            return null;
        }
    }

    Callback<Void> deleteCallback = new DialogCallback.Builder<Void>(this)
            .onError((exception) -> {
                // Only a 404 is handled, as an already deleted contact: it shows an info toast and
                // then follows the same path as success. This lambda does nothing for other
                // errors.
                if (exception instanceof HttpException && ((HttpException) exception).getCode() == 404) {
                    toastUtils.showInfo(R.string.contact_already_deleted, true);
                    goBackAfterDelete();
                }
            })
            .onSuccess((v) -> {
                connection.getApi().summary(data.getSummaryStatisticsObserver());
                goBackAfterDelete();
            })
            .build();

    private void goBackAfterDelete() {
        // Clears the connection cache and notifies current-campaign observers so the deletion
        // shows up elsewhere; navigation back happens only in portrait.
        connection.clearMemoryCache(10);
        data.getCurrentCampaign().notifyObservers();
        if (isPortrait()) {
            back();
        }
    }

    protected ContactPageFragment getPageFragment(int position) {
        // The cast requires every pager page to be a ContactPageFragment.
        return (ContactPageFragment) ViewPagerUtils.getActiveFragment(getChildFragmentManager(), viewPager, position);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset turns more negative as the bar collapses: -30 shows the contact title, while
        // -10 or 0 clears it.
        if (offset < -20) {
            setTitle(getContactTitle());
        } else {
            setTitle("");
        }
    }

    private String getContactTitle() {
        return contact.hasName() ? contact.getName() : contact.getEmail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added in onResume and removed in onPause, so each resume adds exactly one registration.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    public void hideAppBarLayout() {
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Applies the same back check when a hidden fragment becomes visible again.
        if (!hidden && shouldBack()) {
            back();
        }
    }

    protected boolean shouldBack() {
        // True only with an attached main activity, outside the right container, in landscape,
        // with a target fragment set and while visible.
        return getMainActivity() != null && !isInRightContainer() && !isPortrait() && getTargetFragment() != null && !isHidden();
    }

    /**
     * Unlike start, nothing happens when the campaign map is missing, and there is no check that
     * contact is non-null.
     */
    public void reload() {
        if (data.getCampaignMapObserver().get() != null) {
            buildViewPager();
            downloadMoreData();
            showContactDetails();
        }
    }
}
