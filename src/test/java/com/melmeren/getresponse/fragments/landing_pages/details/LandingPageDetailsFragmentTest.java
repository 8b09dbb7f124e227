/*
 * Opens a landing page's details from the Active tab of the landing pages list and checks what it
 * shows. A page without an A/B test shows its counts, domain, description and default thank-you
 * page, and its subscriber count opens the list of contacts who came from it. An A/B-tested page
 * shows its variants pager and a custom thank-you page. On a tablet, the preview button opens a
 * separate preview activity whose WebView loads the page's address.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.open;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.page;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.row;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A landing page's details, opened from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingPageDetailsFragmentTest extends AppTest {

    /**
     * The view is looked up in the activity and cast to TextView, so the id must name a text view
     * on the current screen.
     */
    static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Drawer Landing pages, then a tap on the named row of the Active tab. */
    static MainActivity details(String name) throws Exception {
        MainActivity main = open(R.id.drawer_landing_pages);
        // The tap goes to the row's itemView child, which is where the row's click is taken.
        row(page(main, 0), name).findViewById(R.id.itemView).performClick();
        idle();
        return main;
    }

    @Test
    public void showsVisitorsAndSubscribersWhoOpenTheSubscribedList() throws Exception {
        MainActivity main = details("Spring offer");
        savePng(main, "landing-page-details");
        assertTrue(describe(main), describe(main).startsWith("MainActivity_ / LandingPageDetailsFragment_"));
        assertEquals("120", shown(main, R.id.visitors_count));
        assertEquals("95", shown(main, R.id.unique_visitors_count));
        assertEquals("1", shown(main, R.id.subscribers_count));
        // For a page without variants, the variants section is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.variants_container).getVisibility());
        assertEquals("http://demo.example.com/pages.example.com/spring", shown(main, R.id.landing_page_details_domain));
        assertEquals("Get the spring offer", shown(main, R.id.landing_page_info_description));
        assertEquals(main.getString(R.string._default), shown(main, R.id.landing_page_info_thank_you_page));
        assertEquals(main.getString(R.string.confirmed_opt_in_on), shown(main, R.id.landing_page_info_campaign_details));

        main.findViewById(R.id.subscribers_click_container).performClick();
        idle();
        savePng(main, "landing-page-subscribers");
        assertEquals("MainActivity_ / SubscribedContactListFragment", describe(main));
        String list = text(main.findViewById(R.id.container));
        // The list holds only contacts that came from this page: Carl is shown and Bob is not.
        assertTrue(list, list.contains("Carl Weber") && !list.contains("Bob Smith"));
    }

    @Test
    public void abTestShowsItsVariantsPagerAndCustomThankYouPage() throws Exception {
        MainActivity main = details("Webinar signup");
        assertEquals(View.VISIBLE, main.findViewById(R.id.variants_container).getVisibility());
        // The subscriber count of an A/B-tested page is INVISIBLE rather than GONE, so it keeps
        // its space but cannot be tapped.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.subscribers_click_container).getVisibility());
        assertEquals("https://shop.example.com/thanks", shown(main, R.id.landing_page_info_thank_you_page_details));

        main.findViewById(R.id.landing_page_stats_variant_button).performClick();
        idle();
        savePng(main, "landing-page-variants");
        ViewPager pager = main.findViewById(R.id.variants_stats_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 of the variants pager is variant B.
        View b = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(main.getString(R.string.variant, 'B'), ((TextView) b.findViewById(R.id.landing_page_variant_name)).getText().toString());
        assertEquals("30", ((TextView) b.findViewById(R.id.landing_page_variant_visitors)).getText().toString());
        assertEquals("1", ((TextView) b.findViewById(R.id.landing_page_variant_subscribers)).getText().toString());
        // 1 subscriber of 30 visitors is 3.33%; only that prefix is checked, leaving the rest of
        // the formatting open.
        assertTrue(((TextView) b.findViewById(R.id.landing_page_variant_sign_up)).getText().toString().startsWith("3.33"));
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void previewOnATabletOpensTheLandscapePreview() throws Exception {
        MainActivity main = details("Spring offer");
        main.findViewById(R.id.fab__preview).performClick();
        idle();
        Activity preview = follow(main);
        savePng(preview, "landing-page-preview");
        assertEquals("LandingPagePreviewActivity_", describe(preview));
        WebView web = preview.findViewById(R.id.webview);
        // The preview loads the same address the details screen shows as its domain.
        assertEquals("http://demo.example.com/pages.example.com/spring", shadowOf(web).getLastLoadedUrl());
    }
}
