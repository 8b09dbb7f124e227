package com.melmeren.getresponse.ui.contacts.lists.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact list's sort menu; also the list helpers of the contacts tests. */
@RunWith(RobolectricTestRunner.class)
public class BaseContactListFragmentTest extends AppTest {

    /** Drawer Contacts, then the summary's "All contacts". */
    public static MainActivity openContactList() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_contacts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        main.findViewById(R.id.contactsAllContactsContainer).performClick();
        idle();
        return main;
    }

    /** The e-mails the shown contact list holds, in order. */
    public static List<String> shownEmails(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.contactsList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        List<String> emails = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView email = list.getChildAt(i).findViewById(R.id.contactEmail);
            if (email != null) emails.add(email.getText().toString());
        }
        return emails;
    }

    /** POSTs a contact of demo_newsletter to the server, as another client would. */
    public static void addContact(String json) throws Exception {
        assertEquals(202, call("POST", "contacts", json).getResponseCode());
    }

    /** Taps the sort icon, then the given item of the popup menu it shows (the newest window's list). */
    @SuppressWarnings("unchecked")
    private static void sortBy(Activity main, int item) throws Exception {
        main.findViewById(R.id.contactsSortBy).performClick();
        idle();
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        ListView menu = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) menu.performItemClick(null, i, i);
        idle();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sortMenuOrdersTheListByTheChosenField() throws Exception {
        // Aaron joins today with an e-mail late in the alphabet: name, e-mail and date orders differ.
        addContact("{\"name\":\"Aaron Zimmer\",\"email\":\"zimmer@example.org\",\"campaign\":{\"campaignId\":\"c1\"}}");
        MainActivity main = openContactList();
        assertEquals(Arrays.asList("zimmer@example.org", "anna@example.org", "bob@example.org", "carl@example.org"), shownEmails(main));

        sortBy(main, R.id.sort_by_email_desc);
        assertEquals(Arrays.asList("zimmer@example.org", "carl@example.org", "bob@example.org", "anna@example.org"), shownEmails(main));
        sortBy(main, R.id.sort_by_date_asc);
        assertEquals(Arrays.asList("anna@example.org", "bob@example.org", "carl@example.org", "zimmer@example.org"), shownEmails(main));

        // A sort the server can't be reached for leaves the list and its count as they were.
        ApiServer.stop();
        try {
            sortBy(main, R.id.sort_by_email_asc);
            assertEquals(Arrays.asList("anna@example.org", "bob@example.org", "carl@example.org", "zimmer@example.org"), shownEmails(main));
            assertEquals(main.getString(R.string._contacts, 4), ((TextView) main.findViewById(R.id.contactsNo)).getText().toString());
        } finally {
            startServer();
        }
    }
}
