/*
 * Simulates coming back to the main screen more than 30 minutes after pausing, with an expired
 * access token. The data reload it triggers must refresh the token. When refresh succeeds, both
 * tokens change, the lifetime moves into the future and the screen stays open. When the server
 * refuses the refresh token, the user is logged out with a toast and the token cleared.
 * comeBackWithExpiredToken() sets both conditions and replays onResume.
 */
package com.melmeren.getresponse.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.activities.base.BaseActivity;
import com.melmeren.getresponse.connection.oauth.GrOAuth_;
import com.melmeren.getresponse.data.settings.Settings_;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Session upkeep: back after 30 minutes with an expired access token, the data reload refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest extends AppTest {

    /**
     * The same settings are read before and after the resume to compare the stored tokens.
     */
    private final Settings_ settings = new Settings_(RuntimeEnvironment.getApplication());

    /** The access token has expired and the user comes back after 31 minutes in the background. */
    private static void comeBackWithExpiredToken(Activity main) {
        // The lifetime is compared with System.currentTimeMillis() (as asserted below), so a value
        // of 1 is long past and the token counts as expired.
        GrOAuth_.getInstance_(main).setTokenLifeTime(1);
        // The private pause timestamp is set 31 minutes back, one minute past the 30-minute
        // threshold, so resuming takes the reload path.
        ReflectionHelpers.setField(BaseActivity.class, main, "pauseApp", System.currentTimeMillis() - 31 * 60_000L);
        // onResume is protected, so it is called through reflection. Virtual dispatch still runs
        // the activity's own overrides.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onResume");
        // idle() lets the refresh and reload requests and their callbacks finish before the
        // asserts.
        idle();
    }

    @Test
    public void expiredTokenIsRefreshedSilently() throws Exception {
        Activity main = logIn();
        // The tokens are captured before resuming so the refreshed ones can be shown to differ.
        String token = settings.token().get(), refresh = settings.refreshToken().get();
        comeBackWithExpiredToken(main);

        assertNotEquals(token, settings.token().get());
        assertNotEquals(refresh, settings.refreshToken().get());
        // A refreshed session stores a new lifetime in the future.
        assertTrue(settings.tokenLifeTime().get() > System.currentTimeMillis());
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedRefreshLogsOutWithToast() throws Exception {
        Activity main = logIn();
        // This refresh token is one the test server refuses, which drives the logout path.
        settings.refreshToken().put("refused");
        comeBackWithExpiredToken(main);

        assertTrue(ShadowToast.showedToast(main.getString(R.string.logout_toast_message)));
        // Logging out leaves the token as an empty string.
        assertEquals("", settings.token().get());
        assertEquals(RouteActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
