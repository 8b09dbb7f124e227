package com.melmeren.getresponse.activities.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.melmeren.getresponse.AppTest;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep links: a VIEW intent, resolved through the manifest, opens the screen its path names. */
@RunWith(RobolectricTestRunner.class)
public class UriHandlerActivityTest extends AppTest {

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the activity the intent names, as Android would, keeping it to be closed after the test. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** Screens left open would stay subscribed to the app's data in the next test's log-in. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }

    /** Resolves the link as Android does and starts the handler it names. */
    private Activity view(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return open(intent);
    }

    /** Follows handler, RouteActivity and what it opens, to the screen shown. */
    private Activity screenOf(String link) throws Exception {
        Activity a = view(link);
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) a = open(next);
        return a;
    }

    @Test
    public void searchContactsLinkOpensContacts() throws Exception {
        logIn();
        assertEquals("MainActivity_ / ContactsFragment", describe(screenOf("https://app.example.com/search_contacts.html")));
    }

    @Test
    public void statisticsLinkSwitchesCampaignAndOpensTheNewsletter() throws Exception {
        logIn();
        Activity main = screenOf("https://app.example.com/statistics.html?message_type=news&campaigns[]=c2&messages[]=n3");
        assertEquals("MainActivity_ / NewsletterDetailsFragment_", describe(main));
        // The details show the newsletter's name as title; campaign c2's newsletters were loaded for it.
        assertEquals("Spring sale", ((AppCompatActivity) main).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void statisticsLinkWithoutQueryOpensTheDashboard() throws Exception {
        logIn();
        assertEquals("MainActivity_ / DashboardFragment_", describe(screenOf("https://app.example.com/statistics.html")));
    }

    @Test
    public void campaignListLinkOpensTheDashboardAndOtherPathsNothing() throws Exception {
        logIn();
        assertEquals("MainActivity_ / DashboardFragment_", describe(screenOf("https://app.example.com/campaign_list.html")));
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example.com/other.html"));
        other.setClass(RuntimeEnvironment.getApplication(), UriHandlerActivity.class);
        assertNull(shadowOf(open(other)).getNextStartedActivity());
    }
}
