/*
 * Simulates home-screen widgets with Robolectric's `AppWidgetManager` shadow. `place` creates a
 * widget for a provider, and `configure` starts its settings activity with the configure action
 * and the widget's id. `pick` chooses a row in that activity's campaign list, and `text` reads
 * views of the widget's current layout. The required order is log in, place, configure, then pick,
 * after which the widget shows server data. Without a login, the settings screen sends the user to
 * the intro activity instead.
 */
package com.melmeren.getresponse.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.activities.login.IntroActivity_;
import com.melmeren.getresponse.activities.widget.LastMessageSmallWidgetSettingsActivity_;
import com.melmeren.getresponse.activities.widget.LastMessageWidgetSettingsActivity_;
import com.melmeren.getresponse.activities.widget.ListGrowthWidgetSettingsActivity_;
import com.melmeren.getresponse.api.rest.models.Campaign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home-screen widgets: placed, configured in their settings screen, filled from the server, tapped. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest extends AppTest {

    private final Application APP = RuntimeEnvironment.getApplication();

    /** Places a widget as the host does; its id. */
    private int place(Class<? extends AppWidgetProvider> provider) {
        // The widget starts with `widget_stats` as its layout; `idle` lets the provider's update
        // run before the id is used.
        int id = shadowOf(AppWidgetManager.getInstance(APP)).createWidget(provider, R.layout.widget_stats);
        idle();
        return id;
    }

    /** The host's configure intent for the widget, started; the settings screen. */
    private Activity configure(Class<? extends Activity> settings, int id) throws Exception {
        // Builds the intent a launcher sends to configure a widget: the settings class, the
        // configure action and the widget id.
        return start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(APP, settings)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    private String text(int id, int view) {
        // Reads the text of the view with the given id from the widget's current layout, as the
        // shadow has applied it.
        return ((TextView) shadowOf(AppWidgetManager.getInstance(APP)).getViewFor(id).findViewById(view)).getText().toString();
    }

    private static void pick(Activity settings, int position) {
        ListView list = settings.findViewById(R.id.widget_settings_campaign_list);
        // Clicks by position with a null view, which runs the list's item click listener; `idle`
        // lets the widget update finish.
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void configuredLastMessageWidgetShowsItsCampaignAndOpensTheApp() throws Exception {
        logIn();
        int id = place(LastMessageWidgetProvider.class);
        Activity settings = configure(LastMessageWidgetSettingsActivity_.class, id);
        ListView list = settings.findViewById(R.id.widget_settings_campaign_list);
        // Typing "DEMO" as filter text leaves only the one matching campaign, so filtering ignores
        // case.
        list.setFilterText("DEMO");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        pick(settings, 0);
        // Picking a campaign finishes configuration with `RESULT_OK`.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("demo_newsletter", text(id, R.id.widget_title));
        assertEquals("What's new in March", text(id, R.id.widget_subtitle));
        // The value slots no longer show "-", so figures loaded from the server were applied.
        assertNotEquals("-", text(id, R.id.widget_value_1));
        assertNotEquals("-", text(id, R.id.widget_value_2));

        shadowOf(AppWidgetManager.getInstance(APP)).getViewFor(id).findViewById(R.id.widget_root).performClick();
        Intent tap = shadowOf(APP).getNextStartedActivity();
        // Tapping the widget root starts `RouteActivity_` through the widget's click intent.
        assertEquals(RouteActivity_.class.getName(), tap.getComponent().getClassName());
        // Starting that intent and following its redirects lands on the dashboard.
        assertEquals("MainActivity_ / DashboardFragment_", describe(follow(start(tap))));
    }

    @Test
    public void smallAndListGrowthWidgetsShowAllCampaignsPickedFirstInTheList() throws Exception {
        logIn();
        int small = place(LastMessageSmallWidgetProvider.class), growth = place(ListGrowthWidgetProvider.class);
        Activity settings = configure(LastMessageSmallWidgetSettingsActivity_.class, small);
        ListView list = settings.findViewById(R.id.widget_settings_campaign_list);
        // The list holds three entries, with the "allCampaigns" entry first, ahead of the
        // campaigns.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("allCampaigns", ((Campaign) list.getAdapter().getItem(0)).getId());
        pick(settings, 0);
        // The growth widget is configured the same way, also picking its first entry.
        pick(configure(ListGrowthWidgetSettingsActivity_.class, growth), 0);

        // The small widget's title is the name of the first entry picked.
        assertEquals(((Campaign) list.getAdapter().getItem(0)).getName(), text(small, R.id.widget_title));
        assertNotEquals("-", text(small, R.id.widget_value_1));
        assertEquals(APP.getString(R.string.list_growth), text(growth, R.id.widget_subtitle));
        assertNotEquals("-", text(growth, R.id.widget_value_3));
        // Of the two widgets, only the growth widget fills its third value; the small widget's
        // third value view is gone.
        assertEquals(View.GONE, shadowOf(AppWidgetManager.getInstance(APP)).getViewFor(small).findViewById(R.id.widget_value_3).getVisibility());
    }

    @Test
    public void settingsWhileLoggedOutOpenTheWelcomeScreen() throws Exception {
        // No `logIn` is called here, so the settings activity immediately starts `IntroActivity_`.
        Activity settings = configure(ListGrowthWidgetSettingsActivity_.class, place(ListGrowthWidgetProvider.class));
        assertEquals(IntroActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
