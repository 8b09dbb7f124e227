package com.melmeren.getresponse.utils.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    /**
     * The page fragment a FragmentPagerAdapter (default item ids) made for the position, found by
     * the tag it gives its pages; null while that page has not been created.
     */
    public static Fragment getActiveFragment(FragmentManager fragmentManager, ViewPager viewPager, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }
}
