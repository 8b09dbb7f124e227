/*
 * Drives the dashboard of a logged-in MainActivity and checks its cards against the server's
 * seeded data. text flattens a view tree into lines, layout forces a 720x1280 pass, and cards
 * scrolls to each adapter position so its view holder exists, keying card views by class simple
 * name. Tests click cards, use menu for options items, or go through personalize with toggleCard.
 * Tests that change the saved card order or create a newsletter on the server undo it afterwards,
 * partly in finally blocks, since that state outlives a single test.
 */
package com.melmeren.getresponse.fragments.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.models.lists.LandingPagePinList;
import com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest;
import com.melmeren.getresponse.utils.PersistUtils;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/** The dashboard's cards and pull to refresh, campaign summary, personalize and global search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFragmentTest extends AppTest {

    /** The texts of a view's visible text views, one per line. */
    static String text(View v) {
        // An invisible view drops its whole subtree, so text under a hidden parent never reaches
        // the assertions.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // A view's own text comes before its children's, depth first, so texts appear in layout
        // order; the "\n"-joined contains checks rely on that order.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Lays the window out at 720x1280, as the screen would. */
    static void layout(Activity activity) {
        // Measuring the decor view lays out every fragment in the window at once, which gives
        // views their sizes and lets lists bind rows that tests read by child index or height.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Scrolls the dashboard to each card in turn, then lets the cards' requests answer: the card views by class name. */
    static Map<String, View> cards(Activity main) {
        RecyclerView list = main.findViewById(R.id.dashboard_recyclerview);
        Map<String, View> cards = new LinkedHashMap<>();
        idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // scrollToPosition only records the target; the layout that follows applies it, after
            // which findViewHolderForAdapterPosition(i) returns a holder.
            list.scrollToPosition(i);
            layout(main);
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            // A LinkedHashMap keeps adapter order; two cards of the same class would share one
            // key, and only the later one would be kept.
            cards.put(card.getClass().getSimpleName(), card);
        }
        idle(); // a card binds (and asks the server) when the layout first shows it
        layout(main);
        return cards;
    }

    static void menu(Activity activity, int id) {
        // A fake menu item is handed straight to the activity, as a tap on the options menu would
        // do.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        idle();
    }

    @Test
    public void cardsShowTheServersNumbers() throws Exception {
        Activity main = logIn();
        Map<String, View> cards = cards(main);
        savePng(main, "dashboard");

        String last = text(cards.get("LastMessageView_"));
        // The percentages are 2 of 3 (66.67%) and 1 of 3 (33.33%) delivered messages.
        assertTrue(last, last.contains("What's new in March") && last.contains("66.67%") && last.contains("33.33%") && last.contains("3 contacts"));
        // c1: +1 yesterday (26 h ago), +2 -1 in the last 7 days, +2 -2 in the last 30; the plot from the campaign's month.
        String growth = text(cards.get("ListGrowthView_"));
        // The label under the total is the month 400 days back, which is where the plot starts.
        assertTrue(growth, growth.contains("3 contacts\n" + LocalDate.now().minusDays(400).toString("MMM yyyy")));
        // Each period shows its net change, then its label: yesterday +1, the last 7 days +2 -1 =
        // +1, and the last 30 days +2 -2 = 0.
        assertTrue(growth, growth.contains("\n0\nToday\n+1\nYesterday\n+1\nLast 7 days\n0\nLast 30 days"));
        View plot = cards.get("ListGrowthView_").findViewById(R.id.dashboard_list_growth_plot);
        RectF line = new RectF();
        ((Path) ReflectionHelpers.getField(plot, "plotPathNeutral")).computeBounds(line, true);
        // The bounds come from the private plotPathNeutral field. The line must end inside the
        // plot, past 0 and no further than its width.
        assertTrue(line + " within " + plot.getWidth(), line.right > 0 && line.right <= plot.getWidth()); // the latest period is drawn
        assertTrue(text(cards.get("BlogView_")).contains("Five spring e-mail tips"));
    }

    @Test
    public void campaignSummaryOpensFromItsCard() throws Exception {
        Activity main = logIn();
        cards(main).get("CampaignSummaryView_").performClick();
        idle();
        layout(main);
        savePng(main, "campaign-summary");
        assertEquals("MainActivity_ / CampaignSummaryFragment_", describe(main));
        String shown = text(main.getWindow().getDecorView());
        // All time: 3 delivered, 2 opened, 1 clicked.
        assertTrue(shown, shown.contains("All time") && shown.contains("Today") && shown.contains("66.7%") && shown.contains("33.3%"));
        // The height is only non-zero because of the layout call made after the click.
        assertTrue(main.findViewById(R.id.multi_circle_view).getHeight() > 0); // the rings are drawn
    }

    @Test
    public void summaryCountsOpenTheirLists() throws Exception {
        Activity main = logIn();
        cards(main).get("CampaignSummaryView_").performClick();
        idle();
        // The four arrays are read in step at the same index. For example, at i = 2 the
        // landing-pages count must read "2", and tapping its container must open
        // LandingPagesFragment.
        int[] counts = {R.id.campaign_newsletters, R.id.campaign_active_responders, R.id.campaign_active_landing_pages, R.id.campaign_active_forms};
        int[] taps = {R.id.campaign_newsletters_container, R.id.campaign_autoresponders_container, R.id.campaign_landing_pages_container, R.id.campaign_forms_container};
        String[] expected = {"1", "1", "2", "1"}, lists = {"NewslettersFragment", "AutorespondersFragment", "LandingPagesFragment", "FormsFragment"};
        for (int i = 0; i < taps.length; i++) {
            assertEquals(lists[i], expected[i], ((TextView) main.findViewById(counts[i])).getText().toString());
            main.findViewById(taps[i]).performClick();
            idle();
            assertTrue(describe(main), describe(main).contains(lists[i]));
            // Going back to the summary before the next round is what lets findViewById find the
            // next container.
            main.onBackPressed();
            idle();
        }
    }

    @Test
    public void pinnedLandingPageCardShowsItsFiguresAndUnpinningOffersUndo() throws Exception {
        MainActivity main = LandingPagesFragmentTest.open(R.id.drawer_landing_pages);
        // The card only exists once "Spring offer" is pinned, which is done from its row's menu on
        // the Active tab.
        LandingPagesFragmentTest.pick(LandingPagesFragmentTest.row(LandingPagesFragmentTest.page(main, 0), "Spring offer"), main.getString(R.string.pin_on_dashboard));
        main.getMenuFragment().openMenuItem(R.id.drawer_dashboard);
        idle();
        View card = cards(main).get("LandingPageView_");
        idle(); // the card's own request, sent again when the last layout bound it anew
        // lp1: 120 visitors, one contact (ct3) came from it.
        assertTrue(text(card), text(card).contains("Spring offer\nhttp://demo.example.com/pages.example.com/spring\n120\nVisitors\n1\nSubscribers\n0.83%\n"));

        cards(main).get("LandingPageView_").findViewById(R.id.dashboard_pin_landing_page_unpin).performClick(); // laid out again, as a tap finds it
        idle();
        // Unpinning removes the card at once. The snackbar's action then restores it, and the
        // persisted pin list again holds lp1.
        assertFalse(cards(main).containsKey("LandingPageView_"));
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertTrue(cards(main).containsKey("LandingPageView_"));
        assertTrue(PersistUtils.get(main, LandingPagePinList.class).contains("lp1"));
    }

    /** Calls the server with the account's API key; the status and the body. */
    static String statusAndBody(String method, String path, String json) throws Exception {
        HttpURLConnection c = call(method, path, json);
        // HttpURLConnection throws on getInputStream for error codes, so the error stream is read
        // from 400 up. The "\\A" delimiter makes next() return the whole body, and an empty body
        // leaves just the status, e.g. "204".
        try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A")) {
            return c.getResponseCode() + (in.hasNext() ? in.next() : "");
        }
    }

    @Test
    public void pullToRefreshShowsANewlyScheduledMessageAndItOpens() throws Exception {
        Activity main = logIn();
        assertFalse(cards(main).containsKey("NextMessageView_"));
        // The send date is two days ahead in UTC, written with a numeric offset such as +0000.
        String sendOn = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(2));
        String created = statusAndBody("POST", "newsletters", "{\"name\":\"Summer\",\"type\":\"broadcast\",\"subject\":\"Summer sale soon\","
                + "\"campaign\":{\"campaignId\":\"c1\"},\"fromField\":{\"fromFieldId\":\"f1\"},\"content\":{\"html\":\"<p>Hi</p>\"},"
                + "\"sendOn\":\"" + sendOn + "\",\"sendSettings\":{\"selectedCampaigns\":[\"c1\"]}}");
        // The status code is the string's prefix, so 201 Created is checked by startsWith.
        assertTrue(created, created.startsWith("201"));
        try {
            SwipeRefreshLayout pull = main.findViewById(R.id.dashboard_pull_down);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
            idle();
            View next = cards(main).get("NextMessageView_");
            assertTrue(text(next), text(next).contains("Summer sale soon"));
            next.performClick();
            idle();
            assertTrue(describe(main), describe(main).endsWith("NewsletterDetailsFragment_"));
        } finally {
            // The regex pulls the newsletterId value out of the creation body. If it finds none,
            // replaceAll returns the text unchanged. Deleting in finally keeps the newsletter out
            // of later tests even when an assertion fails.
            statusAndBody("DELETE", "newsletters/" + created.replaceAll("(?s).*\"newsletterId\":\"([^\"]+)\".*", "$1"), null);
        }
    }

    /** Personalize: taps the +/- of the named card, then Done. */
    static void toggleCard(Activity main, String name) {
        menu(main, R.id.dashboard_manager);
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        layout(main);
        // Only rows laid out as children are searched, so the named card must be among those shown
        // in the 1280-pixel window.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.name_view);
            // Every row whose label matches is toggled, and contentEquals compares the
            // CharSequence as shown.
            if (label != null && name.contentEquals(label.getText())) rows.getChildAt(i).findViewById(R.id.add_or_remove).performClick();
        }
        idle();
        menu(main, R.id.menu_done);
    }

    @Test
    public void personalizeHidesACardForGood() throws Exception {
        Activity main = logIn();
        assertTrue(cards(main).containsKey("CampaignSummaryView_"));
        // "List summary" is the personalize label of the CampaignSummaryView_ card.
        toggleCard(main, "List summary");
        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        assertFalse(cards(main).containsKey("CampaignSummaryView_"));

        // A second logIn gives a fresh activity, showing that the hidden card stays hidden beyond
        // the first screen.
        Activity again = logIn();
        Map<String, View> cards = cards(again);
        assertFalse(cards.containsKey("CampaignSummaryView_"));
        assertTrue(cards.containsKey("LastMessageView_"));
        // The saved order outlives the test's app: put the card back for the tests after this one.
        toggleCard(again, "List summary");
        assertTrue(cards(again).containsKey("CampaignSummaryView_"));
    }

    @Test
    public void lastSubscribersCardListsTheNewestFirst() throws Exception {
        Activity main = logIn();
        toggleCard(main, "Last subscribers");
        try {
            String shown = text(cards(main).get("LastSubscribersView_"));
            int carl = shown.indexOf("Carl Weber"), bob = shown.indexOf("Bob Smith");
            // indexOf gives -1 for a missing name, so carl >= 0 and carl < bob hold only when both
            // names are shown with Carl first.
            assertTrue(shown, carl >= 0 && carl < bob && shown.contains("See all (3)"));
        } finally {
            toggleCard(main, "Last subscribers"); // back to the default for the tests after this one
        }
    }

    @Test
    public void globalSearchFindsASeededContact() throws Exception {
        Activity main = logIn();
        menu(main, R.id.search);
        assertTrue(describe(main), describe(main).contains("GlobalSearchFragment_"));
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        // The second argument submits the query as well as setting it.
        search.setQuery("anna", true);
        idle();
        layout(main);
        savePng(main, "global-search");
        String shown = text(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Anna Nowak"));

        // "See all" under the automation messages opens Automation on its messages tab.
        search.setQuery("welcome", true);
        idle();
        layout(main);
        // The results list's id comes from the R class of the com.melmeren.getresponse360 package.
        RecyclerView results = main.findViewById(com.melmeren.getresponse360.R.id.recyclerView);
        // Only the row whose heading equals the automation-messages string has its "See all"
        // tapped.
        for (int i = 0; i < results.getChildCount(); i++)
            if (main.getString(R.string.automation_messages).contentEquals(((TextView) results.getChildAt(i).findViewById(R.id.searched_name)).getText()))
                results.getChildAt(i).findViewById(R.id.see_all_matches).performClick();
        idle();
        assertTrue(describe(main), describe(main).endsWith("AutomationFragment"));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pagerView)).getCurrentItem());
    }
}
