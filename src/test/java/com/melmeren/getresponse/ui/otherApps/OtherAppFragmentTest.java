/*
 * Logs in, opens Other apps from the drawer and checks that Download starts an activity for the
 * companion app's store page through a market URI.
 */
package com.melmeren.getresponse.ui.otherApps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Other apps, opened as the drawer code opens it: Download sends the user to the store page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherAppFragmentTest extends AppTest {

    @Test
    public void offersTheCompanionAppsDownload() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_other_apps);
        idle();
        savePng(main, "other-apps");
        assertEquals("MainActivity_ / OtherAppFragment", describe(main));
        Button download = main.findViewById(R.id.downloadButton);
        assertEquals(main.getString(R.string.download), download.getText().toString());

        download.performClick();
        // The click only queues the intent; the shadow returns it without running it, so its data
        // URI can be compared.
        assertEquals("market://details?id=com.getresponse.beam", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
