/*
 * Opens Forms from the drawer, taps "Sidebar form" on the first tab, and checks the details
 * screen. The statistics and info texts are read from the whole window. Then the variants button
 * opens a two-page pager, where variant A's visitors, subscribers and sign-up rate are checked.
 * Finally, the options-menu pin action must leave fm2 in the persisted FormPinList.
 */
package com.melmeren.getresponse.fragments.forms.details;

import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.open;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.page;
import static com.melmeren.getresponse.ui.landing_pages.LandingPagesFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.models.lists.FormPinList;
import com.melmeren.getresponse.utils.PersistUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** A form's details, opened from the list: statistics, variants, info and pin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormDetailsFragmentTest extends AppTest {

    /**
     * The view found is cast to TextView, so a missing id fails with a NullPointerException and a
     * non-text view fails with a ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatisticsVariantsInfoAndPins() throws Exception {
        MainActivity main = open(R.id.drawer_forms);
        // The tap goes to the row's itemView child, not the row itself.
        row(page(main, 0), "Sidebar form").findViewById(R.id.itemView).performClick();
        idle();
        assertTrue(describe(main), describe(main).startsWith("MainActivity_ / FormDetailsFragment_"));
        // Reading from the decor view finds the id in whichever fragment currently holds it.
        assertEquals("90", text(main.getWindow().getDecorView(), R.id.visitors_count));
        assertEquals("70", text(main.getWindow().getDecorView(), R.id.unique_visitors_count));
        assertEquals(main.getString(R.string.custom_thank_you_page), text(main.getWindow().getDecorView(), R.id.landing_page_info_thank_you_page));
        assertEquals("https://shop.example.com/thanks", text(main.getWindow().getDecorView(), R.id.landing_page_info_thank_you_page_details));
        assertEquals(main.getString(R.string._default), text(main.getWindow().getDecorView(), R.id.form_info_already_subscribe_type));
        assertEquals(main.getString(R.string.confirmed_opt_in_on), text(main.getWindow().getDecorView(), R.id.landing_page_info_campaign_details));

        main.findViewById(R.id.landing_page_stats_variant_button).performClick();
        idle();
        savePng(main, "form-details");
        ViewPager pager = main.findViewById(R.id.variants_stats_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 of the variants pager is variant A.
        View a = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals(main.getString(R.string.variant, 'A'), text(a, R.id.landing_page_variant_name));
        assertEquals("50", text(a, R.id.landing_page_variant_visitors));
        assertEquals("2", text(a, R.id.landing_page_variant_subscribers));
        // Only the start of the rate is checked: 2 subscribers of 50 visitors is 4%, and the
        // decimals and sign after it are left open.
        assertTrue(text(a, R.id.landing_page_variant_sign_up), text(a, R.id.landing_page_variant_sign_up).startsWith("4"));

        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.pin_to_dashboard));
        idle();
        assertTrue(PersistUtils.get(main, FormPinList.class).contains("fm2"));
    }
}
