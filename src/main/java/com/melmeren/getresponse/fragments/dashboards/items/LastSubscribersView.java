/*
 * Dashboard card that lists the SUBSCRIBERS_COUNT newest contacts and a "see all" button labelled
 * with the current campaign's contact amount. bind sets up the button, then asks ContactsManager
 * for the latest contacts. On success it rebuilds one row per contact, and tapping a row opens
 * that contact's details. On error it clears the rows and hides the button.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.fragments.contacts.details.ContactDetailsFragment;
import com.melmeren.getresponse.fragments.contacts.details.ContactDetailsFragment_;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.ui.contacts.lists.lastSubscribed.LastSubscribedContactListFragment;
import com.melmeren.getresponse.views.dashboard.ContactItemView;
import com.melmeren.getresponse.views.dashboard.ContactItemView_;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.ocpsoft.prettytime.PrettyTime;

@EViewGroup(R.layout.view_dashboard_last_subscribers)
public class LastSubscribersView extends DashboardView<Void> {

    /**
     * Number of contacts requested from getLastContacts, so at most this many rows are expected.
     */
    private static final int SUBSCRIBERS_COUNT = 3;

    @Bean
    ContactsManager contactManager;

    @ViewById(R.id.see_all_button)
    TextView seeAllButton;

    @ViewById(R.id.items_container)
    LinearLayout itemsContainer;

    public static String ITEM_ID = "LAST_SUBSCRIBERS";

    /**
     * Registers the card with its id, title, priority and isPermitted check, plus two further
     * arguments whose meaning is set by DashboardManagerItem.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(
            ITEM_ID, R.string.last_subscribers, DashboardManagerItem.PRIORITY_LAST_SUBSCRIBERS,
            LastSubscribersView::isPermitted, context -> null
            , false);

    public static boolean isPermitted(PermissionManager permissionManager) {
        return permissionManager.isGrantedReadEmailAnalytics();
    }

    public LastSubscribersView(Context context) {
        super(context);
    }

    @Override
    public void bind(Void object) {
        // A single PrettyTime instance is shared by every row built in this bind, to format
        // relative times.
        PrettyTime prettyTime = new PrettyTime();

        seeAllButton.setText(getResources().getString(R.string.see_all_items_, contactManager.getContactAmountForCurrentCampaign()));
        seeAllButton.setOnClickListener((View.OnClickListener) view -> getMainActivity().openFragment(LastSubscribedContactListFragment.create(), true));
        MainActivity mainActivity = (MainActivity) getContext();
        contactManager.getLastContacts(SUBSCRIBERS_COUNT, new Callback.Builder<List<Contact>>()
                .onSuccess(contacts -> {
                    // Old rows are removed first so that repeated binds don't add up. The button
                    // is shown again in case an earlier error hid it.
                    itemsContainer.removeAllViews();
                    seeAllButton.setVisibility(View.VISIBLE);
                    for (Contact contact : contacts) {
                        ContactItemView contactCardView = ContactItemView_.build(getContext(), null);
                        contactCardView.setup(contact, prettyTime);
                        // Each listener captures its own loop's contact, so a tap opens the
                        // matching details.
                        contactCardView.setOnClickListener(v -> {
                            ContactDetailsFragment contactDetailsFragment = ContactDetailsFragment_.builder().wrapView(true).contact(contact).build();
                            mainActivity.openFragment(contactDetailsFragment, true);
                        });
                        itemsContainer.addView(contactCardView);
                    }
                }).onError(e -> {
                    // On failure no stale rows remain, and the button disappears because no count
                    // or list can be offered.
                    itemsContainer.removeAllViews();
                    seeAllButton.setVisibility(View.GONE);
                }).build());
    }

}
