/*
 * Checks the Automation screen and holds view-walking helpers that other screen tests import.
 * texts lays out the window and gathers the texts of visible TextViews depth-first. tab finds a
 * child fragment's view in the container. clickable climbs from a matching text to a view that has
 * a click listener. item and toolbar find a menu item in a toolbar on show. The tests search both
 * tabs, switch a workflow off and check the server's copy, and check that an incomplete workflow
 * has no on/off item.
 */
package com.melmeren.getresponse.ui.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Automation from the drawer: workflows and automation messages, a workflow's details and on/off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutomationFragmentTest extends AppTest {

    /** A fresh process: drops the data and the observers that earlier tests' screens left connected (as MainActivityTest). */
    @Before
    public void dropLeftData() throws Exception {
        dropDataObservers();
    }

    private static MainActivity openAutomation() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_automation);
        idle();
        return main;
    }

    /** The texts a view shows, after laying out the window. */
    public static List<String> texts(Activity main, View root) {
        // Layout comes first so list rows exist as views and their visibility is current before
        // the walk.
        layout(main);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static void layout(Activity main) {
        View decor = main.getWindow().getDecorView();
        // Both sizes are EXACTLY, 720 by 1280 pixels, so every call measures the window at the
        // same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so texts on hidden
        // parts never enter the list.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The view of the container's fragment's child fragment of the given type. */
    public static View tab(FragmentActivity main, Class<?> type) {
        Fragment parent = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Only the first child fragment of the type counts. The result is null when none matches,
        // or when the match has no view yet.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** The clickable view around the text view that shows the text, as a tap on the text reaches it. */
    public static View clickable(View v, String text) {
        // The text must match in full; the walk is depth-first and stops at the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The item with the id in the menu of a toolbar on show. */
    public static MenuItem item(View v, int id) {
        Toolbar bar = toolbar(v, id);
        // Returns null both when no shown toolbar has the id and when none is found; the
        // incomplete-workflow test relies on that null.
        return bar == null ? null : bar.getMenu().findItem(id);
    }

    /** The toolbar on show whose menu has the id. */
    public static Toolbar toolbar(View v, int id) {
        // isShown needs the view and all its ancestors to be visible, so toolbars of hidden
        // screens are passed over.
        if (v instanceof Toolbar && v.isShown() && ((Toolbar) v).getMenu().findItem(id) != null) return (Toolbar) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsWorkflowsAndAutomationMessagesAndSearchesThem() throws Exception {
        MainActivity main = openAutomation();
        savePng(main, "automation");
        assertEquals("MainActivity_ / AutomationFragment", describe(main));
        View workflows = tab(main, com.melmeren.getresponse.ui.automation.workflows.WorkflowsFragment.class);
        View messages = tab(main, com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageFragment.class);
        // Unfinished flow is listed as well, although its details later offer no on/off item.
        assertTrue(texts(main, workflows).toString(), texts(main, workflows).containsAll(java.util.Arrays.asList("Welcome flow", "Cart reminder", "Unfinished flow")));
        assertTrue(texts(main, messages).toString(), texts(main, messages).contains("Welcome gift"));

        ((SearchView) item(main.getWindow().getDecorView(), R.id.search).getActionView()).setQuery("cart", false);
        idle();

        assertTrue(texts(main, workflows).contains("Cart reminder"));
        // The search for "cart" narrows both tabs: only Cart reminder stays among the workflows,
        // and the message Welcome gift goes.
        assertFalse(texts(main, workflows).toString(), texts(main, workflows).contains("Welcome flow"));
        assertFalse(texts(main, messages).contains("Welcome gift"));
    }

    @Test
    public void aWorkflowsDetailsShowItsStatisticsAndTurnItOffOnTheServer() throws Exception {
        MainActivity main = openAutomation();
        clickable(tab(main, com.melmeren.getresponse.ui.automation.workflows.WorkflowsFragment.class), "Welcome flow").performClick();
        idle();
        savePng(main, "workflow-details");
        assertEquals("MainActivity_ / WorkflowDetailsFragment_", describe(main));
        assertEquals("25", ((TextView) main.findViewById(R.id.completed_count)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.in_progress_count)).getText().toString());

        assertEquals(main.getString(R.string.turn_off), item(main.getWindow().getDecorView(), R.id.turn_off_turn_on).getTitle().toString());
        // Runs the menu action directly on the toolbar's menu, as a tap on the item would.
        toolbar(main.getWindow().getDecorView(), R.id.turn_off_turn_on).getMenu().performIdentifierAction(R.id.turn_off_turn_on, 0);
        idle();

        // The server's copy of wf1 must now hold the inactive status; its body doubles as the
        // failure message.
        assertTrue(server("GET", "workflows/wf1", null), server("GET", "workflows/wf1", null).contains("\"status\":\"inactive\""));
        // The same menu item now offers to turn the workflow back on.
        assertEquals(main.getString(R.string.turn_on), item(main.getWindow().getDecorView(), R.id.turn_off_turn_on).getTitle().toString());
    }

    @Test
    public void anIncompleteWorkflowHasNoOnOff() throws Exception {
        MainActivity main = openAutomation();
        clickable(tab(main, com.melmeren.getresponse.ui.automation.workflows.WorkflowsFragment.class), "Unfinished flow").performClick();
        idle();
        assertEquals("MainActivity_ / WorkflowDetailsFragment_", describe(main));
        layout(main);
        // No toolbar on show carries the on/off item, so item returns null.
        assertNull(item(main.getWindow().getDecorView(), R.id.turn_off_turn_on));
    }
}
