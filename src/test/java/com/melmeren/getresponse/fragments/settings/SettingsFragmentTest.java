/*
 * Exercises the Settings screen reached from the drawer: the version text, remember me, logging
 * out, push permissions and attributions. openSettings logs in, can first register a push token on
 * the server and in the stored settings, and then opens Settings. statusAndBody calls the server
 * directly and flattens the reply to one comparable string, and the asserts compare the screen's
 * switches with it. Every test starts from dropLeftData, so data and observers from earlier tests
 * do not carry over.
 */
package com.melmeren.getresponse.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.util.Scanner;

/** Drawer → Settings: remember me, notifications, attributions and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTest {

    /** A fresh process: drops the data and the observers that earlier tests' screens left connected. */
    @Before
    public void dropLeftData() throws Exception {
        dropDataObservers();
    }

    /**
     * A new Settings_ over the application is built on each call and is used both to check and to
     * set stored values.
     */
    private static Settings_ settings() {
        return new Settings_(RuntimeEnvironment.getApplication());
    }

    /**
     * When asked, the push token is registered before Settings opens, so the screen starts with
     * push notifications on.
     */
    private static Activity openSettings(boolean withPushToken) throws Exception {
        Activity main = logIn();
        if (withPushToken) registerPushToken();
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        idle();
        assertEquals("MainActivity_ / SettingsFragment_", describe(main));
        return main;
    }

    /** Calls the server as the app would; returns the status and the body. */
    private static String statusAndBody(String method, String path, String json) throws Exception {
        HttpURLConnection c = call(method, path, json);
        int code = c.getResponseCode();
        // Status 400 and above returns the code alone, for example "404", without reading a body.
        if (code >= 400) return code + "";
        // The "\A" delimiter makes Scanner return the whole stream as one token. Spaces are
        // removed, so 200 with {"a": 1} gives "200{"a":1}", and an empty body gives the code
        // alone, such as "204".
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return code + (s.hasNext() ? s.next().replace(" ", "") : "");
        }
    }

    /** The device token that GcmStarter registers on a device with Play services (none here). */
    private static void registerPushToken() throws Exception {
        // The server answers the registration with 204 and no body.
        assertEquals("204", statusAndBody("POST", "push/devices", "{\"token\":\"t1\",\"device\":\"android\"}"));
        // The stored token and gcmEnabled flag are set so that the app treats push as on for this
        // device.
        settings().edit().pushToken().put("t1").gcmEnabled().put(true).apply();
    }

    @Test
    public void versionShownAndRememberMeDecidesTheNextColdStart() throws Exception {
        Activity main = openSettings(false);
        assertFalse(((TextView) main.findViewById(R.id.settings_version)).getText().toString().isEmpty());
        CompoundButton rememberMe = main.findViewById(R.id.settings_remember_me);
        // Remember me is on right after logging in.
        assertTrue(rememberMe.isChecked());

        // No idle follows, so the preference is read back straight after the click.
        rememberMe.performClick();

        assertFalse(settings().rememberMe().get());
        DataContainer_.getInstance_(RuntimeEnvironment.getApplication()).clearAllObservers(); // a new process holds no data
        Activity route = start(RouteActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // describe's first word is the activity's class; without remember me, a cold start lands
        // on the intro screen.
        assertEquals("IntroActivity_", describe(follow(route)).split(" ")[0]);
    }

    @Test
    public void logOutClearsTheLoginAndShowsTheWelcomeScreen() throws Exception {
        Activity main = openSettings(true);

        main.findViewById(R.id.settings_logout).performClick();
        idle();
        // Logging out starts a route activity, which in turn starts the next screen, so follow is
        // applied twice.
        Activity route = follow(main);
        Activity next = follow(route);

        assertEquals("IntroActivity_", describe(next).split(" ")[0]);
        assertEquals("", settings().login().get());
        assertEquals("", settings().token().get());
        assertEquals("200{\"sendMessageStats\":false,\"marketing\":false}", statusAndBody("GET", "push/devices/t1/permissions", null)); // gone: no pushes
        Activity relaunch = start(RouteActivity_.intent(RuntimeEnvironment.getApplication()).get());
        assertEquals("IntroActivity_", describe(follow(relaunch)).split(" ")[0]);
    }

    @Test
    public void notificationsShowAndSendTheServersPushPermissions() throws Exception {
        Activity main = openSettings(true);
        // The marketing permission is deleted on the server before the notifications screen opens.
        // The info box therefore starts unchecked while statistics stays checked, showing that the
        // boxes come from the server.
        statusAndBody("POST", "push/devices/t1/permissions", "{\"action\":\"delete\",\"permission\":\"marketing\"}");
        main.findViewById(R.id.settings_notifications).performClick();
        idle();
        assertEquals("MainActivity_ / SettingsNotificationsFragment_", describe(main));
        CompoundButton stats = main.findViewById(R.id.settings_push_newsletters_statistics);
        CompoundButton info = main.findViewById(R.id.settings_push_info);
        assertTrue(stats.isChecked());
        assertFalse(info.isChecked());

        stats.performClick();
        idle();
        // Unchecking statistics sets sendMessageStats to false on the server.
        assertEquals("200{\"sendMessageStats\":false,\"marketing\":false}", statusAndBody("GET", "push/devices/t1/permissions", null));

        CompoundButton push = main.findViewById(R.id.settings_push_notifications);
        push.performClick(); // off: the device is deleted on the server
        idle();
        assertEquals("200{\"sendMessageStats\":false,\"marketing\":false}", statusAndBody("GET", "push/devices/t1/permissions", null));
        // With push off, the master switch stays usable while the statistics box is disabled.
        assertTrue(push.isEnabled() && !stats.isEnabled());
        push.performClick(); // on again: registered anew, with the server's permissions
        idle();
        // After registering anew, both boxes are checked again, including info, which was off
        // before.
        assertTrue(push.isChecked() && stats.isEnabled() && stats.isChecked() && info.isChecked());

        statusAndBody("DELETE", "push/devices/t1", null); // the server refuses the next change: the box goes back
        info.performClick();
        idle();
        // info stays checked because the server refused the change.
        assertTrue(info.isChecked());
    }

    @Test
    public void attributionsListTheLicences() throws Exception {
        Activity main = openSettings(false);
        main.findViewById(R.id.settings_attributions).performClick();
        idle();

        assertEquals("MainActivity_ / AttributionsFragment_", describe(main));
        RecyclerView list = findShown(main.getWindow().getDecorView(), RecyclerView.class);
        // The list must hold more than five entries.
        assertTrue(list.getAdapter().getItemCount() > 5);
    }

    /**
     * Depth-first search for the first view of the type that isShown, meaning it and its ancestors
     * are visible; returns null if none matches.
     */
    private static <T> T findShown(android.view.View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
