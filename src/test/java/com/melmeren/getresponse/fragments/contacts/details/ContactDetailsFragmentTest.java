/*
 * Covers the contact details screen reached by tapping a contact in "All contacts", and what its
 * menu and tabs do. openDetails() lays the list out 5000 pixels tall so that every seeded row
 * exists as a child, then taps the row with the matching e-mail. Delete is confirmed through the
 * latest MaterialDialog, Edit reuses the add-contact form, and tab() moves the details pager and
 * lays out the chosen page. Each change is checked on the server: a 404 after a delete, the new
 * note after an edit, and the tag list after ticking and creating tags. The tests use the seeded
 * contacts ct1 (anna), ct2 (bob) and ct3 (carl).
 */
package com.melmeren.getresponse.fragments.contacts.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragmentTest;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import static org.robolectric.Shadows.shadowOf;

/** Contact details from a tap in the contact list; Delete and Edit from its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactDetailsFragmentTest extends AppTest {

    /** Drawer Contacts, "All contacts", then a tap on the contact with the given e-mail. */
    private static MainActivity openDetails(String email) throws Exception {
        // The list is laid out 5000 pixels tall so rows beyond a normal screen height become
        // children too.
        MainActivity main = BaseContactListFragmentTest.openContactList();
        RecyclerView list = main.findViewById(R.id.contactsList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.contactEmail);
            // Rows without a contactEmail view are skipped. If no e-mail matches, nothing is
            // tapped and the list stays on top.
            if (shown != null && email.contentEquals(shown.getText())) list.getChildAt(i).performClick();
        }
        idle();
        return main;
    }

    /**
     * Casts whatever fragment is in the container; this is only valid while the details screen is
     * showing.
     */
    private static ContactDetailsFragment details(FragmentActivity main) {
        return (ContactDetailsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Delete asks for confirmation; the positive button of the latest dialog confirms it.
     */
    private static void confirmDelete(MainActivity main) {
        details(main).onOptionsItemSelected(new RoboMenuItem(R.id.contact_details_action_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void showsTheTappedContact() throws Exception {
        MainActivity main = openDetails("anna@example.org");
        savePng(main, "contact-details");

        assertTrue(describe(main), describe(main).startsWith("MainActivity_ / ContactDetailsFragment_"));
        assertEquals("Anna Nowak", ((TextView) main.findViewById(R.id.contact_details_name)).getText().toString());
        assertEquals("anna@example.org", ((TextView) main.findViewById(R.id.contact_details_email)).getText().toString());
    }

    @Test
    public void deleteAfterConfirmationRemovesItOnTheServer() throws Exception {
        MainActivity main = openDetails("bob@example.org");
        confirmDelete(main);

        // call() gives the raw connection, so the status code can be read; after the delete the
        // contact is gone (404).
        assertEquals(404, call("GET", "contacts/ct2", null).getResponseCode());
        assertEquals("MainActivity_ / AllContactListFragment", describe(main));
    }

    @Test
    public void deletingOneAlreadyGoneSaysSo() throws Exception {
        MainActivity main = openDetails("carl@example.org");
        // The contact is deleted on the server first, with 204 as the reply. The app's own delete
        // then finds it missing and shows the "already deleted" toast, yet it still returns to the
        // list.
        assertEquals(204, call("DELETE", "contacts/ct3", null).getResponseCode());
        confirmDelete(main);

        assertEquals(main.getString(R.string.contact_already_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity_ / AllContactListFragment", describe(main));
    }

    @Test
    public void editChangesTheContactOnTheServer() throws Exception {
        MainActivity main = openDetails("anna@example.org");
        // Edit opens the add-contact form filled with the contact, so the add_contact_* ids and
        // button are reused.
        details(main).onOptionsItemSelected(new RoboMenuItem(R.id.contact_details_action_edit));
        idle();
        ((EditText) main.findViewById(R.id.add_contact_note)).setText("Met at the spring fair");
        savePng(main, "contact-edit");
        main.findViewById(R.id.add_contact_button).performClick();
        idle();

        // The note is expected on ct1 itself, so the edit updates rather than creates.
        String body = server("GET", "contacts/ct1", null);
        assertTrue(body, body.contains("\"note\":\"Met at the spring fair\""));
    }

    /** The view of the details pager's tab at the given index, shown. */
    private static View tab(MainActivity main, int index) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.contact_details_pager);
        pager.setCurrentItem(index);
        idle();
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 5000);
        return page;
    }

    private static String body(String path) throws Exception {
        return server("GET", path, null);
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null. The loop
     * condition ends at once for views that are not ViewGroups.
     */
    private static View firstEditText(View v) {
        if (v instanceof EditText) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void scoreTabShowsTheTotalAndItsEvents() throws Exception {
        MainActivity main = openDetails("anna@example.org");
        View page = tab(main, 1);
        savePng(main, "contact-score");

        // Anna's three seeded score events: +10, +3 and +2.
        assertEquals("15", ((TextView) page.findViewById(R.id.contact_score)).getText().toString());
        // The event list's adapter count is used, not its children, so rows that were never laid
        // out still count.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.contact_score_events_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void activityTabCountsTheLastThreeMonths() throws Exception {
        MainActivity main = openDetails("anna@example.org");
        View page = tab(main, 2);
        savePng(main, "contact-activity");

        // Two messages sent to Anna (March news, Welcome aboard); the opens and the click are listed, the sends only counted.
        assertEquals("2", ((TextView) page.findViewById(R.id.contact_activity_history_message_send)).getText().toString());
        // Only children that carry an event name are counted, so other rows in this container are
        // not included.
        android.view.ViewGroup rows = page.findViewById(R.id.contact_activity_history_list);
        int listed = 0;
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildAt(i).findViewById(R.id.contact_event_item_name) != null) listed++;
        assertEquals(4, listed);
    }

    @Test
    public void tagsTickedAndCreatedAreSavedOnTheContact() throws Exception {
        MainActivity main = openDetails("anna@example.org");
        View details = tab(main, 0);
        // Finds the details row labelled with the tag string and taps it to open the tag dialog.
        for (int i = 0; i < ((android.view.ViewGroup) details).getChildCount(); i++) {
            View row = ((android.view.ViewGroup) details).getChildAt(i);
            if (main.getString(R.string.tag).contentEquals(((TextView) row.findViewById(android.R.id.text1)).getText())) row.performClick();
        }
        android.app.AlertDialog tags = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View list = tags.getWindow().getDecorView(); // laid out, as on screen, so its rows show the ticks
        // Height is at most 1280 and the layout uses the measured height, as a dialog window would
        // be sized.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        // Untick "vip", tick "newsletter_reader", then create "fair".
        shadowOf(tags).clickOnItem(0);
        // Both clicks are on the dialog's multi-choice list and act on seeded positions 0 and 1.
        shadowOf(tags).clickOnItem(1);
        idle();
        // The neutral button opens a second dialog for a new tag name.
        tags.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        android.app.AlertDialog create = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) firstEditText(create.getWindow().getDecorView())).setText("fair");
        // Saving the new tag is expected to add it to the contact along with the ticks above.
        create.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        String contact = body("contacts/ct1");
        // vip must be gone, and newsletter_reader and fair present, each matched as a quoted JSON
        // string.
        assertTrue(contact, !contact.contains("\"vip\"") && contact.contains("\"newsletter_reader\"") && contact.contains("\"fair\""));
    }
}
