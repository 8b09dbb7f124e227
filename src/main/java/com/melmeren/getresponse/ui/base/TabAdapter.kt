/*
 * Builds each pager page from its Tab and keeps tab titles in step with the item counts that
 * countable pages publish. instantiateItem records each qualifying page and subscribes to it. Each
 * emitted count is stored per position, and that tab's text is rebuilt through getPageTitle.
 * Subscriptions live only while the TabLayout is attached: detaching disposes them all, and
 * reattaching subscribes again to every recorded page that has none. Counts survive the detach, so
 * the last known number stays visible.
 */
package com.melmeren.getresponse.ui.base

import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.Disposable

/**
 * Pager adapter over tabs. Pages of a CountableTab that implement HasItemCountObservable have
 * their count added to the tab title, e.g. "Drafts (3)"; a count of -1 shows the bare title.
 */
class TabAdapter(manager: FragmentManager, private val tabLayout: TabLayout, private val sections: List<Tab>) :
        FragmentPagerAdapter(manager) {

    /**
     * Last count per tab position; a position with no entry reads as -1 in getPageTitle.
     */
    private val counts = SparseIntArray()
    /**
     * At most one live subscription per position; a missing entry means none, which both callers
     * of subscribe check first.
     */
    private val subscriptions = SparseArray<Disposable>()
    /**
     * Remembered so a reattached TabLayout can resubscribe without the pager instantiating the
     * page again.
     */
    private val pages = SparseArray<HasItemCountObservable>()

    init {
        tabLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                for (i in 0 until pages.size()) {
                    if (subscriptions[pages.keyAt(i)] == null) subscribe(pages.keyAt(i), pages.valueAt(i))
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                for (i in 0 until subscriptions.size()) subscriptions.valueAt(i).dispose()
                subscriptions.clear()
            }
        })
    }

    /**
     * put replaces any entry at this position, so callers only reach here when no subscription is
     * stored.
     */
    private fun subscribe(position: Int, fragment: HasItemCountObservable) {
        subscriptions.put(position, fragment.titleCountObservable.subscribe { count ->
            counts.put(position, count)
            // getTabAt may return null; the stored count is still used the next time the title is
            // built.
            tabLayout.getTabAt(position)?.text = getPageTitle(position)
        })
    }

    /**
     * FragmentPagerAdapter only calls this when it holds no fragment for the position, so the
     * creator runs once per page.
     */
    override fun getItem(position: Int): Fragment = sections[position].createFragment()

    override fun getCount(): Int = sections.size

    override fun getPageTitle(position: Int): CharSequence {
        val title = tabLayout.context.getString(sections[position].title)
        // A title "Drafts" with a stored 3 gives "Drafts (3)", with 0 gives "Drafts (0)", and with
        // no entry or -1 gives "Drafts".
        val count = counts.get(position, -1)
        return if (count >= 0) "$title ($count)" else title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Also called for pages the fragment manager restored, which getItem never sees.
        val fragment = super.instantiateItem(container, position)
        // Both checks are needed: a page's count is shown only if its tab is a CountableTab and
        // the fragment publishes counts.
        if (sections[position] is CountableTab<*> && fragment is HasItemCountObservable) {
            pages.put(position, fragment)
            if (subscriptions[position] == null) subscribe(position, fragment)
        }
        return fragment
    }
}
