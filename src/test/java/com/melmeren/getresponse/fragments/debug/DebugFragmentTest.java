/*
 * Opens the debug screen from its drawer item and runs three of its actions in order. Turning on
 * the analytics switch must store true in the debugAnalytics setting. The test-push button must
 * make ApiServer record a push naming the stats type and the newsletter "What's new in March".
 * Invalidating the access token must show the Done toast.
 */
package com.melmeren.getresponse.fragments.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Debug screen: opened from its drawer item; switches, test push, token invalidation. */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest extends AppTest {


    @Test
    public void switchesTestPushAndTokenInvalidation() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_debug, 0);
        idle();
        assertEquals("MainActivity_ / DebugFragment_", describe(main));
        // A new Settings_ is built on the application, so the assertion reads the stored value
        // rather than any state held by the fragment.
        Settings_ settings = new Settings_(RuntimeEnvironment.getApplication());

        ((SwitchCompat) main.findViewById(R.id.settings_debug_analytics)).setChecked(true);
        assertTrue(settings.debugAnalytics().get());

        main.findViewById(R.id.send_test).performClick();
        idle();
        String push = ApiServer.lastPush();
        assertTrue(push, push.contains("SEND_MESSAGE_STATS_IN_24H") && push.contains("What's new in March"));

        main.findViewById(R.id.invalidate_access_token).performClick();
        // No idle comes between the click and the check, so the toast must already be shown when
        // the click returns.
        assertEquals(main.getString(R.string.done), ShadowToast.getTextOfLatestToast());
    }
}
