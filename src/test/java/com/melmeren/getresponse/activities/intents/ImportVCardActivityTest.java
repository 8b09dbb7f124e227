/*
 * Opens a vCard file through the manifest's handler for the text/vcard type and follows every
 * activity it starts until the screen shown. It then checks that Add contact is filled from the
 * first of two cards. open() sets up each activity and records its controller. screenOf() chains
 * open() over the intents each activity starts. closeScreens() tears down every recorded activity
 * after the test.
 */
package com.melmeren.getresponse.activities.intents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** vCard import: opening a vCard fills Add contact with its first card. */
@RunWith(RobolectricTestRunner.class)
public class ImportVCardActivityTest extends AppTest {

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the activity the intent names, as Android would, keeping it to be closed after the test. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the intent must name its
        // component explicitly. setup() takes the activity through create, start and resume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(c);
        // Idling lets work posted during start-up finish before the caller looks for the next
        // started intent.
        idle();
        return c.get();
    }

    /** Follows the activities started from the intent to the screen shown. */
    private Activity screenOf(Intent intent) throws ClassNotFoundException {
        Activity a = open(intent);
        // Each pass consumes the next queued intent. The loop stops at the first activity that
        // started nothing, which is the screen shown.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) a = open(next);
        return a;
    }

    /** Screens left open would stay subscribed to the app's data in the next test's log-in. */
    @After
    public void closeScreens() {
        // Lifecycle order is kept: pause, then stop, then destroy.
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }


    @Test
    public void openedVCardFillsAddContact() throws Exception {
        // Logging in first lets the chain end on the main screen instead of the login flow.
        logIn();
        // Storage read permission is granted so the handler can read the file given by the URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File card = File.createTempFile("card", ".vcf");
        // There are two cards with CRLF line endings. Only the first card's name and email are
        // expected in the form.
        Files.write(card.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Jan Kowalski\r\nEMAIL:jan@example.org\r\nTEL:+48600100200\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Second\r\nEMAIL:second@example.org\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(card), "text/vcard");
        // Resolution goes through the package manager as a system launch would, so the manifest's
        // intent filter for the vCard type is what gets tested.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The resolved component is set on the intent because open() loads the class from it.
        view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));

        Activity a = screenOf(view);

        // The replace removes the add-contact sub-fragments (custom fields, campaign, cycle) that
        // describe() may list, so the check holds whichever of them are present.
        assertEquals("MainActivity_ / AddContactFragment_", describe(a).replaceAll(" / AddContact(CustomFields|Campaign|Cycle)Fragment_", ""));
        assertEquals("Jan Kowalski", ((TextView) a.findViewById(R.id.add_contact_name)).getText().toString());
        assertEquals("jan@example.org", ((TextView) a.findViewById(R.id.add_contact_email)).getText().toString());
    }
}
