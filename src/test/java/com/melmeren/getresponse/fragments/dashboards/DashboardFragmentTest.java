package com.melmeren.getresponse.fragments.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.LinkedHashMap;
import java.util.Map;

/** The dashboard's cards (job 24-29), campaign summary (27), personalize (35) and global search (36). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFragmentTest extends AppTest {

    /** The texts of a view's visible text views, one per line. */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Lays the window out at 720x1280, as the screen would. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Scrolls the dashboard to each card in turn: the card views by class name. */
    static Map<String, View> cards(Activity main) {
        RecyclerView list = main.findViewById(R.id.dashboard_recyclerview);
        Map<String, View> cards = new LinkedHashMap<>();
        idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(main);
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            cards.put(card.getClass().getSimpleName(), card);
        }
        return cards;
    }

    static void menu(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        idle();
    }

    @Test
    public void cardsShowTheServersNumbers() throws Exception {
        Activity main = logIn();
        Map<String, View> cards = cards(main);
        savePng(main, "dashboard");

        String last = text(cards.get("LastMessageView_"));
        assertTrue(last, last.contains("What's new in March") && last.contains("66.67%") && last.contains("33.33%") && last.contains("3 contacts"));
        assertTrue(text(cards.get("ListGrowthView_")).contains("3 contacts"));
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
    }

    /** Personalize: taps the +/- of the named card, then Done. */
    static void toggleCard(Activity main, String name) {
        menu(main, R.id.dashboard_manager);
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        layout(main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.name_view);
            if (label != null && name.contentEquals(label.getText())) rows.getChildAt(i).findViewById(R.id.add_or_remove).performClick();
        }
        idle();
        menu(main, R.id.menu_done);
    }

    @Test
    public void personalizeHidesACardForGood() throws Exception {
        Activity main = logIn();
        assertTrue(cards(main).containsKey("CampaignSummaryView_"));
        toggleCard(main, "List summary");
        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        assertFalse(cards(main).containsKey("CampaignSummaryView_"));

        Activity again = logIn();
        Map<String, View> cards = cards(again);
        assertFalse(cards.containsKey("CampaignSummaryView_"));
        assertTrue(cards.containsKey("LastMessageView_"));
        // The saved order outlives the test's app: put the card back for the tests after this one.
        toggleCard(again, "List summary");
        assertTrue(cards(again).containsKey("CampaignSummaryView_"));
    }

    @Test
    public void globalSearchFindsASeededContact() throws Exception {
        Activity main = logIn();
        menu(main, R.id.search);
        assertTrue(describe(main), describe(main).contains("GlobalSearchFragment_"));
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        search.setQuery("anna", true);
        idle();
        layout(main);
        savePng(main, "global-search");
        String shown = text(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Anna Nowak"));
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
