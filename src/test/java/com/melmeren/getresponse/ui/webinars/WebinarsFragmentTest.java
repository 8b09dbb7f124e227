/*
 * Reaches the webinars screen from the global search by submitting "winter" and tapping the result
 * category's "see all matches". It checks the tabs, then opens a finished webinar's details and
 * its attendee list. View lookup by text and the collection of visible texts come from
 * `AutomationFragmentTest`'s public helpers. `layout` must run before `clickable`, so that the
 * search results have positions.
 */
package com.melmeren.getresponse.ui.webinars;

import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.clickable;
import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.layout;
import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.models.StatusType;
import com.melmeren.getresponse.ui.webinars.page.WebinarsPageFragment;
import com.melmeren.getresponse.ui.webinars.page.WebinarsPagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Webinars, reached from the global search: the tabs, a webinar's details and its contact lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebinarsFragmentTest extends AppTest {

    @Test
    public void globalSearchOpensTheWebinarsAndAFinishedOnesDetails() throws Exception {
        MainActivity main = (MainActivity) logIn();
        // The search is opened by calling `onMenuItemSelected` with a fake menu item, as the
        // options menu would.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.search));
        idle();
        ((SearchView) find(main.getWindow().getDecorView(), SearchView.class)).setQuery("winter", true);
        idle();
        layout(main);
        View category = clickable(main.getWindow().getDecorView(), "Winter Q&A");
        while (category.findViewById(R.id.see_all_matches) == null) category = (View) category.getParent();
        category.findViewById(R.id.see_all_matches).performClick();
        idle();

        savePng(main, "webinars");
        assertEquals("MainActivity_ / WebinarsFragment", describe(main));
        // The webinars drawer item is hidden, so this screen is reachable here only through
        // search.
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().findItem(R.id.drawer_webinars).isVisible());
        List<String> upcoming = new ArrayList<>(), finished = new ArrayList<>();
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments())
            if (page instanceof WebinarsPageFragment)
                (page.getArguments().getSerializable(WebinarsPagePresenter.TYPE_KEY) == StatusType.ACTIVE ? upcoming : finished).addAll(texts(main, page.getView()));
        assertTrue(finished.toString(), finished.contains("Winter Q&A"));
        // Neither webinar appears as upcoming, so both seeded webinars sit in the finished list.
        assertFalse(upcoming.toString(), upcoming.contains("Winter Q&A") || upcoming.contains("Spring product tour"));

        View details = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        clickable(details, "Winter Q&A").performClick();
        idle();
        savePng(main, "webinar-details");
        assertEquals("MainActivity_ / WebinarDetailsFragment_", describe(main));
        List<String> shown = texts(main, main.findViewById(R.id.stats_view));
        // The details screen's statistics show the seeded counts 30, 18 and 55.
        assertTrue(shown.toString(), shown.contains("30") && shown.contains("18") && shown.contains("55"));
        // Its one invitation message, n1, in the pager.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.webinar_invite_messages)).getAdapter().getCount());

        main.findViewById(R.id.attendees).performClick();
        idle();
        // Tapping attendees opens the webinar's contact list.
        assertEquals("MainActivity_ / WebinarContactListFragment", describe(main));
    }
}
