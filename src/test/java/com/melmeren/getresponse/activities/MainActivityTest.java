package com.melmeren.getresponse.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.melmeren.getresponse.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After log-in the main screen opens on the dashboard of the default campaign (job 15). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void opensOnTheDashboardWithTheCurrentCampaign() throws Exception {
        Activity main = logIn();

        assertEquals("MainActivity_ / DashboardFragment_", describe(main));
        assertEquals("demo_newsletter", ((AppCompatActivity) main).getSupportActionBar().getSubtitle().toString());
    }
}
