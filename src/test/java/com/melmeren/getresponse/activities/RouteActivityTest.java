/*
 * Starts the launcher activity with different stored settings and intents and checks which screen
 * it sends the user to. With no token it goes to intro. With a remembered token it goes to
 * loading. A magic-link VIEW intent goes to loading and also has its token stored. route() only
 * creates the activity and reads the first intent it started, so each test sees just the routing
 * decision.
 */
package com.melmeren.getresponse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.activities.login.IntroActivity_;
import com.melmeren.getresponse.activities.login.LoadingActivity_;
import com.melmeren.getresponse.data.settings.Settings_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The launcher routes by the stored login state. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest extends AppTest {

    private Intent route(Intent intent) {
        // Only create() runs, so the tests rely on the routing intent being issued during
        // creation.
        Activity activity = Robolectric.buildActivity(RouteActivity_.class, intent).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutTokenGoesToIntro() {
        Intent next = route(new Intent());
        assertEquals(IntroActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rememberedTokenGoesToLoading() {
        // Both the remember flag and a token are written in one edit; this test covers only the
        // case with both set.
        new Settings_(RuntimeEnvironment.getApplication()).edit().rememberMe().put(true).token().put("t").apply();
        Intent next = route(new Intent());
        assertEquals(LoadingActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void magicLinkStoresTokenAndGoesToLoading() {
        Intent next = route(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/login?token=magic1")));
        Settings_ settings = new Settings_(RuntimeEnvironment.getApplication());
        assertEquals(LoadingActivity_.class.getName(), next.getComponent().getClassName());
        // The link's token is stored as the refresh token, while the access token gets a fixed
        // marker value; the extra tells the loading screen it came from a link.
        assertEquals("magic1", settings.refreshToken().get());
        assertEquals("MagicLinkLink", settings.token().get());
        assertTrue(next.getBooleanExtra("fromMagicLink", false));
    }
}
