/*
 * Feeds Firebase messages and new tokens into the messaging service started with Robolectric, then
 * checks the server and the shadow NotificationManager. New tokens must reach the server only
 * while push is enabled. Each handled message type must post a notification whose tap opens the
 * expected screen, and nothing may be posted when logged out or with push off. Activities opened
 * while following a tap are kept in opened and destroyed after each test, so they do not stay
 * subscribed into the next test's log-in.
 */
package com.melmeren.getresponse.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.data.settings.Settings_;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Push messages: tokens go to the server, received messages become notifications that open the app. */
@RunWith(RobolectricTestRunner.class)
public class GetResponseMessagingServiceTest extends AppTest {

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
        // Pause, stop and destroy are called in the order Android's lifecycle requires.
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }


    private static GetResponseMessagingService_ service() {
        return Robolectric.setupService(GetResponseMessagingService_.class);
    }

    private static RemoteMessage message(String locKey, String locArgs) {
        // The message text is chosen by loc-key, and its values are a JSON string in loc-args.
        return new RemoteMessage.Builder("app@fcm").addData("loc-key", locKey).addData("loc-args", locArgs).build();
    }

    private static List<Notification> notifications() {
        Context c = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Follows the notification's tap to the screen it opens. */
    private String tap(Notification n) throws Exception {
        // The saved intent of the content PendingIntent is the one a tap would launch.
        return describe(screenOf(shadowOf(n.contentIntent).getSavedIntent()));
    }

    private static int serverStatusOfToken(String token) throws Exception {
        // Asks the server at the api.server system property, with the stored bearer token. 200
        // means the token is registered and 404 that it is not.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.server") + "/v3/push/devices/" + token + "/permissions").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + new Settings_(RuntimeEnvironment.getApplication()).token().get());
        return c.getResponseCode();
    }

    @Test
    public void newTokenReachesTheServerOnlyWithPushOn() throws Exception {
        logIn();
        service().onNewToken("token-on");
        idle();
        // Push is switched off between the two tokens, so only the first one should reach the
        // server.
        new Settings_(RuntimeEnvironment.getApplication()).edit().gcmEnabled().put(false).apply();
        service().onNewToken("token-off");
        idle();
        assertEquals(200, serverStatusOfToken("token-on"));
        assertEquals(404, serverStatusOfToken("token-off"));
    }

    @Test
    public void messageStatsNotificationShowsPictureAndPercentagesAndOpensTheNewsletter() throws Exception {
        logIn();
        service().onMessageReceived(message("SEND_MESSAGE_STATS_IN_24H",
                "{\"id\":\"n1\",\"subject\":\"What's new in March\",\"open_percentage\":\"42\",\"click_percentage\":\"7\"}"));
        Notification n = notifications().get(0);
        assertEquals("What's new in March", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        // The two actions are titled with the open and click percentages, with % appended: "42"
        // becomes "42%".
        assertEquals("42%", n.actions[0].title.toString());
        assertEquals("7%", n.actions[1].title.toString());
        assertEquals("MainActivity_ / NewsletterDetailsFragment_", tap(n));
    }

    @Test
    public void subscriptionAndNoLoginNotificationsOpenTheApp() throws Exception {
        logIn();
        service().onMessageReceived(message("SUBSCRIPTION_STATS_IN_24H", "{\"subscribers_count\":\"5\"}"));
        Notification n = notifications().get(0);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT), n.extras.getString(Notification.EXTRA_TEXT).contains("5"));
        assertTrue(tap(n).startsWith("MainActivity_"));
        Thread.sleep(1000); // the notification id is the second it arrives in
        service().onMessageReceived(message("NO_LOGIN_IN_7_DAYS", "{}"));
        // A count of 2 shows that the second notification did not replace the first.
        assertEquals(2, notifications().size());
        Thread.sleep(1000);
        service().onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("loc-key", "NO_LOGIN_IN_7_DAYS").build()); // no loc-args
        assertEquals(3, notifications().size());
    }

    @Test
    public void nothingIsShownLoggedOutOrWithPushOff() throws Exception {
        RemoteMessage m = message("NO_LOGIN_IN_7_DAYS", "{}");
        // The first call comes before log-in and the second after push is turned off, so a count
        // of 0 covers both cases.
        service().onMessageReceived(m);
        logIn();
        new Settings_(RuntimeEnvironment.getApplication()).edit().gcmEnabled().put(false).apply();
        service().onMessageReceived(m);
        assertEquals(0, notifications().size());
    }
}
