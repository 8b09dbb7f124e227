/*
 * Covers the add-contact form reached from the Contacts FAB. The tests submit either a valid
 * contact or an invalid one and check the result on the server. fillForm() logs in, opens Contacts
 * from the drawer, opens the form and fills its three inputs; each test then taps Add. The valid
 * contact is expected on the server and in a "queued" toast. A malformed e-mail shows an error on
 * the field, and an unticked permission keeps the contact off the server.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Add contact from the Contacts summary's FAB. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddContactFragmentTest extends AppTest {

    /** Drawer Contacts, the FAB, then the form filled in. */
    private static MainActivity fillForm(String name, String email, boolean permission) throws Exception {
        MainActivity main = (MainActivity) logIn();
        // Opens the drawer entry through the menu fragment, without tapping the drawer.
        main.getMenuFragment().openMenuItem(R.id.drawer_contacts);
        // Moves the main looper's clock forward one second so that delayed posts run, then idles
        // the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        main.findViewById(R.id.fabView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        ((EditText) main.findViewById(R.id.add_contact_name)).setText(name);
        ((EditText) main.findViewById(R.id.add_contact_email)).setText(email);
        ((CheckBox) main.findViewById(R.id.add_contact_permission)).setChecked(permission);
        return main;
    }

    /**
     * Lists up to 100 contacts, enough for the seed data plus the ones added here.
     */
    private static String serverContacts() throws Exception {
        return server("GET", "contacts?perPage=100", null);
    }

    @Test
    public void addedContactIsQueuedOnTheServer() throws Exception {
        MainActivity main = fillForm("Eve Green", "eve@example.org", true);
        savePng(main, "add-contact");
        main.findViewById(R.id.add_contact_button).performClick();
        idle();

        assertTrue(serverContacts().contains("eve@example.org"));
        // The toast text must be the queued message, because the contact is queued and not added
        // at once.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contact_queued), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailOrUntickedPermissionIsRefusedOnTheForm() throws Exception {
        // "fay@example" has no top-level domain, so the form marks the e-mail field.
        MainActivity main = fillForm("Fay Brown", "fay@example", true);
        main.findViewById(R.id.add_contact_button).performClick();
        idle();
        assertEquals(main.getString(R.string.email_is_not_valid), ((EditText) main.findViewById(R.id.add_contact_email)).getError().toString());

        ((EditText) main.findViewById(R.id.add_contact_email)).setText("fay@example.org");
        ((CheckBox) main.findViewById(R.id.add_contact_permission)).setChecked(false);
        main.findViewById(R.id.add_contact_button).performClick();
        idle();
        assertFalse(serverContacts().contains("fay@example"));
    }
}
