/*
 * Drives the Autofunnels screen of a logged-in MainActivity under Robolectric. It checks the
 * list's order and search, then opens a sales funnel and a lead funnel and checks their headline
 * figures, template pages and the button that leaves the app. Each test starts from
 * openAutofunnels, which logs in, opens the drawer item and idles. The texts, clickable, item and
 * layout helpers are imported from AutomationFragmentTest, and the lead test reads its expected
 * figure back from the server through server().
 */
package com.melmeren.getresponse.ui.autofunnels;

import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.clickable;
import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.item;
import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.layout;
import static com.melmeren.getresponse.ui.automation.AutomationFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Autofunnels from the drawer: the list, a funnel's figures for a period, its templates and Open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutofunnelsFragmentTest extends AppTest {

    /**
     * The drawer call only starts the switch, so this idles afterwards; the caller then sees the
     * opened screen.
     */
    private static MainActivity openAutofunnels() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_autofunnels);
        idle();
        return main;
    }

    /**
     * Gives the view of whichever fragment fills R.id.container, so text searches stay inside the
     * screen's content and leave out the toolbar and drawer.
     */
    private static View content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndSearches() throws Exception {
        MainActivity main = openAutofunnels();
        savePng(main, "autofunnels");
        assertEquals("MainActivity_ / AutofunnelsFragment", describe(main));
        List<String> shown = texts(main, content(main));
        // Both names must be shown, and Spring shop must come before Lead magnet. indexOf gives -1
        // for a missing name, which the first check rules out.
        assertTrue(shown.toString(), shown.indexOf("Spring shop") >= 0 && shown.indexOf("Spring shop") < shown.indexOf("Lead magnet"));

        ((SearchView) item(main.getWindow().getDecorView(), R.id.search).getActionView()).setQuery("lead", false);
        // setQuery with false changes the toolbar search text without submitting it. Idling lets
        // the filter run before the texts are read again.
        idle();

        shown = texts(main, content(main));
        assertTrue(shown.toString(), shown.contains("Lead magnet") && !shown.contains("Spring shop"));
    }

    @Test
    public void aSalesFunnelShowsRevenueForThePickedPeriodItsTemplatesAndTheStorePage() throws Exception {
        MainActivity main = openAutofunnels();
        // Lays the window out first so the list rows exist as views and clickable can reach the
        // one showing the name.
        layout(main);
        clickable(content(main), "Spring shop").performClick();
        idle();
        assertEquals("MainActivity_ / AutofunnelDetailsFragment", describe(main));
        assertEquals(main.getString(R.string.this_month), text(main, R.id.periodView));

        main.findViewById(R.id.periodPickerView).performClick();
        idle();
        // The period picker opens as a popup window. Its content holds a ListView of periods,
        // taken from the latest popup Robolectric recorded.
        ListView periods = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Position 7 is the eighth period; the next assertion shows it is the last 30 days.
        periods.performItemClick(null, 7, 7);
        idle();
        savePng(main, "autofunnel-sales");

        // Both seeded orders (19.99 a day ago, 39.98 twenty days ago) fall in the last 30 days.
        assertEquals(main.getString(R.string.last_30_days), text(main, R.id.periodView));
        // 19.99 + 39.98 = 59.97, shown after the USD currency code.
        assertEquals("USD 59.97", text(main, R.id.importantStat1View));
        // The other figures the server gives for the period: two customers (two e-mails) among them.
        List<String> stats = texts(main, main.findViewById(R.id.statsView));
        assertTrue(stats.toString(), stats.contains(main.getString(R.string.customers)) && stats.contains("2"));
        // The templates API fills one template per product variant.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.templatesPagerView)).getAdapter().getCount());

        assertEquals(main.getString(R.string.install_social_ads), text(main, R.id.openTemplatesView));
        main.findViewById(R.id.openTemplatesView).performClick();
        // With no app installed for that package, the button sends the user to its store page,
        // caught here as the next started activity.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.getresponse.beam", store.getDataString());
    }

    @Test
    public void aLeadFunnelShowsListGrowthAndOpensTheInstalledApp() throws Exception {
        // Registers a fake installed package with Robolectric's package manager before logging in,
        // so the lead funnel's button opens that app instead of the store page.
        PackageInfo beam = new PackageInfo();
        beam.packageName = "com.getresponse.beam";
        beam.applicationInfo = new ApplicationInfo();
        beam.applicationInfo.packageName = beam.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(beam);
        MainActivity main = openAutofunnels();
        layout(main);
        clickable(content(main), "Lead magnet").performClick();
        idle();

        assertEquals(main.getString(R.string.autofunnel_list_growth), text(main, R.id.importantStatsName));
        // Takes the expected growth from the server's own this_month statistics by cutting the
        // listGrowth digits out of the JSON, so no number is hard-coded; (?s) lets .* run across
        // line breaks.
        String growth = server("GET", "autofunnels/af1/statistics?query[timeFrame]=this_month", null).replaceAll("(?s).*\"listGrowth\":(\\d+).*", "$1");
        assertEquals(growth, text(main, R.id.importantStat1View));
        // The lead funnel has two template pages, where the sales funnel had one.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.templatesPagerView)).getAdapter().getCount());
        assertEquals(main.getString(R.string.open_social_ads), text(main, R.id.openTemplatesView));
        main.findViewById(R.id.openTemplatesView).performClick();
        // With the package installed, the button starts a deep link that carries the funnel id
        // af1.
        assertEquals("getbeam://link?autofunnelId=af1", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
