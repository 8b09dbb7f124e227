package com.melmeren.getresponse.fragments.contacts.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Subscription methods and unsubscribe reasons from the Contacts summary's stats buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsStatsFragmentTest extends AppTest {

    /** The view of the page the pager shows. */
    public static View shownPage(MainActivity main, int pagerId) {
        ViewPager pager = main.findViewById(pagerId);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Drawer Contacts, then a click on the given view of its 30-day page; the screen it opens. */
    public static MainActivity openFromSummary(int clickedId) throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_contacts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        shownPage(main, R.id.contactsPager).findViewById(clickedId).performClick();
        idle();
        return main;
    }

    /** Name and count of each row of the shown page's table. */
    private static List<String> rows(View page) {
        TableLayout table = page.findViewById(R.id.page_table);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            if (table.getChildAt(i) instanceof TableRow) {
                ViewGroup row = (ViewGroup) table.getChildAt(i);
                rows.add(((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
            }
        return rows;
    }

    @Test
    public void subscriptionMethodsOfTheLast30Days() throws Exception {
        MainActivity main = openFromSummary(R.id.contacts_plot_subscribed_stats);
        savePng(main, "contacts-subscribe-stats");

        // Bob came through the API and Carl through a landing page in those 30 days; Anna is older.
        View page = shownPage(main, R.id.stats_pager);
        assertEquals(View.VISIBLE, page.findViewById(R.id.page_stats_container).getVisibility());
        List<String> shown = rows(page);
        shown.sort(null);
        assertEquals(Arrays.asList(main.getString(R.string.m_api) + " 1", main.getString(R.string.m_landing_page) + " 1"), shown);
    }

    @Test
    public void unsubscribeReasonsOfTheLast30Days() throws Exception {
        MainActivity main = openFromSummary(R.id.contacts_plot_unsubscribed_stats);

        List<String> shown = rows(shownPage(main, R.id.stats_pager));
        shown.sort(null);
        assertEquals(Arrays.asList(main.getString(R.string.r_bounce) + " 1", main.getString(R.string.r_unsubscribe) + " 1"), shown);
    }
}
