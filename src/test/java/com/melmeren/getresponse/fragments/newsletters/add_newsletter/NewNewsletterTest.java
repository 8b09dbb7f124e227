/*
 * Drives the newsletter wizard with Robolectric, starting from the floating button on the
 * Newsletters list. Each step's fields are filled, the toolbar's next action is pressed, and the
 * test checks both the screen reached, through describe, and what the server stored. toSummary
 * runs steps 1 to 3 for the send, schedule and draft tests, and each of those then picks its own
 * way out of the summary. The rich-text test walks the steps by hand so it can style step 2 and
 * detour through step 4. stored and tab hold the shared checks against the server and the list's
 * pager pages.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.kubatatami.richedittext.RichEditText;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The create-and-send wizard from the Newsletters FAB: send now, schedule, save a draft on leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewNewsletterTest extends AppTest {

    /**
     * The next button is an action view on the toolbar's menu item, so it is clicked directly
     * instead of through the menu. idle follows so that the step change has finished before the
     * caller inspects the screen.
     */
    private static void next(MainActivity main) {
        main.getToolbar().getMenu().findItem(R.id.menu_button_next).getActionView().performClick();
        idle();
    }

    /** Steps 1 to 3 (header, content, recipients by campaign), ending on the summary. */
    private static MainActivity toSummary(String name) throws Exception {
        // Tab 0 of the newsletters list is opened; the floating button there opens step 1, the
        // header.
        MainActivity main = NewslettersFragmentTest.open(0);
        main.findViewById(R.id.fabView).performClick();
        idle();
        ((EditText) main.findViewById(R.id.compose_email_name)).setText(name);
        ((EditText) main.findViewById(R.id.compose_email_subject)).setText("Snow is here");
        idle();
        // Each next is followed by an assert on describe, so a step that refuses to advance fails
        // with the name of the screen it stayed on.
        next(main);
        assertEquals("MainActivity_ / Step2NewsletterContentFragment_", describe(main));
        ((EditText) main.findViewById(R.id.compose_email_message)).setText("Hello all");
        idle();
        next(main);
        assertEquals("MainActivity_ / Step3NewsletterSelectRecipientsFragment_", describe(main));
        ListView campaigns = main.findViewById(R.id.select_recipients_list);
        // Picks the first campaign at position 0 with id 0. Leaving the selection as it is lets
        // next skip step 4 and go straight to the summary, step 5.
        campaigns.performItemClick(campaigns, 0, 0);
        idle();
        next(main);
        assertEquals("MainActivity_ / Step5NewsletterSummaryFragment_", describe(main));
        return main;
    }

    /**
     * Searches the server by name with spaces sent as %20, so "Winter news" becomes
     * "Winter%20news". It asserts that the body holds the exact "name" field and returns the whole
     * body for further contains checks.
     */
    private static String stored(String name) throws Exception {
        String all = server("GET", "newsletters?query[name]=" + name.replace(" ", "%20"), null);
        assertTrue(name + " not on the server", all.contains("\"name\":\"" + name + "\""));
        return all;
    }

    /**
     * Moves the newsletters pager to a page; the tests below read tab 1 for scheduled and tab 2
     * for drafts.
     */
    private static void tab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.pagerView)).setCurrentItem(tab);
        idle();
    }

    /** Step 2 styled through the app's panels, step 3 narrowed to one picked contact. */
    @Test
    public void sendsRichTextToPickedContacts() throws Exception {
        MainActivity main = NewslettersFragmentTest.open(0);
        main.findViewById(R.id.fabView).performClick();
        idle();
        ((EditText) main.findViewById(R.id.compose_email_name)).setText("Winter rich");
        ((EditText) main.findViewById(R.id.compose_email_subject)).setText("Snow is here");
        next(main);
        // Step 2 is taken as the first visible fragment. Its view is searched instead of the
        // activity's, and its child fragment manager is where the link dialog is later found.
        Fragment step2 = main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().get();
        View step = step2.getView();
        RichEditText message = step.findViewById(R.id.compose_email_message);
        message.requestFocus();
        shadowOf(main).setCurrentFocus(message); // Robolectric's activity reports no focus of its own
        message.setText("Hello all, see our site ");
        idle();
        // Offsets 0 to 5 cover "Hello", which the B button in the style panel then bolds; the
        // stored body is later checked for <b>Hello</b>.
        message.setSelection(0, 5);
        step.findViewById(R.id.compose_email_action_mode_show_style_panel).performClick();
        idle();
        panelButton(step.findViewById(R.id.compose_email_message_panel), "B").performClick();
        // Offsets 19 to 23 cover "site" in "Hello all, see our site ", which becomes the link
        // text.
        message.setSelection(19, 23);
        step.findViewById(R.id.compose_email_action_mode_link).performClick();
        idle();
        View link = ((Fragment) step2.getChildFragmentManager().findFragmentByTag("link")).getView();
        ((EditText) link.findViewById(R.id.link_url)).setText("example.com/snow");
        ((Toolbar) link.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_done, 0);
        idle();
        // The caret is moved to the end so that the dynamic tag is appended after the text and
        // does not replace the selected "site".
        message.setSelection(message.length());
        step.findViewById(R.id.compose_email_action_mode_add_dynamic_content).performClick();
        idle();
        // The tag list is the first child of the panel's second child. This path follows the
        // panel's layout, so a change to that layout breaks the lookup.
        ListView tags = (ListView) ((ViewGroup) ((ViewGroup) step.findViewById(R.id.compose_email_message_panel)).getChildAt(1)).getChildAt(0);
        // Steps through the adapter until an item equals "[[city]]", then clicks that position,
        // passing the same index as the id.
        int city = 0;
        while (!"[[city]]".equals(tags.getAdapter().getItem(city))) city++;
        tags.performItemClick(tags, city, city);
        idle();
        savePng(main, "newsletter-rich-text");
        next(main);

        ListView campaigns = main.findViewById(R.id.select_recipients_list);
        campaigns.performItemClick(campaigns, 0, 0);
        // With a campaign chosen, modify selection opens step 4 to narrow the recipients by hand.
        main.findViewById(R.id.select_recipients_modify_selection).performClick();
        idle();
        assertEquals("MainActivity_ / Step4NewsletterSelectContactsManuallyFragment_", describe(main));
        RecyclerView contacts = main.findViewById(R.id.contactsList);
        // The list is measured and laid out by hand at 720 by 1280 so that it creates row views
        // that can be clicked.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        contacts.layout(0, 0, 720, 1280);
        View row = null;
        // Skips children that have no contactContainer and takes the first one that has it.
        for (int i = 0; row == null; i++) row = contacts.getChildAt(i).findViewById(R.id.contactContainer);
        // The email is read from the row so that the contact's id can be looked up on the server
        // after sending.
        String email = ((TextView) row.findViewById(R.id.contactEmail)).getText().toString();
        row.performClick();
        idle();
        savePng(main, "newsletter-picked-contacts");
        // The contact list's own toolbar is the action bar here, holding step 4's next button.
        ((Toolbar) main.findViewById(R.id.contactsActionbar)).getMenu().findItem(R.id.menu_button_next).getActionView().performClick();
        idle();
        assertEquals("MainActivity_ / Step5NewsletterSummaryFragment_", describe(main));
        main.findViewById(R.id.summary_send_button).performClick();
        idle();
        assertEquals("MainActivity_ / Step7NewsletterWellDoneFragment_", describe(main));

        String stored = stored("Winter rich");
        String contact = server("GET", "contacts?query[email]=" + email, null);
        // The lazy prefix makes the group capture the first contactId only; a body with
        // "contactId":"c7" anywhere in it is reduced to c7.
        String id = contact.replaceAll("(?s).*?\"contactId\":\"([^\"]+)\".*", "$1");
        // The message is stored as an escaped JSON string, so the href's quotes appear as \" in
        // the searched text. selectedContacts must hold exactly the one picked id.
        assertTrue(stored, stored.contains("<b>Hello</b>") && stored.contains("href=\\\"http://example.com/snow\\\"")
                && stored.contains("[[city]]") && stored.contains("\"selectedContacts\":[\"" + id + "\"]"));
        // [^}]* keeps the total match inside the sendMetrics object.
        assertTrue(stored, stored.matches("(?s).*\"sendMetrics\":\\{[^}]*\"total\":1,.*")); // the picked contact alone
    }

    /**
     * Depth-first search for a TextView whose text equals the label; returns the first match, or
     * null. The style panel's B button is found this way, without an id.
     */
    private static View panelButton(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = panelButton(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sendsNowAndListsItUnderDelivered() throws Exception {
        MainActivity main = toSummary("Winter news");
        main.findViewById(R.id.summary_send_button).performClick();
        idle();
        savePng(main, "newsletter-well-done");
        assertEquals("MainActivity_ / Step7NewsletterWellDoneFragment_", describe(main));
        // Sending at once is stored with type broadcast.
        assertTrue(stored("Winter news").contains("\"type\":\"broadcast\""));

        main.findViewById(R.id.well_done_ok).performClick();
        idle();
        // OK on the well-done screen returns to the list, and tab 0 then holds the sent
        // newsletter.
        assertTrue(NewslettersFragmentTest.names(main, 0).contains("Winter news"));
    }

    @Test
    public void schedulesWithTheDatePickerAndListsItUnderScheduled() throws Exception {
        MainActivity main = toSummary("Winter plans");
        // The schedule item on the summary's toolbar menu opens step 6 instead of sending.
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_button_scheduled, 0);
        idle();
        assertEquals("MainActivity_ / Step6NewsletterScheduleFragment_", describe(main));
        main.findViewById(R.id.schedule_date).performClick();
        idle();
        // The latest dialog is the date picker that schedule_date opened.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        org.joda.time.LocalDate day = org.joda.time.LocalDate.now().plusDays(5);
        // DatePickerDialog months start at 0 and Joda's at 1, hence the -1; a day in March is
        // passed as 2.
        date.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        main.findViewById(R.id.schedule_set_button).performClick();
        idle();

        String stored = stored("Winter plans");
        // LocalDate prints as yyyy-MM-dd, so sendOn must begin with the day that was picked.
        assertTrue(stored, stored.contains("\"status\":\"scheduled\"") && stored.contains("\"sendOn\":\"" + day));
        main.getMenuFragment().openMenuItem(R.id.drawer_newsletters);
        idle();
        tab(main, 1);
        assertTrue(NewslettersFragmentTest.names(main, 1).contains("Winter plans"));
    }

    @Test
    public void leavingMidWayOffersToSaveADraft() throws Exception {
        MainActivity main = toSummary("Winter draft");
        // Opening another drawer item from the summary brings up a dialog, and its positive button
        // saves what was entered as a draft.
        main.getMenuFragment().openMenuItem(R.id.drawer_newsletters);
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertTrue(stored("Winter draft").contains("\"type\":\"draft\""));
        assertEquals("MainActivity_ / NewslettersFragment", describe(main));
        tab(main, 2);
        assertTrue(NewslettersFragmentTest.names(main, 2).contains("Winter draft"));
    }
}
