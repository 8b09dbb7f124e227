/*
 * Koin definition function that provides ToastUtils from getInstance_, passing one value resolved
 * from the scope.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.utils.android.ToastUtils
import com.melmeren.getresponse.utils.android.ToastUtils_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ToastUtilsDefinition : Function2<Scope, DefinitionParameters, ToastUtils> {
    /**
     * The definition parameters go unused, and scope.get() infers its type from the parameter of
     * getInstance_.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): ToastUtils {
        return ToastUtils_.getInstance_(scope.get())
    }
}
