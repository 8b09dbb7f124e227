/*
 * Opens Contacts from the drawer and checks the page shown first. Its title is the last 30 days,
 * its subscribed and unsubscribed totals are both 2, and its country list names exactly the two
 * countries of the contacts who joined.
 */
package com.melmeren.getresponse.ui.contacts;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** The Contacts summary from the drawer, on its default 30-day tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsFragmentTest extends AppTest {

    @Test
    public void showsTheLast30DaysTotals() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_contacts);
        // Moves the main looper on by a second so delayed work also runs before the pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        savePng(main, "contacts-summary");

        // The page on show is the 30-day one: demo_newsletter's contacts ct2 and ct3 joined in
        // that time, and its two seeded removals fall in it too.
        ViewPager pager = main.findViewById(R.id.contactsPager);
        ContactsFragment contacts = (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Asks the pager's adapter for the fragment at the current position; that fragment's view
        // holds the figures and the country list.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        assertEquals(contacts.getString(R.string.last_30_days), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.contacts_plot_subscribed_value)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.contacts_plot_unsubscribed_value)).getText().toString());
        // Their countries: ct2 in the US, ct3 in Germany.
        RecyclerView countries = page.findViewById(R.id.contacts_country_list);
        Set<String> names = new HashSet<>();
        // Only rows the RecyclerView has laid out as children are read. The set ignores their
        // order and any repeats, so the assertion checks just which countries appear.
        for (int i = 0; i < countries.getChildCount(); i++)
            names.add(((TextView) countries.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("United States", "Germany")), names);
    }
}
