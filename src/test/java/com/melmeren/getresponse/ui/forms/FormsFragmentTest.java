/*
 * Exercises the forms screen through the landing-page test's public helpers. `open` logs in and
 * opens a drawer item, and `page` selects a pager tab and returns that tab fragment's view. `row`
 * finds a list row by its first text line, and `pick` taps a title in that row's overflow popup.
 * The first test checks both tabs and the toolbar search against the test server's seed. The
 * second pins and then unpins a form, reading both the stored `FormPinList` and the latest toast.
 */
package com.melmeren.getresponse.ui.forms;

import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.open;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.page;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.pick;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.row;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.models.lists.FormPinList;
import com.melmeren.getresponse.utils.PersistUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The form list from the drawer: tabs, search and pin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormsFragmentTest extends AppTest {

    @Test
    public void tabsListTheCampaignsFormsAndSearchFindsNone() throws Exception {
        MainActivity main = open(R.id.drawer_forms);
        savePng(main, "forms");

        // demo_newsletter's forms only: spring_sale's "Footer form" is not listed.
        String active = text(page(main, 0));
        // Only forms of the current campaign are listed, so the seed's form from the other
        // campaign must be absent from the first tab's flattened text.
        assertTrue(active, active.startsWith("Sidebar form\nA/B\nCreated ") && !active.contains("Footer form"));
        // A form on the second tab has its overflow button gone, so that tab offers no row menu.
        assertEquals(View.GONE, row(page(main, 1), "Old popup").findViewById(R.id.overflowButton).getVisibility());

        // Selects the first tab again before searching, because the tab 1 lookup above left the
        // pager on its second page.
        page(main, 0);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbarView)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("popup", false);
        idle();
        // With no match on the first tab, its only visible text is the empty-state message, which
        // `text` ends with a newline.
        assertEquals(main.getString(R.string.we_cant_find_any_form) + "\n", text(page(main, 0)));
        // The same query still leaves the matching form on the second tab, so the search filters
        // each tab's list separately.
        assertTrue(text(page(main, 1)).startsWith("Old popup\n"));
    }

    @Test
    public void rowMenuPinsAndUnpins() throws Exception {
        MainActivity main = open(R.id.drawer_forms);

        pick(row(page(main, 0), "Sidebar form"), main.getString(R.string.pin_on_dashboard));
        // `PersistUtils.get` returns the stored pin list; "fm2" is the id it gets for "Sidebar
        // form".
        assertTrue(PersistUtils.get(main, FormPinList.class).contains("fm2"));
        assertEquals(main.getString(R.string.pin_form), ShadowToast.getTextOfLatestToast());

        // Once the form is pinned, the row menu offers the unpin title instead, and picking it
        // removes the id and shows the unpin toast.
        pick(row(page(main, 0), "Sidebar form"), main.getString(R.string.unpin_from_dashboard));
        assertTrue(!PersistUtils.get(main, FormPinList.class).contains("fm2"));
        assertEquals(main.getString(R.string.unpin_form), ShadowToast.getTextOfLatestToast());
    }
}
