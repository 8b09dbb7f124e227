/*
 * Adds the Account activity card to the dashboard through Personalize, opens its timeline with the
 * card's More button, and checks the entries shown. Because the dashboard is a RecyclerView, the
 * test scrolls to each position in turn and lays the window out at 720×1280 to find the card. A
 * row's holder exists only once the list has bound it. The recursive text() helper then gathers
 * every visible string in the window for the assertions. The card is removed again at the end
 * through the same toggleCard() path, because the saved dashboard carries over into later tests.
 */
package com.melmeren.getresponse.fragments.account_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** The dashboard's Recent activity card opens the seven-day account timeline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityFragmentTest extends AppTest {

    /**
     * Walks the view tree depth first and joins, one per line, the text of each visible TextView.
     * A view that is not VISIBLE returns "" and its whole subtree is skipped, so text left behind
     * on hidden earlier screens is not included.
     */
    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Measures and lays out the whole window at exactly 720×1280. Without this pass, RecyclerView
     * would create or bind no rows in the test, and findViewHolderForAdapterPosition and
     * getChildCount would see nothing.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Test
    public void moreOnTheActivityCardShowsTheTimeline() throws Exception {
        Activity main = logIn();
        // The card is inactive at first: the user adds it through Personalize.
        toggleCard(main, "Account activity");
        RecyclerView list = main.findViewById(R.id.dashboard_recyclerview);
        View card = null;
        // Scans adapter positions one at a time and stops at the first match. Each position is
        // scrolled to and laid out first, so its holder is bound before it is read.
        for (int i = 0; i < list.getAdapter().getItemCount() && card == null; i++) {
            list.scrollToPosition(i);
            layout(main);
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            // The card is recognised by its runtime class's simple name, so a subclass or a
            // renamed class would not match.
            if (v.getClass().getSimpleName().equals("AccountActivityView_")) card = v;
        }
        card.findViewById(R.id.more).performClick();
        idle();
        layout(main);
        savePng(main, "account-activity");
        // The text of the whole window, which is also used as the assertion message so a failure
        // shows what was on screen.
        String shown = text(main.getWindow().getDecorView());
        assertEquals("MainActivity_ / AccountActivityFragment_", describe(main));
        assertTrue(shown, shown.contains("Draft created: April draft") && shown.contains("First 24 hours of March news")
                && shown.contains("1 contact subscribed"));
        // The saved dashboard outlives the test's app: take the card off again.
        main.onBackPressed();
        idle();
        toggleCard(main, "Account activity");
    }

    /** Personalize: taps the +/- of the named card, then Done. */
    private static void toggleCard(Activity main, String name) {
        // Opens Personalize by sending the dashboard_manager item straight to the activity's
        // options-menu handler, without the overflow menu.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.dashboard_manager));
        idle();
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // The rows exist as children only after a layout pass, and only rows that fit in 1280
        // pixels are checked.
        layout(main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.name_view);
            // Rows without a name_view are skipped. Every laid-out row whose label matches gets
            // its +/- tapped, so a duplicate name would be toggled twice.
            if (label != null && name.contentEquals(label.getText())) rows.getChildAt(i).findViewById(R.id.add_or_remove).performClick();
        }
        idle();
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_done));
        idle();
    }
}
