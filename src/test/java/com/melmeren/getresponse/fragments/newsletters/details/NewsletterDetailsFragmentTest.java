/*
 * Opens the first delivered newsletter from tab 0 of the list and checks its details screen
 * against the server's seed data: the sent count, the opened figure, the link and its clicks. It
 * then follows the mobile stats circle to the client stats screen.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A delivered newsletter's details: figures, 24-hour plot, links, email clients. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsletterDetailsFragmentTest extends AppTest {

    @Test
    public void showsTheFiguresLinksAndClients() throws Exception {
        MainActivity main = NewslettersFragmentTest.open(0);
        // row finds the item named "March news" in tab 0, and its itemView takes the click.
        NewslettersFragmentTest.row(main, 0, "March news").findViewById(R.id.itemView).performClick();
        idle();
        savePng(main, "newsletter-details");

        assertEquals("MainActivity_ / NewsletterDetailsFragment_", describe(main));
        View stats = main.findViewById(R.id.newsletter_stats);
        // The three seeded contacts all received it.
        assertEquals("3", ((TextView) stats.findViewById(R.id.stats_full_sent)).getText().toString());
        // Seed: 2 of the 3 contacts opened, 1 clicked the one link.
        assertEquals("2", ((TextView) stats.findViewById(R.id.opened).findViewById(R.id.count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.newsletter_stats_opened_container).getVisibility());
        assertEquals("https://shop.example.com/spring", ((TextView) main.findViewById(R.id.link_url)).getText().toString());
        // The expected text is built from the same string resource with a count of 1, so the check
        // holds in any locale.
        assertEquals(main.getString(R.string.clicked_on, 1), ((TextView) main.findViewById(R.id.link_clicks)).getText().toString());

        // Tapping the mobile stats circle opens the per-client figures.
        main.findViewById(R.id.mobile_stats_circle).performClick();
        idle();
        assertEquals("MainActivity_ / NewsletterClientStatsFragment_", describe(main));
        assertEquals(View.GONE, main.findViewById(R.id.custom_dates).getVisibility()); // no dates to pick here
    }
}
