/*
 * Starts the app from its launcher intent and steps through each activity the previous one
 * started, up to ten screens. Each screen is printed and saved as a PNG. The test then checks that
 * the last screen reached is IntroActivity_.
 */
package com.melmeren.getresponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melmeren.getresponse.activities.login.IntroActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does and follows the screens it opens by itself, printing each
 * one and saving it as target/screens/<n>-<activity>.png. Run alone: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void launcherLeadsANewUserToTheWelcomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Checks that the application Robolectric built is the app's GrApp_ class.
        assertTrue(GrApp_.getInstance() instanceof GrApp_);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);

        // last is kept separately so that the assertion still sees the final screen after follow
        // returns null.
        Activity screen = start(launcher), last = screen;
        // The cap of ten ends the walk even if screens keep starting one another.
        for (int n = 1; screen != null && n <= 10; n++) {
            // The file is numbered by step, for example 1-<ActivityName>.png.
            System.out.println("screen " + n + ": " + describe(screen) + " -> " + savePng(screen, n + "-" + screen.getClass().getSimpleName()));
            last = screen;
            screen = follow(screen);
        }
        assertEquals(IntroActivity_.class, last.getClass());
    }
}
