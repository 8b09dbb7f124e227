/*
 * Covers the campaign list reached from the drawer header: filtering with the toolbar search,
 * switching the current campaign, and adding a campaign with its name checks. Each test logs in
 * through openCampaigns(). list() measures and lays out the RecyclerView at 720×1280 before
 * names() reads the first-line text of each child. The switch test ends by selecting
 * demo_newsletter again, because the chosen campaign is kept by app singletons into later tests.
 * add() types a name, taps Add, and returns the name field's error text, or null when there is
 * none.
 */
package com.melmeren.getresponse.fragments.campaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The campaign list from the drawer header: search, switch and add. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsFragmentTest extends AppTest {

    /** A fresh process: drops the data and the observers that earlier tests' screens left connected. */
    @Before
    public void dropLeftData() throws Exception {
        // Runs before every test in this class, before logIn() is called.
        dropDataObservers();
    }

    /**
     * Taps the campaign name in the drawer header and checks that the campaign list replaced the
     * dashboard.
     */
    private static Activity openCampaigns() throws Exception {
        Activity main = logIn();
        NavigationView nav = main.findViewById(R.id.navigation_drawer);
        nav.getHeaderView(0).findViewById(R.id.navigation_drawer_campaign_name).performClick();
        idle();
        assertEquals("MainActivity_ / CampaignsFragment_", describe(main));
        return main;
    }

    /**
     * Lays the list out so that its rows exist as children. Only rows that fit in 1280 pixels are
     * returned by getChildCount.
     */
    private static RecyclerView list(Activity main) {
        RecyclerView list = main.findViewById(com.melmeren.getresponse360.R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Names in on-screen order, taken from each row's first line; rows scrolled out of view are
     * not included.
     */
    private static List<String> names(Activity main) {
        RecyclerView list = list(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.row1View)).getText().toString());
        return names;
    }

    @Test
    public void searchesAndSwitchesTheCampaign() throws Exception {
        Activity main = openCampaigns();
        // Passes the list itself as the failure message so a mismatch shows the names found.
        assertTrue(names(main).toString(), names(main).containsAll(java.util.Arrays.asList("demo_newsletter", "spring_sale")));

        SearchView search = (SearchView) ((MainActivity) main).getToolbar().getMenu().findItem(R.id.campaign_search).getActionView();
        // Setting the query with submit false filters as typing would, without a search submit.
        search.setQuery("spring", false);
        idle();
        assertEquals("[spring_sale]", names(main).toString());

        // After the filter above, the only row is spring_sale.
        list(main).getChildAt(0).performClick();
        idle();

        // Choosing a campaign returns to the dashboard, and the action bar subtitle shows its
        // name.
        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        assertEquals("spring_sale", ((AppCompatActivity) main).getSupportActionBar().getSubtitle().toString());

        // Back to the default campaign: app singletons keep the last campaign for later tests.
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).findViewById(R.id.navigation_drawer_campaign_name).performClick();
        idle();
        // The list is laid out again for the reopened screen before rows are matched by name.
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++)
            if ("demo_newsletter".equals(((TextView) list.getChildAt(i).findViewById(R.id.row1View)).getText().toString()))
                list.getChildAt(i).performClick();
        idle();
        assertEquals("demo_newsletter", ((AppCompatActivity) main).getSupportActionBar().getSubtitle().toString());
    }

    /**
     * Null means the form showed no error. This includes the case where the form is gone because
     * the save succeeded and the list came back, since name_container is then not found.
     */
    private static String add(Activity main, String name) {
        ((EditText) main.findViewById(R.id.campaign_name)).setText(name);
        main.findViewById(R.id.add_campaign_button).performClick();
        idle();
        TextInputLayout container = main.findViewById(R.id.name_container);
        return container == null || container.getError() == null ? null : container.getError().toString();
    }

    @Test
    public void addsACampaign() throws Exception {
        Activity main = openCampaigns();
        main.findViewById(com.melmeren.getresponse360.R.id.fabView).performClick();
        idle();
        assertEquals("MainActivity_ / AddCampaignFragment_", describe(main));

        // A free, valid name saves without an error.
        assertEquals(null, add(main, "2025_harvest"));

        assertEquals("MainActivity_ / CampaignsFragment_", describe(main));
        // The first row is the "all campaigns" entry, not a campaign from the server.
        assertEquals(main.getString(R.string.all_campaigns), names(main).get(0));
        assertTrue(names(main).contains("2025_harvest"));
        // The quoted form matches only the exact name as a JSON string.
        assertTrue(server("GET", "campaigns", null).contains("\"2025_harvest\""));
    }

    @Test
    public void aTakenOrInvalidNameShowsItsError() throws Exception {
        Activity main = openCampaigns();
        main.findViewById(com.melmeren.getresponse360.R.id.fabView).performClick();
        idle();

        // spring_sale already exists in the seed data, so this name is refused as taken.
        assertEquals(main.getString(R.string.campaign_name_already_taken), add(main, "spring_sale"));
        // This one is not taken but fails the name check, and the generic validation message is
        // shown.
        assertEquals(main.getString(R.string.generic_validation_error), add(main, "Autumn Sale"));
        // After either error the form stays open.
        assertEquals("MainActivity_ / AddCampaignFragment_", describe(main));
    }
}
