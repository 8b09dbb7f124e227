package com.melmeren.getresponse.ui.base

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A tab whose title also shows the item count its page reports through HasItemCountObservable.
 */
class CountableTab<T : Fragment>(@StringRes title: Int, analyticsName: String, creator: () -> T) :
        BaseTab<T>(title, analyticsName, creator)
