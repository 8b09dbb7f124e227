/*
 * Opens the "Subject test" split test from tab 3 of the newsletters list and checks the header
 * texts against string resources. It then checks the variants pager, which opens on the winning
 * variant. It sends the winner and reads the server to confirm the stage change and which variant
 * is flagged. Finally it follows a variant's details button to the newsletter details screen.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A split test from the Split tests tab: stage, criteria, variants, the winner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplitTestDetailsFragmentTest extends AppTest {

    /**
     * Reads a TextView's text by id under the given root; most checks pass the decor view so that
     * the whole window is searched.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTestOpensAVariantAndSendsTheWinner() throws Exception {
        MainActivity main = NewslettersFragmentTest.open(3);
        NewslettersFragmentTest.row(main, 3, "Subject test").findViewById(R.id.itemView).performClick();
        idle();
        savePng(main, "split-test-details");

        assertEquals("MainActivity_ / SplitTestDetailsFragment_", describe(main));
        // The state line joins two resources with a space, the second formatted with the 2
        // contacts that were sent to.
        assertEquals(main.getString(R.string.test_is_finished) + " " + main.getString(R.string.sent_to_x_contacts, 2), text(main.getWindow().getDecorView(), R.id.split_test_state));
        assertEquals(main.getString(R.string.subject_line), text(main.getWindow().getDecorView(), R.id.type_of_test));
        // The plural form is chosen for 4 hours, and trim drops any whitespace around the view's
        // text.
        assertEquals("4 " + main.getResources().getQuantityString(R.plurals.hoursPlural, 4), text(main.getWindow().getDecorView(), R.id.test_length).trim());
        assertEquals(main.getString(R.string.highest_open_rate), text(main.getWindow().getDecorView(), R.id.test_winner));
        ViewPager variants = main.findViewById(R.id.split_test_details_variants);
        assertEquals(2, variants.getAdapter().getCount());
        assertEquals(1, variants.getCurrentItem()); // opens on the variant that won
        // instantiateItem returns the fragment for page 1, and that fragment's view is read
        // directly.
        View second = ((Fragment) variants.getAdapter().instantiateItem(variants, 1)).getView();
        assertEquals(main.getString(R.string.subject_, "Our spring picks"), text(second, R.id.test_description));

        // Variant b has the better open rate: sent as the winner.
        main.findViewById(R.id.bottom_button).performClick();
        idle();
        String test = server("GET", "splittests/s1", null);
        // After "sn2", the characters up to "isWinner":true may not contain newsletterId. This
        // ties the flag to sn2's own entry and not to one after another variant's id.
        assertTrue(test, test.contains("\"stage\":\"schedule_winning\"") && test.matches("(?s).*\"sn2\"((?!newsletterId).)*\"isWinner\":true.*"));
        // Once the winner is sent, the bottom button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_button).getVisibility());

        second = ((Fragment) variants.getAdapter().instantiateItem(variants, 1)).getView();
        // The details button of variant b opens that newsletter's details, whose subject is the
        // variant's subject line.
        second.findViewById(R.id.show_details_button).performClick();
        idle();
        assertEquals("MainActivity_ / NewsletterDetailsFragment_", describe(main));
        assertEquals("Our spring picks", text(main.getWindow().getDecorView(), R.id.newsletter_details_subject));
    }
}
