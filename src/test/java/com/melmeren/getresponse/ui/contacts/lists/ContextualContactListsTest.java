/*
 * Robolectric tests that open contact lists from other screens and check which fragment opens and
 * which e-mails it shows: the contacts summary's subscribed plot, a landing page's subscribers,
 * and a sent newsletter's openers and link clickers. Each test logs in or reuses an opener, moves
 * through drawer items and tapped text, then compares describe(main) and shownEmails with the
 * server's demo contacts. tapText lays out the whole decor view before it searches, and
 * openMarchNews is shared by the two newsletter tests.
 */
package com.melmeren.getresponse.ui.contacts.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.fragments.contacts.stats.ContactsStatsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragmentTest.shownEmails;

/** Contact lists opened from other screens, one per way the app builds their search. */
@RunWith(RobolectricTestRunner.class)
public class ContextualContactListsTest extends AppTest {

    /** Lays the window out and taps the clickable view holding the given text. */
    static void tapText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // The exact 720 by 5000 pixel size is tall enough for every row to be laid out and
        // reachable by find.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 5000);
        // The assert puts the searched text in its failure message, so a missing label is named in
        // the output.
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first and pre-order, so the first shown match in child order wins; contentEquals
        // compares characters, so styled text still matches a plain String.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void subscribedInTheSummarysTimeFrame() throws Exception {
        // The opener lives in the stats test, so this list is reached exactly as from the
        // summary's subscribed plot.
        MainActivity main = ContactsStatsFragmentTest.openFromSummary(R.id.contacts_plot_subscribed);

        assertEquals("MainActivity_ / SubscribedInTimeFrameContactListFragment", describe(main));
        // Bob and Carl joined in the last 30 days; Anna 40 days ago.
        assertEquals(Arrays.asList("bob@example.org", "carl@example.org"), shownEmails(main));
    }

    @Test
    public void subscribedViaALandingPage() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_landing_pages);
        idle();
        // Opens the landing page's details, where the subscribers container is shown.
        tapText(main, "Spring offer");
        main.findViewById(R.id.subscribers_click_container).performClick();
        idle();

        assertEquals("MainActivity_ / SubscribedContactListFragment", describe(main));
        assertEquals(Collections.singletonList("carl@example.org"), shownEmails(main));
    }

    /** Drawer Newsletters, then the sent "March news" and its statistics. */
    private static MainActivity openMarchNews() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_newsletters);
        idle();
        tapText(main, "March news");
        return main;
    }

    @Test
    public void openedANewsletter() throws Exception {
        MainActivity main = openMarchNews();
        // The opened counter of the March news statistics leads to its openers.
        main.findViewById(R.id.opened).performClick();
        idle();

        assertEquals("MainActivity_ / OpenedContactListFragment", describe(main));
        assertEquals(Arrays.asList("anna@example.org", "bob@example.org"), shownEmails(main));
    }

    @Test
    public void clickedOneLinkOfANewsletter() throws Exception {
        MainActivity main = openMarchNews();
        // The link's own row is tapped by its URL text, so only contacts who clicked this link are
        // listed.
        tapText(main, "https://shop.example.com/spring");

        assertEquals("MainActivity_ / ClickedContactListFragment", describe(main));
        assertEquals(Collections.singletonList("anna@example.org"), shownEmails(main));
    }
}
