/*
 * Opens the subscriber world map from the Contacts summary and checks its country ranking for all
 * time. A fourth contact from Germany is added first. The pager is switched to the "All time" tab
 * and the country list is laid out so its rows exist. Each row's two texts are then joined into
 * one line. With four contacts spread over three countries, Germany's two give 2 of 4 = 50.0%, and
 * each other country gives 1 of 4 = 25.0%.
 */
package com.melmeren.getresponse.fragments.contacts.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.fragments.contacts.stats.ContactsStatsFragmentTest;
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Subscriber locations from the Contacts summary's map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsSubscribeWorldMapFragmentTest extends AppTest {

    @Test
    public void ranksTheCountriesOfAllTime() throws Exception {
        // A second subscriber from Germany joins demo_newsletter today, next to Anna (PL), Bob (US) and Carl (DE).
        BaseContactListFragmentTest.addContact("{\"email\":\"eva@example.org\",\"campaign\":{\"campaignId\":\"c1\"},"
                + "\"geolocation\":{\"countryCode\":\"DE\"}}");

        // The click on the map container, made on the Contacts 30-day page, is what opens this
        // screen with its own stats pager.
        MainActivity main = ContactsStatsFragmentTest.openFromSummary(R.id.contacts_world_map_container);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.stats_pager)).setCurrentItem(0); // the "All time" tab
        idle();
        View page = ContactsStatsFragmentTest.shownPage(main, R.id.stats_pager);
        RecyclerView list = page.findViewById(R.id.contacts_subscribe_page_world_map_list);
        // A RecyclerView creates no child rows until it is measured and laid out, so without this
        // getChildAt(0) and getChildAt(1) below would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        savePng(main, "contacts-world-map");

        assertEquals(View.VISIBLE, page.findViewById(R.id.world_map).getVisibility());
        List<String> ranking = new ArrayList<>();
        // Only the first two rows are read. Germany must lead, but second place is shared by two
        // one-contact countries, so only its count and share are checked.
        for (int i = 0; i < 2; i++)
            ranking.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText());
        // Three rows, one each for DE, PL and US; the two German contacts fold into a single row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Germany 2 (50.0%)", ranking.get(0));
        assertTrue(ranking.get(1), ranking.get(1).endsWith(" 1 (25.0%)"));
    }
}
