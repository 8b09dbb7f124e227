/*
 * Checks the login-type chooser. The password button leads to the domain step and the passwordless
 * button to the first magic-link step. The token button leads to a screen where an API key pasted
 * with surrounding spaces logs in through to the main screen.
 */
package com.melmeren.getresponse.activities.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity_;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login types: the chooser's three ways in; a pasted API token loads the account. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLoginTypeActivityTest extends AppTest {

    /**
     * Clicking consumes the started intent, so each call reads the intent of its own button, not
     * one left over from an earlier click.
     */
    private static String next(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void offersThreeWaysAndTokenLogsIn() throws Exception {
        Activity chooser = start(ChooseLoginTypeActivity_.intent(RuntimeEnvironment.getApplication()).get());
        assertEquals(TypeDomainActivity_.class.getName(), next(chooser, R.id.login_with_password));
        assertEquals(MagicLinkStep1Activity_.class.getName(), next(chooser, R.id.login_without_password));

        chooser.findViewById(R.id.login_by_token).performClick();
        // The intent queued by the token button is started here, and the test continues on that
        // screen.
        Activity byToken = follow(chooser);
        ((TextView) byToken.findViewById(R.id.password)).setText(" demo-api-key ");
        byToken.findViewById(R.id.login).performClick();
        // Two hops are followed, loading and then main. Reaching main shows the spaced key was
        // accepted.
        assertEquals(MainActivity_.class, follow(follow(byToken)).getClass());
    }
}
