/*
 * Gives lists the app's standard separator: a horizontal RecyclerView item decoration whose colour
 * comes from divider_list_color and whose thickness comes from divider_height.
 */
package com.melmeren.getresponse.utils.ui

import android.content.Context

import androidx.core.content.ContextCompat

import com.melmeren.getresponse.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

object RecyclerViewUtils {
    fun getStandardHorizontalDivider(context: Context): HorizontalDividerItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_list_color))
                .sizeResId(R.dimen.divider_height)
                .build()
    }
}
