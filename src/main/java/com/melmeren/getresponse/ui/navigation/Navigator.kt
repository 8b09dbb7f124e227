/*
 * Hides fragment transactions, lookups, back navigation and activity starts behind one interface
 * that GrNavigation calls.
 */
package com.melmeren.getresponse.ui.navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import com.melmeren.getresponse.fragments.base.BaseFragment

interface Navigator {
    fun openFragment(fragment: BaseFragment, addToBackStack: Boolean)
    /**
     * Bounded to Fragment, while findFragmentByClass is not, so an interface can be looked up.
     */
    fun <T : Fragment> findFragmentByTag(clazz: Class<T>): T?
    fun <T> findFragmentByClass(clazz: Class<T>): T?
    fun back()
    fun startActivity(intent: Intent)
}
