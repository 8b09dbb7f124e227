/*
 * Opens the "Welcome" autoresponder (a1) from its row and checks its details screen. The checks
 * cover the header fields, the preview and statistics child fragments, the on/off toggle and the
 * delete action. Menu actions are sent straight to the fragment's onOptionsItemSelected with
 * RoboMenuItem, and the delete is confirmed through the latest MaterialDialog. Each change is
 * checked on the server: the status turns disabled, and a read after deletion is expected to come
 * back as "404". The test ends back on the autoresponder list.
 */
package com.melmeren.getresponse.fragments.autoresponders.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.ui.autoresponders.AutorespondersFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Autoresponder details from a tap on its row: preview, statistics and the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoresponderDetailsFragmentTest extends AppTest {

    @Test
    public void showsPreviewAndStatisticsAndActsFromItsMenu() throws Exception {
        MainActivity main = AutorespondersFragmentTest.openList();
        AutorespondersFragmentTest.row(main, "Welcome").findViewById(R.id.itemView).performClick();
        idle();
        savePng(main, "autoresponder-details");
        assertTrue(describe(main), describe(main).startsWith("MainActivity_ / AutoresponderDetailsFragment_"));
        // Kept so that menu items can be sent to it and its child fragments reached.
        AutoresponderDetailsFragment details = (AutoresponderDetailsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Welcome aboard", text(main, R.id.autoresponder_details_subject));
        // Seed data puts two contacts on a1.
        assertEquals("2", text(main, R.id.autoresponder_details_no_contacts));
        // The preview is hosted as a child fragment, so it is looked up through the details
        // fragment's child manager, not the activity's.
        assertNotNull(details.getChildFragmentManager().findFragmentById(R.id.details_preview_container).getView());
        View stats = details.getChildFragmentManager().findFragmentById(R.id.autoresponder_details_stats_container).getView();
        assertEquals(View.VISIBLE, stats.getVisibility());

        // One toggle of a1, which starts enabled in the seed, is expected to disable it on the
        // server and show the "off" label.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.autoresponder_details_turn_on_off));
        idle();
        assertTrue(server("GET", "autoresponders/a1", null).contains("\"status\":\"disabled\""));
        assertEquals(main.getString(R.string.off), text(main, R.id.autoresponder_details_active_state));

        // Delete asks first; the dialog's positive button confirms it.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.autoresponder_details_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Once a1 is deleted, the server read is expected to return the string "404" instead of a
        // JSON body.
        assertEquals("404", server("GET", "autoresponders/a1", null));
        assertEquals("MainActivity_ / AutorespondersFragment", describe(main));
    }

    /**
     * Looks the id up across the whole activity and reads its text; only used while the details
     * screen is on top.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
