/*
 * Tests the landing-page screen and supplies the public static helpers that `FormsFragmentTest`
 * reuses. `open` logs in and opens a drawer item, and `page` selects a pager tab and returns its
 * fragment's view. `row` finds a row by its first text line, and `pick` taps an entry in the row's
 * overflow popup. These helpers are run in that order against whichever pager screen is showing.
 * `dropPersistedCopies` clears `PersistUtils`' static cache so that a later read comes from
 * storage.
 */
package com.melmeren.getresponse.ui.landing_pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.models.lists.LandingPagePinList;
import com.melmeren.getresponse.utils.PersistUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The landing-page list from the drawer: tabs, search and the row menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingPagesFragmentTest extends AppTest {

    /** The texts of a view's visible text views, one per line. */
    public static String text(View v) {
        // A null or hidden view gives "". A visible TextView adds its text and a newline, then
        // children follow depth-first. A row showing "Spring offer" over a URL becomes "Spring
        // offer\n<url>\n".
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Drawer Landing pages (or Forms), then the given tab's page view. */
    public static View page(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.pagerView);
        // `setCurrentItem` then `idle` make sure the tab's fragment exists before the adapter's
        // `instantiateItem` is asked for it.
        pager.setCurrentItem(tab);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** The row whose first line is the given name. */
    public static View row(View page, String name) {
        ViewGroup list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i)).startsWith(name + "\n")) return list.getChildAt(i);
        // The failure message carries the whole list's text, showing which names were on screen.
        throw new AssertionError(name + " not in\n" + text(list));
    }

    /** Opens the row's overflow menu and picks the item with the given title. */
    public static void pick(View row, String title) {
        row.findViewById(R.id.overflowButton).performClick();
        idle();
        // The overflow click shows a PopupWindow, which the shadow application reports as its
        // latest one.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (items.getAdapter().getItem(i).toString().equals(title)) items.performItemClick(null, i, i);
        idle();
    }

    public static MainActivity open(int drawerItem) throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(drawerItem);
        idle();
        return main;
    }

    /** Drops PersistUtils' memory copies, as a process's end would. */
    private static void dropPersistedCopies() throws Exception {
        // The static `cache` field is read by reflection and emptied, so the next
        // `PersistUtils.get` can only answer from what was written out.
        Field cache = PersistUtils.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void tabsListTheCampaignsPagesAndSearchNarrowsThem() throws Exception {
        MainActivity main = open(R.id.drawer_landing_pages);
        savePng(main, "landing-pages");

        String active = text(page(main, 0));
        // The active tab starts with "Webinar signup" and its "A/B" line, and shows no "Sent"
        // text.
        assertTrue(active, active.startsWith("Webinar signup\nA/B\nStarts ") && !active.contains("Sent"));
        assertTrue(active, active.contains("Spring offer\n") && active.contains("http://demo.example.com/pages.example.com/spring\n"));
        View winter = row(page(main, 1), "Winter offer");
        // A page on the second tab has its overflow button gone, so it has no row menu.
        assertEquals(View.GONE, winter.findViewById(R.id.overflowButton).getVisibility());

        // Selects the first tab again after the second-tab lookup, so the search result is read
        // from the first tab.
        page(main, 0);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbarView)).getMenu().findItem(R.id.search).getActionView();
        // The upper-case query still finds "Spring offer", so matching ignores case.
        search.setQuery("SPRING", false);
        idle();
        // After filtering, the first row is "Spring offer" and the non-matching "Webinar signup"
        // is gone.
        assertEquals("Spring offer", text(page(main, 0)).split("\n")[0]);
        assertTrue(text(page(main, 0)), !text(page(main, 0)).contains("Webinar signup"));
    }

    @Test
    public void rowMenuSharesViewsOnlineAndPins() throws Exception {
        MainActivity main = open(R.id.drawer_landing_pages);

        pick(row(page(main, 0), "Spring offer"), main.getString(R.string.share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing starts a chooser whose `EXTRA_INTENT` carries the text "name: URL".
        assertEquals("Spring offer: http://demo.example.com/pages.example.com/spring",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        pick(row(page(main, 0), "Spring offer"), main.getString(R.string.pin_on_dashboard));
        assertTrue(PersistUtils.get(main, LandingPagePinList.class).contains("lp1"));
        assertEquals(main.getString(R.string.pin_landing_page), ShadowToast.getTextOfLatestToast());
        // The pin is saved: it outlives the process's memory (its file is written on a thread of its own).
        Thread.sleep(300);
        // Sleeping first gives the writer thread time to store the list; the cache is then
        // dropped, and the pin must still be read back.
        dropPersistedCopies();
        assertTrue(PersistUtils.get(main, LandingPagePinList.class).contains("lp1"));

        pick(row(page(main, 0), "Spring offer"), "View online");
        savePng(main, "landing-page-online");
        assertEquals("MainActivity_ / WebViewFragment_", describe(main));
        // "View online" opens the in-app WebView fragment, which loads the page's URL.
        assertEquals("http://demo.example.com/pages.example.com/spring", shadowOf(find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
