/*
 * Walks the multi-step autoresponder wizard from the list's FAB and from a row's Edit item, then
 * checks the results against the server. The list screen is opened with
 * AutorespondersFragmentTest.openList(). Each step's fields are looked up with shown(), which
 * searches only the fragment in R.id.container, and next() taps the toolbar's Next action view.
 * After the send button on the summary, the test queries the server's autoresponders endpoint and
 * looks for the expected JSON fields. It also checks that the list screen is showing again with
 * the new row. The tests depend on seeded data: the "Welcome" autoresponder a1, the newsletter
 * "March news", and last used day 3.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.ui.autoresponders.AutorespondersFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The autoresponder creator from the list's button, and the edit of one from its row menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoresponderCreatorTest extends AppTest {

    /** The view of the screen on show (earlier screens stay in the window, hidden). */
    private static <T extends View> T shown(MainActivity main, int id) {
        AutorespondersFragmentTest.rows(main); // lays the window out, so spinners report their selection
        idle();
        // Searches only the fragment currently in the container. A plain activity-wide
        // findViewById could return a view with the same id from a hidden earlier step.
        return ((Fragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getView().findViewById(id);
    }

    /**
     * Next is a custom action view, so the tap goes to that view and not to the menu item.
     */
    private static void next(MainActivity main) {
        main.getToolbar().getMenu().findItem(R.id.menu_button_next).getActionView().performClick();
        idle();
    }

    @Test
    public void createsOneWithAnExistingMessageAndADelay() throws Exception {
        MainActivity main = AutorespondersFragmentTest.openList();
        main.findViewById(R.id.fabView).performClick();
        idle();
        ((EditText) shown(main, R.id.nameView)).setText("Day 5 offer");
        EditText day = shown(main, R.id.dayOfCycleView);
        assertEquals("4", day.getText().toString()); // after the last day used (3)
        day.setText("99999999999"); // past the int range: the day is cleared
        day.setText("5");
        savePng(main, "autoresponder-step1");
        next(main);

        // Step 2: choose an existing message instead of writing a new one.
        shown(main, R.id.step3_choose_newsletter_choose_message).performClick();
        idle();
        RecyclerView list = shown(main, R.id.recyclerView);
        // Taps the itemView of every laid-out row whose first line reads "March news". Its subject
        // is later expected as "What's new in March".
        for (int i = 0; i < list.getChildCount(); i++)
            if ("March news".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.row1View)).getText()))
                list.getChildAt(i).findViewById(R.id.itemView).performClick();
        idle();
        next(main);

        ((Spinner) shown(main, R.id.autoresponder_send_settings_type)).setSelection(1); // with a delay
        ((Spinner) shown(main, R.id.autoresponder_delay_hours)).setSelection(6);
        // Tapping Sunday makes it an excluded day, and the server record is expected to show
        // excludedDaysOfWeek ["sunday"].
        shown(main, R.id.sunday).performClick();
        savePng(main, "autoresponder-step3");
        // From step 3, Next leads to the summary, whose name field should repeat the name typed in
        // step 1.
        next(main);
        savePng(main, "autoresponder-summary");
        assertEquals("Day 5 offer", ((TextView) shown(main, R.id.summary_name_content)).getText().toString());

        shown(main, R.id.summary_send_button).performClick();
        idle();
        // The name is URL-encoded, so spaces become %20. The query is expected to return the
        // record just created.
        String all = server("GET", "autoresponders?query[name]=Day%205%20offer", null);
        // Spinner position 6 on the delay spinner is expected to come back as delayInHours 6, and
        // day 5 as dayOfCycle 5.
        assertTrue(all, all.contains("\"dayOfCycle\":5") && all.contains("\"delayInHours\":6") && all.contains("\"excludedDaysOfWeek\":[\"sunday\"]")
                && all.contains("\"subject\":\"What's new in March\""));
        assertEquals("MainActivity_ / AutorespondersFragment", describe(main));
        // After sending, the list must show the new row as well.
        assertNotNull(AutorespondersFragmentTest.row(main, "Day 5 offer"));
    }

    @Test
    public void editChangesItOnTheServer() throws Exception {
        MainActivity main = AutorespondersFragmentTest.openList();
        // Opens the row's overflow menu, and pick() chooses Edit from it. Edit opens the wizard on
        // its summary step for a1.
        AutorespondersFragmentTest.row(main, "Welcome").findViewById(R.id.moreView).performClick();
        AutorespondersFragmentTest.pick(main, R.id.autoresponder_details_edit);
        // Tapping the send-settings block on the summary jumps back to that step. A single next()
        // then returns straight to the summary, as the assertion below checks.
        shown(main, R.id.summary_send_settings_container).performClick();
        idle();
        ((Spinner) shown(main, R.id.autoresponder_send_settings_type)).setSelection(2); // at a time
        ((Spinner) shown(main, R.id.autoresponder_delay_hours)).setSelection(9);
        shown(main, R.id.time_travel_enabled).performClick();
        next(main);
        assertTrue(describe(main), describe(main).endsWith("Step4AutoresponderSummaryFragment_"));

        shown(main, R.id.summary_send_button).performClick();
        idle();
        // Reads a1 from the server, because the edit should change the existing record rather than
        // add a new one.
        String a1 = server("GET", "autoresponders/a1", null);
        assertTrue(a1, a1.contains("\"type\":\"custom\"") && a1.contains("\"sendAtHour\":9") && a1.contains("\"timeTravel\":true"));
        assertEquals("MainActivity_ / AutorespondersFragment", describe(main));
    }

    @Test
    public void createsOneWithANewMessageSavedAsADraft() throws Exception {
        MainActivity main = AutorespondersFragmentTest.openList();
        main.findViewById(R.id.fabView).performClick();
        idle();
        ((EditText) shown(main, R.id.nameView)).setText("Day 1 hello");
        ((EditText) shown(main, R.id.dayOfCycleView)).setText("1"); // leaves the other test's next free day as is
        next(main);
        // Step 2 again, but this time a new message is composed.
        shown(main, R.id.step3_choose_newsletter_create_new_message).performClick();
        idle();
        ((EditText) shown(main, R.id.compose_email_name)).setText("Hello draft");
        ((EditText) shown(main, R.id.compose_email_subject)).setText("Hello again");
        // Moves from the name/subject page of the composer to the body page.
        next(main);
        ((EditText) shown(main, R.id.compose_email_message)).setText("Hello from us");
        // Finishing the composer returns to the choose-newsletter step, not to step 3.
        next(main);
        assertTrue(describe(main), describe(main).endsWith("Step2AutoresponderChooseNewsletterFragment_"));
        savePng(main, "autoresponder-new-draft");
        // Two taps: one to the send settings, left at their defaults, and one on to the summary.
        next(main);
        next(main);
        shown(main, R.id.summary_send_button).performClick();
        idle();
        // The composed message is expected to be stored on the server as a newsletter of type
        // draft.
        assertTrue(server("GET", "newsletters?query[name]=Hello%20draft", null).contains("\"type\":\"draft\""));
        String all = server("GET", "autoresponders?query[name]=Day%201%20hello", null);
        assertTrue(all, all.contains("\"subject\":\"Hello again\"") && all.contains("Hello from us"));
        assertNotNull(AutorespondersFragmentTest.row(main, "Day 1 hello"));
    }
}
