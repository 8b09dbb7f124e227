package com.melmeren.getresponse.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.PersistableBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A shortcut's start screen survives the PersistableBundle the launcher keeps for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // GrApp does not compile yet
public class StartScreenInfoPersistableTest {

    @Test
    public void roundTripKeepsTargetAndTellsZeroIdsFromAbsentOnes() {
        PersistableBundle bundle = StartScreenInfoPersistable.newBuilder()
                .campaignId("C1").fragmentName("Contacts").menuId(0).runDashboard().build()
                .toPersistableBundle();

        StartScreenInfo info = StartScreenInfoPersistable.fromPersistableBundle(bundle);

        assertEquals("C1", info.campaignId);
        assertEquals("Contacts", info.fragmentName);
        assertEquals(Integer.valueOf(0), info.menuId);
        assertNull(info.notificationId);
        assertTrue(info.runDashboard);
    }
}
