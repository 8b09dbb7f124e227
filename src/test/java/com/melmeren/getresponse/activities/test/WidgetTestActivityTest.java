/*
 * Drives the widget test screen. Two of its buttons start the list-growth and small last-message
 * settings screens. The third button opens the last-message settings screen. Picking a campaign
 * there puts one widget view in the test screen's preview, titled with the campaign's name.
 * Robolectric's widget host is first told which id to allocate, so the id it hands out belongs to
 * a widget the widget manager knows.
 */
package com.melmeren.getresponse.activities.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.widget.LastMessageSmallWidgetSettingsActivity_;
import com.melmeren.getresponse.activities.widget.LastMessageWidgetSettingsActivity_;
import com.melmeren.getresponse.activities.widget.ListGrowthWidgetSettingsActivity_;
import com.melmeren.getresponse.widgets.LastMessageWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Widget test screen: opens the three settings screens and previews the widget set up. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTestActivityTest extends AppTest {


    @Test
    public void opensEachSettingsScreenAndPreviewsTheConfiguredWidget() throws Exception {
        // Logging in first provides the campaigns the settings list and the preview show.
        logIn();
        Activity test = start(new Intent(RuntimeEnvironment.getApplication(), WidgetTestActivity_.class));
        test.findViewById(R.id.load_widget_list_growth).performClick();
        // These two buttons are only checked for the screen they start; their intents are consumed
        // and not followed.
        assertEquals(ListGrowthWidgetSettingsActivity_.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        test.findViewById(R.id.load_widget_last_message_small).performClick();
        assertEquals(LastMessageSmallWidgetSettingsActivity_.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        // Robolectric's widget host hands out id 0, which its widget manager does not know; it hands
        // out a placed widget's id instead, as a device's host would allocate a bound one.
        Field host = WidgetTestActivity.class.getDeclaredField("appWidgetHost");
        // The host field is private, so reflection must make it readable before the shadow can be
        // configured.
        host.setAccessible(true);
        // createWidget registers a widget for the provider and layout and returns its id, which
        // the host then hands out on its next allocation.
        shadowOf((AppWidgetHost) host.get(test)).setAppWidgetIdToAllocate(shadowOf(AppWidgetManager.getInstance(test))
                .createWidget(LastMessageWidgetProvider.class, R.layout.widget_stats));
        test.findViewById(R.id.load_widget_last_message).performClick();
        // Unlike the buttons above, this one is followed so the settings screen can be used.
        Activity settings = follow(test);
        assertEquals(LastMessageWidgetSettingsActivity_.class, settings.getClass());

        ((ListView) settings.findViewById(R.id.widget_settings_campaign_list)).performItemClick(null, 1, 1);
        // idle() lets the choice reach the test screen, which then shows the preview.
        idle();
        ViewGroup preview = test.findViewById(R.id.widget_container);
        // Exactly one view is added to the preview container, so there is no duplicate from an
        // earlier setup.
        assertEquals(1, preview.getChildCount());
        assertEquals("demo_newsletter", ((TextView) preview.findViewById(R.id.widget_title)).getText().toString());
    }
}
