/*
 * Checks that tapping the account block in the drawer header opens the account screen and fills
 * its tabs from the server's data. After logging in, the test clicks the header, waits with
 * idle(), and reads the Details fields. It then moves the pager to its second page and reads the
 * Billing fields. Each read goes through text(), which looks the view up in the whole activity.
 */
package com.melmeren.getresponse.fragments.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer header's account block opens Details, Billing and Add-ons filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest extends AppTest {

    /** A fresh process: drops the data and the observers that earlier tests' screens left connected. */
    @Before
    public void dropLeftData() throws Exception {
        dropDataObservers();
    }

    /**
     * Reads a view's text by id across the whole activity. It throws ClassCastException if the id
     * is not a TextView, and NullPointerException if no such view is shown.
     */
    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountsDetailsAndBilling() throws Exception {
        Activity main = logIn();
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getHeaderView(0)
                .findViewById(R.id.navigation_drawer_account_container).performClick();
        // Lets the click's fragment change and any data load finish before the screen is checked.
        idle();

        assertEquals("MainActivity_ / AccountFragment_", describe(main));
        TabLayout tabs = main.findViewById(R.id.pagerTabsView);
        // Three tabs are expected: Details, Billing and Add-ons.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Demo Shop", text(main, R.id.detail_company_value));
        assertEquals("+48123456789", text(main, R.id.detail_phone_value));
        assertEquals("Gdansk", text(main, R.id.detail_city_value));

        ((ViewPager) main.findViewById(R.id.pagerView)).setCurrentItem(1);
        // The Billing page is laid out only after the pager moves to it and the change is idled.
        idle();
        // Keeps only digits and dots, so a currency sign or spaces around the amount do not
        // matter: "$15.00" and "15.00 USD" both become "15.00".
        assertEquals("15.00", text(main, R.id.billing_price_value).replaceAll("[^0-9.]", ""));
        // Lowercased so that "Monthly" and "MONTHLY" both pass.
        assertEquals("monthly", text(main, R.id.billing_payment_plan_value).toLowerCase());
        assertEquals("Basic", text(main, R.id.packageName));
    }
}
