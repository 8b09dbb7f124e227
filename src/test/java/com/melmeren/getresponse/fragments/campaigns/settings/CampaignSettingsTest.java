/*
 * Covers the current campaign's settings screen, opened with the gear in the drawer header, where
 * each switch or edit is sent to the server as soon as it is made. The tests flip switches or edit
 * the address and then read campaigns/c1 through the local server() helper. That helper strips
 * spaces, so the JSON fragment checks do not depend on formatting. Reopening the screen after Back
 * shows that the switches are filled from the saved values. The address editor is a separate
 * fragment whose Done item checks the city first, then saves and returns to the settings.
 */
package com.melmeren.getresponse.fragments.campaigns.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import com.melmeren.getresponse.connection.Connection_;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;


/** The drawer header gear: General and Subscription settings of the current campaign, saved at once. */
@RunWith(RobolectricTestRunner.class)
public class CampaignSettingsTest extends AppTest {

    /** A fresh process: drops the data and the observers that earlier tests' screens left connected. */
    @Before
    public void dropLeftData() throws Exception {
        dropDataObservers();
        // The app's Connection_ cache is cleared too, so reads in this test do not start from what
        // an earlier test left in it.
        Connection_.getInstance_(RuntimeEnvironment.getApplication()).clearCache();
    }

    private static void openSettings(Activity main) {
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0).findViewById(R.id.campaign_settings).performClick();
        idle();
    }

    /**
     * Typed lookup by id across the activity; used for the switches and checkboxes on the settings
     * screen.
     */
    private static CompoundButton view(Activity main, int id) {
        return main.findViewById(id);
    }

    /**
     * Strips spaces, so "\"addPostalToMessages\": false" and "\"addPostalToMessages\":false" both
     * match the same check.
     */
    private static String server(String path) throws Exception {
        return server("GET", path, null).replace(" ", "");
    }

    @Test
    public void changesAreSavedAtOnceAndShowAgainOnReopening() throws Exception {
        Activity main = logIn();
        openSettings(main);
        assertEquals("MainActivity_ / CampaignSettings_", describe(main));
        // Seed state for c1: the postal address is shown in messages, and e-mail sign-ups need
        // extra confirmation.
        assertTrue(view(main, R.id.camp_show_in_message).isChecked());
        assertTrue(view(main, R.id.camp_email_require_extra_confirmation).isChecked());

        // Each click is idled separately so that each change is saved on its own before the next.
        view(main, R.id.camp_show_in_message).performClick();
        idle();
        view(main, R.id.camp_email_require_extra_confirmation).performClick();
        idle();
        String c1 = server("campaigns/c1");
        assertTrue(c1, c1.contains("\"addPostalToMessages\":false"));
        // Unticking the e-mail confirmation turns only the e-mail opt-in to single; the web form
        // setting stays double.
        assertTrue(c1, c1.contains("\"email\":\"single\""));
        assertTrue(c1, c1.contains("\"webform\":\"double\""));

        // Back and reopen, so the switches must come from the saved data rather than from the
        // views left on screen.
        main.onBackPressed();
        idle();
        openSettings(main);
        assertFalse(view(main, R.id.camp_show_in_message).isChecked());
        assertFalse(view(main, R.id.camp_email_require_extra_confirmation).isChecked());
        assertTrue(view(main, R.id.camp_web_require_extra_confirmation).isChecked());
    }

    @Test
    public void theAddressEditorSavesAValidAddress() throws Exception {
        Activity main = logIn();
        openSettings(main);
        main.findViewById(R.id.camp_address).performClick();
        idle();
        assertEquals("MainActivity_ / CampaignAddressFragment_", describe(main));
        Fragment editor = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        TextView city = main.findViewById(R.id.camp_address_city);
        assertEquals("Gdansk", city.getText().toString());

        // A one-letter city is refused: the field gets an error, and the server keeps Gdansk.
        city.setText("S");
        // Done is sent straight to the editor fragment's menu handler.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        idle();
        assertTrue(city.getError() != null);
        assertTrue(server("campaigns/c1").contains("\"city\":\"Gdansk\""));

        city.setText("Sopot");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        idle();
        // A valid city saves and leaves the editor for the settings screen.
        assertEquals("MainActivity_ / CampaignSettings_", describe(main));
        assertTrue(server("campaigns/c1").contains("\"city\":\"Sopot\""));
        // The settings row shows the address summary, which now includes the new city.
        assertTrue(((TextView) main.findViewById(R.id.camp_address)).getText().toString().contains("Sopot"));
    }
}
