/*
 * Checks the autoresponder list opened from the drawer: its rows, its search, each row-menu action
 * against the server, the dashboard pin and pull-to-refresh. openList logs in and opens the
 * screen. rows lays out the window and returns the RecyclerView children that have a name view.
 * row, text and pick build on it to find a row by name, read one of its fields and choose a
 * popup-menu entry. The row-menu test runs its steps in order on one screen, so later steps see
 * earlier changes, such as the deleted row.
 */
package com.melmeren.getresponse.ui.autoresponders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeren.getresponse.fragments.dashboards.items.AutoresponderPinView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The autoresponder list from the drawer and its row menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutorespondersFragmentTest extends AppTest {

    public static MainActivity openList() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_autoresponders);
        // Moves the main looper's clock on by one second before idling, so work posted with a
        // delay of up to a second also runs before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return main;
    }

    /** The rows on show, laid out tall enough for all: name -> row view. */
    public static List<View> rows(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.nameView) != null) out.add(list.getChildAt(i));
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks an item of the popup menu on show, as a tap on its row would. */
    public static void pick(MainActivity main, int itemId) {
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Entries are matched by menu item id, not by position; the popup adapter's items are the
        // MenuItems themselves.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
        idle();
    }

    /**
     * Returns null when no laid-out row shows that name, which the delete step checks.
     */
    public static View row(MainActivity main, String name) {
        for (View row : rows(main)) if (name.equals(text(row, R.id.nameView))) return row;
        return null;
    }

    @Test
    public void listsAndSearches() throws Exception {
        MainActivity main = openList();
        savePng(main, "autoresponders-list");
        // Row statistics: a1 was sent twice (seed activities).
        View welcome = row(main, "Welcome");
        assertEquals("2", text(welcome, R.id.contactsNoView));
        assertEquals(main.getString(R.string.on), text(welcome, R.id.activeStateView));

        SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.search).getActionView();
        // The upper-case query WEL still leaves Welcome as the single row, so the search ignores
        // case.
        search.setQuery("WEL", false);
        idle();
        assertEquals(1, rows(main).size());
        assertEquals("Welcome", text(rows(main).get(0), R.id.nameView));
    }

    @Test
    public void rowMenuActsOnTheServer() throws Exception {
        MainActivity main = openList();
        // On/off: "Day 3 tips" is off.
        row(main, "Day 3 tips").findViewById(R.id.moreView).performClick();
        pick(main, R.id.autoresponder_details_turn_on_off);
        // Reads the server's copy of a2 to confirm the enabled status was stored, not just that
        // the row's label changed.
        assertTrue(server("GET", "autoresponders/a2", null).contains("\"status\":\"enabled\""));
        assertEquals(main.getString(R.string.on), text(row(main, "Day 3 tips"), R.id.activeStateView));

        // Report: the totals go to an e-mail.
        row(main, "Welcome").findViewById(R.id.moreView).performClick();
        pick(main, R.id.autoresponder_details_report);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser, and the e-mail intent sits inside it as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.report_for, "Welcome"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Delete, once confirmed.
        row(main, "Day 3 tips").findViewById(R.id.moreView).performClick();
        pick(main, R.id.autoresponder_details_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The server now answers a2 with 404, and no row with that name is left.
        assertEquals("404", server("GET", "autoresponders/a2", null));
        assertNull(row(main, "Day 3 tips"));

        // Pin: the dashboard shows it.
        row(main, "Welcome").findViewById(R.id.moreView).performClick();
        pick(main, R.id.autoresponder_details_pin);
        // The toast confirms the pin; the dashboard card is checked at the end.
        assertEquals(main.getString(R.string.pin_message), ShadowToast.getTextOfLatestToast());

        // Edit: its summary step.
        row(main, "Welcome").findViewById(R.id.moreView).performClick();
        pick(main, R.id.autoresponder_details_edit);
        assertEquals("MainActivity_ / Step4AutoresponderSummaryFragment_", describe(main));
        savePng(main, "autoresponders-edit");

        // Two back presses lead back to the dashboard, as the assertion below confirms.
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();
        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        RecyclerView cards = main.findViewById(R.id.dashboard_recyclerview);
        boolean pinned = false;
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            // Each card is scrolled into place, and the window is laid out through rows, so the
            // view holder for position i exists before it is read.
            cards.scrollToPosition(i);
            rows(main);
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            // The flag turns true once any card is an autoresponder pin whose subject reads
            // Welcome aboard, and it stays true.
            pinned |= card instanceof AutoresponderPinView && "Welcome aboard".contentEquals(((TextView) card.findViewById(R.id.dashboard_pin_message_subject)).getText());
        }
        assertTrue(pinned);
    }

    @Test
    public void pullToRefreshShowsANewOne() throws Exception {
        MainActivity main = openList();
        // Creates Day 5 news directly on the server after the list has loaded, so only a refresh
        // can bring it in; 201 means the server created it.
        HttpURLConnection http = call("POST", "autoresponders", "{\"name\":\"Day 5 news\",\"subject\":\"News\",\"campaign\":{\"campaignId\":\"c1\"},"
                + "\"fromField\":{\"fromFieldId\":\"f1\"},\"content\":{\"html\":\"<p>News</p>\"},\"triggerSettings\":{\"dayOfCycle\":5}}");
        assertEquals(201, http.getResponseCode());
        // The listener the fragment set, as the swipe gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.pullDownRefreshView))).onRefresh();
        idle();
        assertNotNull(row(main, "Day 5 news"));
    }
}
