/*
 * Covers the passwordless login. Step 1 sends a link for an e-mail and step 2 says to check the
 * inbox. The token the test server last issued, opened as a link through the launcher, reaches
 * loading and then main. An expired token shows the expiry message and sends the user back to the
 * launcher. openLink() builds that VIEW intent aimed explicitly at the route activity and follows
 * it one hop.
 */
package com.melmeren.getresponse.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity_;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.server.ApiServer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Magic link: send the link, open it through the launcher, an expired one logs out. */
@RunWith(RobolectricTestRunner.class)
public class MagicLinkTest extends AppTest {

    private static Activity openLink(String token) throws Exception {
        // The intent both carries the VIEW action and link and names the route activity, so it
        // does not depend on manifest resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/login?token=" + token),
                RuntimeEnvironment.getApplication(), RouteActivity_.class);
        // One follow() goes from the route activity to the screen it starts, which for a link is
        // the loading screen.
        return follow(start(link));
    }

    @Test
    public void sentLinkLogsIn() throws Exception {
        Activity step1 = start(MagicLinkStep1Activity_.intent(RuntimeEnvironment.getApplication()).get());
        ((TextView) step1.findViewById(R.id.email)).setText("demo@example.com");
        step1.findViewById(R.id.login).performClick();
        Activity step2 = follow(step1);
        assertEquals(MagicLinkStep2Activity_.class, step2.getClass());
        assertEquals(step2.getString(R.string.check_your_inbox), ((TextView) step2.findViewById(R.id.status_title)).getText().toString());
        // The test server records the token it sent; opening that token stands in for the user
        // tapping the link in the e-mail.
        assertNotNull(ApiServer.lastMagicToken());

        Activity loading = openLink(ApiServer.lastMagicToken());
        assertEquals(LoadingActivity_.class, loading.getClass());
        // The loading screen, given a valid link token, goes on to main.
        assertEquals(MainActivity_.class, follow(loading).getClass());
    }

    @Test
    public void expiredLinkSaysSoAndLogsOut() throws Exception {
        // This token is answered as expired by the test server, as the assertions below expect.
        Activity loading = openLink("expired-token");
        // The expiry message is the last word: the request the refresh was for is not sent without a token.
        assertEquals(loading.getString(R.string.magic_link_expired), ShadowToast.getTextOfLatestToast());
        // Logging out restarts the launcher activity, which then routes by the now-cleared login
        // state.
        assertEquals(RouteActivity_.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
