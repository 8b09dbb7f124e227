/*
 * Checks the main screen reached after logging in. It covers the fragment and action-bar subtitle
 * it opens on, which drawer entries are visible and which fragment each opens, how back leaves a
 * root screen, and how switching user reloads the app for the picked parent account. Each test
 * starts from the activity logIn() returns. After every action it runs idle() so that queued
 * fragment work has finished. It then compares describe(), an "activity / fragment" string, with
 * the expected class names.
 */
package com.melmeren.getresponse.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melmeren.getresponse.data.DataContainer_;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /** A fresh process: drops the data and the observers that earlier tests' screens left connected. */
    @Before
    public void dropLeftData() throws Exception {
        dropDataObservers();
    }

    @Test
    public void opensOnTheDashboardWithTheCurrentCampaign() throws Exception {
        Activity main = logIn();

        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        // The subtitle names the campaign the seeded account is working in.
        assertEquals("demo_newsletter", ((AppCompatActivity) main).getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void drawerListsThePermittedItemsAndOpensThem() throws Exception {
        Activity main = logIn();
        // The menu is read from the drawer's NavigationView, so hidden items are still in it and
        // must be filtered by visibility.
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu();

        List<String> shown = new ArrayList<>();
        // Resource entry names are collected rather than ids or titles, so the expected list reads
        // as the menu's ids and does not depend on the language of the titles.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) shown.add(main.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
        // Seed owner: analytics read shows the contacts summary; webinars, other apps and debug stay hidden.
        assertEquals(Arrays.asList("drawer_dashboard", "drawer_contacts", "drawer_newsletters", "drawer_autoresponders",
                "drawer_autofunnels", "drawer_automation", "drawer_landing_pages", "drawer_forms", "drawer_files",
                "drawer_blog", "drawer_settings"), shown);

        // Each pair is a drawer item's entry name and the fragment describe() must report after
        // it. Names are compared as they stand, so a trailing underscore must match the class
        // actually shown.
        String[][] opens = {{"drawer_landing_pages", "LandingPagesFragment"}, {"drawer_contacts", "ContactsFragment"},
                {"drawer_forms", "FormsFragment"}, {"drawer_settings", "SettingsFragment_"}};
        for (String[] open : opens) {
            // getIdentifier turns the entry name back into its id, and performIdentifierAction
            // runs the item's action as a tap would.
            menu.performIdentifierAction(main.getResources().getIdentifier(open[0], "id", main.getPackageName()), 0);
            // Without idle() the fragment transaction would not yet be committed, and describe()
            // would still report the previous screen.
            idle();
            assertEquals("MainActivity_ / " + open[1], describe(main));
        }
    }

    @Test
    public void backFromARootScreenReturnsToTheDashboard() throws Exception {
        Activity main = logIn();
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.drawer_autoresponders, 0);
        idle();
        assertEquals("MainActivity_ / AutorespondersFragment", describe(main));

        // Back is pressed on a root screen other than the dashboard, which is the case under test.
        main.onBackPressed();
        idle();

        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        // Besides the fragment, the drawer's checked item must also move back to the dashboard
        // entry.
        MenuItem checked = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getCheckedItem();
        assertEquals(R.id.drawer_dashboard, checked.getItemId());
    }

    @Test
    public void switchUserListsTheParentsAndReloadsForThePickedOne() throws Exception {
        Activity main = logIn();
        // The server's parents answer for an account with two parents (the seed's has none).
        DataContainer_.getInstance_(RuntimeEnvironment.getApplication()).getParentsObserver()
                .set(Arrays.asList("demo@example.com", "agency@example.com"));
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        idle();

        // The button shows a dialog fragment tagged "parents", looked up by that tag below.
        main.findViewById(R.id.settings_switch_user).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("parents")).getDialog();
        // The count of 2 is the two logins set on the parents observer above.
        assertEquals(2, dialog.getListView().getCount());
        // Position 1 is the second login set above, which the extra checked below must carry.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();

        // Peeking leaves the intent queued, so follow() below can still start it.
        Intent loading = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity();
        assertEquals("agency@example.com", loading.getStringExtra("chooseParentLogin"));
        // Two hops are followed: the loading screen the pick starts, then the main screen it
        // opens.
        Activity reloaded = follow(follow(main));
        assertEquals("MainActivity_ / DashboardFragment_", describe(reloaded));
    }
}
