/*
 * Registers a tab listener built on the pager-bound base listener and hands each newly selected
 * tab to the given lambda.
 */
package com.melmeren.getresponse.extensions

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

fun TabLayout.onTabSelected(viewPager: ViewPager, onTabSelected: (TabLayout.Tab) -> Unit) {
    this.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
        // This override replaces the base listener's tab-selected handling.
        override fun onTabSelected(tab: TabLayout.Tab) {
            onTabSelected.invoke(tab)
        }
    })
}
