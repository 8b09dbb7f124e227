/*
 * Drives the password form, then the loading screen it starts. The seeded credentials end on the
 * main screen's dashboard. A wrong password finishes the loading screen, and its result, handed
 * back to the form, shows the error view. submit() fills and sends the form, checks that it
 * started the loading screen, and starts that screen.
 */
package com.melmeren.getresponse.activities.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity_;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password form and loading: the seeded login reaches the dashboard, a wrong password shows the error. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordActivityTest extends AppTest {

    /**
     * The form and the loading intent are kept as fields so the wrong-password test can hand the
     * loading screen's result back to the form.
     */
    private Activity form;
    private Intent loading;

    private Activity submit(String password) throws Exception {
        // The domain extra stands in for the value the domain step would pass on.
        form = start(LoginByPasswordActivity_.intent(RuntimeEnvironment.getApplication()).domain("demo.example.com").get());
        ((TextView) form.findViewById(R.id.email)).setText("demo@example.com");
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.login).performClick();
        loading = shadowOf(form).getNextStartedActivity();
        assertEquals(LoadingActivity_.class.getName(), loading.getComponent().getClassName());
        // The loading screen is started but not followed; each test decides whether to continue to
        // main or read its result.
        return start(loading);
    }

    @Test
    public void seededCredentialsEndOnTheDashboard() throws Exception {
        // One follow() moves from the loading screen to the screen it opens.
        Activity main = follow(submit("demo1234"));
        assertEquals(MainActivity_.class, main.getClass());
        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
    }

    @Test
    public void wrongPasswordShowsWrongCredentials() throws Exception {
        Activity screen = submit("nope");
        // On failure the loading screen finishes itself instead of starting main.
        assertEquals(true, screen.isFinishing());
        int result = shadowOf(screen).getResultCode();
        // Robolectric does not pass results between activities by itself, so the result code is
        // delivered to the form by hand with the same intent it started.
        shadowOf(form).receiveResult(loading, result, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.wrong_email_or_password).getVisibility());
    }
}
