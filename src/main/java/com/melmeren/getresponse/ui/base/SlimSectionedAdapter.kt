package com.melmeren.getresponse.ui.base

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import net.idik.lib.slimadapter.SlimAdapter

/**
 * SlimAdapter whose rows have a section name, shown in the fast-scroll bubble. The name function
 * gets the adapter and the position: written either as `{ adapter, position -> }` or, through
 * invoke, with the adapter as receiver, `{ position -> getItem(position) }`.
 */
open class SlimSectionedAdapter(private val sectionName: (SlimSectionedAdapter, Int) -> String) :
        SlimAdapter(), FastScrollRecyclerView.SectionedAdapter {

    companion object {
        operator fun invoke(sectionName: SlimSectionedAdapter.(Int) -> String) =
                SlimSectionedAdapter { adapter, position -> adapter.sectionName(position) }
    }

    override fun getSectionName(position: Int): String = sectionName(this, position)
}
