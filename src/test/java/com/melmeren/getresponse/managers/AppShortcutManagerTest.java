/*
 * Checks the launcher shortcuts created at log-in. Each shortcut's intent is followed through
 * every activity it starts to the screen finally shown, and the search, add-contact and
 * new-message shortcuts must land on their fragments over MainActivity. Logging out from Settings
 * must then leave no dynamic shortcuts. Opened activities are recorded and destroyed after the
 * test so they do not keep the app's data observed.
 */
package com.melmeren.getresponse.managers;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Launcher shortcuts: added at log-in, each opens its screen over the dashboard; log-out removes them. */
@RunWith(RobolectricTestRunner.class)
public class AppShortcutManagerTest extends AppTest {

    /**
     * Controllers of every activity opened by open, destroyed in closeScreens.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the activity the intent names, as Android would, keeping it to be closed after the test. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        // The class is resolved from the intent's component name, and setup takes the activity
        // through create, start and resume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** Follows the activities started from the intent to the screen shown. */
    private Activity screenOf(Intent intent) throws ClassNotFoundException {
        Activity a = open(intent);
        // Keeps opening whatever each activity started until one starts nothing, and returns that
        // last activity.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) a = open(next);
        return a;
    }

    /** Screens left open would stay subscribed to the app's data in the next test's log-in. */
    @After
    public void closeScreens() {
        // Pause, stop and destroy are called in lifecycle order.
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }


    private static List<ShortcutInfo> shortcuts() {
        // Only dynamic shortcuts are read, through the platform ShortcutManager.
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
    }

    @Test
    public void shortcutsOpenTheirScreensAndLeaveAtLogOut() throws Exception {
        MainActivity main = (MainActivity) logIn();
        List<String> screens = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts()) {
            Activity a = screenOf(shortcut.getIntent());
            // Nested AddContactCustomFields, Campaign or Cycle fragments are cut from the
            // description, so the add-contact shortcut compares as "MainActivity_ /
            // AddContactFragment_".
            screens.add(shortcut.getShortLabel() + ": " + describe(a).replaceAll(" / AddContact(CustomFields|Campaign|Cycle)Fragment_", ""));
        }
        Context c = RuntimeEnvironment.getApplication();
        // Exactly three shortcuts must exist, one for each label checked below.
        assertEquals(3, screens.size());
        assertTrue(screens.toString(), screens.contains(c.getString(R.string.search) + ": MainActivity_ / GlobalSearchFragment_"));
        assertTrue(screens.toString(), screens.contains(c.getString(R.string.add_contact) + ": MainActivity_ / AddContactFragment_"));
        assertTrue(screens.toString(), screens.contains(c.getString(R.string.new_message) + ": MainActivity_ / Step1NewsletterHeaderFragment_"));

        main.getMenuFragment().openMenuItem(R.id.drawer_settings, 0);
        idle();
        main.findViewById(R.id.settings_logout).performClick();
        idle();
        // After logging out, no dynamic shortcuts remain.
        assertEquals(0, shortcuts().size());
    }
}
