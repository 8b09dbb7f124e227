/*
 * Robolectric tests of the full contact list reached from the drawer's Contacts summary: default
 * content, name search, a saved search from the server, and selecting a contact as a new message's
 * recipient. Each test starts from openContactList and reads the rows through shownEmails, which
 * also lays the list out; tests that add taps must lay the list out again before they read it. The
 * last test also checks that a double tap on a tick during its flip animation leaves nothing
 * selected.
 */
package com.melmeren.getresponse.ui.contacts.lists.all_contacts;

import static com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragmentTest.openContactList;
import static com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragmentTest.shownEmails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The contact list, its search, saved searches and a message to the selected, reached from the drawer's Contacts summary. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllContactListFragmentTest extends AppTest {

    @Test
    public void showsTheServersContacts() throws Exception {
        Activity main = openContactList();
        List<String> emails = shownEmails(main);
        // Also saves a picture of the rendered list, which native graphics mode allows.
        savePng(main, "contacts-list");

        assertEquals("MainActivity_ / AllContactListFragment", describe(main));
        // The current campaign's contacts (demo_newsletter), by name.
        assertEquals(java.util.Arrays.asList("anna@example.org", "bob@example.org", "carl@example.org"), emails);
    }

    @Test
    public void searchFindsOneByName() throws Exception {
        Activity main = openContactList();
        ((EditText) main.findViewById(R.id.contactsSearch)).setText("Weber");
        // Advances the main looper clock two seconds, so work the search field posts with a delay
        // has run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();

        assertEquals(java.util.Collections.singletonList("carl@example.org"), shownEmails(main));
    }

    @Test
    public void savedSearchFromTheServerNarrowsTheList() throws Exception {
        Activity main = openContactList();
        ((Toolbar) main.findViewById(R.id.contactsActionbar)).getMenu().performIdentifierAction(R.id.saved_searches, 0);
        idle();
        // The list id comes from the other R class, com.melmeren.getresponse360.R, as its layout
        // defines it.
        RecyclerView searches = main.findViewById(com.melmeren.getresponse360.R.id.recyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // needs this first.
        searches.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        searches.layout(0, 0, 720, 1280);
        assertEquals("VIP contacts", ((TextView) searches.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        searches.getChildAt(0).performClick();
        idle();

        // Its condition is the "vip" tag, which only Anna has.
        assertEquals(java.util.Collections.singletonList("anna@example.org"), shownEmails(main));
    }

    @Test
    public void selectedContactBecomesTheNewMessagesRecipient() throws Exception {
        Activity main = openContactList();
        // Called here only to lay the list out, so the tick and the rows exist.
        shownEmails(main);
        RecyclerView list = main.findViewById(R.id.contactsList);
        // A tick tapped twice before its flip ends shows unselected, as the selection is.
        View tick = main.findViewById(R.id.contactTick);
        tick.performClick();
        tick.performClick();
        // One second lets the tick's flip animation finish, so the check below sees the final
        // selected state and not a mid-flip state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lays the list out again after the flips, before the ticks are read.
        shownEmails(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View each = list.getChildAt(i).findViewById(R.id.contactTick);
            assertFalse(each != null && each.isSelected());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView email = list.getChildAt(i).findViewById(R.id.contactEmail);
            // A long press on Bob's row selects it, which brings up the message menu item clicked
            // below.
            if (email != null && "bob@example.org".contentEquals(email.getText())) list.getChildAt(i).performLongClick();
        }
        idle();
        main.findViewById(R.id.menu_newsletter_open_click_create_new_message).performClick();
        idle();

        assertEquals("MainActivity_ / Step1NewsletterHeaderFragment_", describe(main));
        androidx.fragment.app.Fragment step1 = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        // The new message's first step gets the selected ids as a Set, here only Bob's server id,
        // ct2.
        assertEquals(new java.util.HashSet<>(java.util.Collections.singletonList("ct2")), step1.getArguments().getSerializable("contactsIds"));
    }
}
