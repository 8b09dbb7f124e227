/*
 * Builds a start-screen target, converts it to a PersistableBundle and reads it back, checking
 * each field the builder set plus one it left unset.
 */
package com.melmeren.getresponse.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;

import com.melmeren.getresponse.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shortcut's start screen survives the PersistableBundle the launcher keeps for it. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenInfoPersistableTest extends AppTest {

    @Test
    public void roundTripKeepsTargetAndTellsZeroIdsFromAbsentOnes() {
        PersistableBundle bundle = StartScreenInfoPersistable.newBuilder()
                .campaignId("C1").fragmentName("Contacts").menuId(0).runDashboard().build()
                .toPersistableBundle();

        StartScreenInfo info = StartScreenInfoPersistable.fromPersistableBundle(bundle);

        assertEquals("C1", info.campaignId);
        assertEquals("Contacts", info.fragmentName);
        // A menu id of 0 must come back as 0 rather than as absent, while the notification id that
        // was never set must come back null, so the bundle has to keep these two cases apart.
        assertEquals(Integer.valueOf(0), info.menuId);
        assertNull(info.notificationId);
        assertTrue(info.runDashboard);
    }
}
