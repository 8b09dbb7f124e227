/*
 * Checks the welcome screen, reached from the package's launch intent with nothing stored. "Log
 * in" starts the domain step. "New account" starts a VIEW intent for the account-creation page
 * instead of one of the app's own activities.
 */
package com.melmeren.getresponse.activities.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Welcome screen: "Log in" leads to the domain step, "New account" to the create-account page. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends AppTest {

    @Test
    public void logInOpensDomainScreenAndNewAccountOpensBrowser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent opens the launcher activity, which with no stored token starts intro,
        // so one follow() reaches it.
        Activity intro = follow(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        assertEquals(IntroActivity_.class, intro.getClass());

        intro.findViewById(R.id.introLoginButton).performClick();
        assertEquals(TypeDomainActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        intro.findViewById(R.id.newAccountButton).performClick();
        // The new-account button hands off to a browser through a VIEW intent, so its action and
        // data are checked rather than a component.
        Intent browser = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/create-account", String.valueOf(browser.getData()));
    }
}
