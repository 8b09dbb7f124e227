/*
 * Drives the newsletters screen: its four pager tabs, toolbar search, pull to refresh and the row
 * overflow menus. The menu ids show tab 0 for delivered, tab 1 for scheduled and tab 2 for drafts.
 * `page`, `list` and `rows` lay out a tab's RecyclerView at a fixed size and collect its bound
 * rows. `names` and `row` read or select those rows by their `row1View` text, and `menu` and `yes`
 * tap a popup item and confirm its dialog. The first test refreshes, searches and cancels a
 * scheduled newsletter. The second reports on, deletes and reuses newsletters, checking the app
 * and the test server.
 */
package com.melmeren.getresponse.ui.newsletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Newsletters from the drawer: the four tabs, search, refresh and the row menu. */
@RunWith(RobolectricTestRunner.class)
public class NewslettersFragmentTest extends AppTest {

    /**
     * Logs in, opens Newsletters from the drawer and selects the given tab, idling after each step
     * so fragments exist when it returns.
     */
    public static MainActivity open(int tab) throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_newsletters);
        idle();
        ((ViewPager) main.findViewById(R.id.pagerView)).setCurrentItem(tab);
        idle();
        return main;
    }

    /**
     * Unlike the landing-page helper of the same name, this does not select the tab; it only asks
     * the adapter for the tab's fragment and returns its view.
     */
    static View page(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.pagerView);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /**
     * Returns the first RecyclerView found depth-first, or null when the subtree has none.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The names the tab's list shows (laid out as on a 720x1280 screen). */
    public static List<View> rows(MainActivity main, int tab) {
        RecyclerView list = list(page(main, tab));
        // Measuring and laying out the list at 720x1280 makes it bind rows even when its page is
        // off screen, so only rows fitting that height are seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.row1View) != null) rows.add(list.getChildAt(i));
        return rows;
    }

    public static List<String> names(MainActivity main, int tab) {
        List<String> names = new ArrayList<>();
        for (View row : rows(main, tab)) names.add(((TextView) row.findViewById(R.id.row1View)).getText().toString());
        return names;
    }

    public static View row(MainActivity main, int tab, String name) {
        for (View row : rows(main, tab))
            if (((TextView) row.findViewById(R.id.row1View)).getText().toString().equals(name)) return row;
        // The failure lists the names the tab did show.
        throw new AssertionError(name + " not in " + names(main, tab));
    }

    /** Opens the row's overflow menu and taps the item, as in its popup list. */
    static void menu(MainActivity main, int tab, String name, int itemId) {
        row(main, tab, name).findViewById(R.id.overflowButton).performClick();
        idle();
        // The overflow popup is taken as the newest window root registered with
        // `WindowManagerGlobal`, and its ListView is found inside it.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] roots = windows.getViewRootNames();
        android.widget.ListView items = list(windows.getRootView(roots[roots.length - 1]), android.widget.ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
        idle();
    }

    /**
     * Generic depth-first search that returns the first view of the given type, or null.
     */
    static <T extends View> T list(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T r = list(((ViewGroup) v).getChildAt(i), type);
            if (r != null) return r;
        }
        return null;
    }

    static void yes() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void tabsSearchRefreshAndCancelAScheduledOne() throws Exception {
        // Opens the screen on the scheduled tab; the names of tabs 0, 1 and 3 are then read
        // without switching.
        MainActivity main = open(1);
        assertEquals(Arrays.asList("March news"), names(main, 0));
        assertEquals(Arrays.asList(), names(main, 1));
        assertEquals(Arrays.asList("Subject test"), names(main, 3));

        // Scheduled on the server meanwhile; a pull to refresh lists it.
        server("POST", "newsletters", "{\"name\":\"Summer sale\",\"subject\":\"Sun\",\"type\":\"broadcast\",\"campaign\":{\"campaignId\":\"c1\"},"
                + "\"fromField\":{\"fromFieldId\":\"f1\"},\"content\":{\"html\":\"<p>Sun</p>\"},\"sendOn\":\"" + java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0000'").format(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).plusDays(3))
                + "\",\"sendSettings\":{\"selectedCampaigns\":[\"c1\"]}}");
        SwipeRefreshLayout refresh = page(main, 1).findViewById(R.id.pullDownRefreshView);
        // The listener is read from `SwipeRefreshLayout`'s private `mListener` field by reflection
        // and called directly, reloading the tab as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        assertEquals(Arrays.asList("Summer sale"), names(main, 1));
        // The reload clears the refreshing indicator once done.
        assertFalse(refresh.isRefreshing());

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbarView)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("SUMMER", false);
        idle();
        // The search filters every tab and ignores case: "SUMMER" hides the delivered "March news"
        // and keeps "Summer sale".
        assertEquals(Arrays.asList(), names(main, 0));
        assertEquals(Arrays.asList("Summer sale"), names(main, 1));
        // Clearing the query restores the full lists before the row menu is used.
        search.setQuery("", false);
        idle();

        menu(main, 1, "Summer sale", R.id.scheduled_details_cancel);
        yes();
        assertEquals(Arrays.asList(), names(main, 1));
        assertTrue(names(main, 2).contains("Summer sale"));
        // Cancelling turns the newsletter into a draft both in the app's drafts tab and on the
        // server.
        assertTrue(server("GET", "newsletters?query[name]=Summer", null).contains("\"type\":\"draft\""));
    }

    @Test
    public void rowMenuReportsReusesAndDeletes() throws Exception {
        MainActivity main = open(0);

        menu(main, 0, "March news", R.id.delivered_details_report);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Reporting opens a chooser for an email whose subject is `report_for` with the
        // newsletter's name.
        assertEquals(main.getString(R.string.report_for, "March news"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ((ViewPager) main.findViewById(R.id.pagerView)).setCurrentItem(2);
        idle();
        menu(main, 2, "April draft", R.id.drafts_details_delete);
        yes();
        assertFalse(names(main, 2).contains("April draft"));
        // Deletion is confirmed through the dialog and removes the draft from both the list and
        // the server.
        assertFalse(server("GET", "newsletters", null).contains("April draft"));

        menu(main, 0, "March news", R.id.delivered_details_reuse);
        assertEquals("MainActivity_ / Step1NewsletterHeaderFragment_", describe(main));
        // Reusing a delivered newsletter opens the first compose step with its subject filled in.
        assertEquals("What's new in March", ((TextView) main.findViewById(R.id.compose_email_subject)).getText().toString());
    }
}
