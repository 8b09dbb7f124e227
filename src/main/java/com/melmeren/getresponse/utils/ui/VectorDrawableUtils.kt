/*
 * Builds badge drawables by laying a white-tinted vector icon over a round background. A boolean
 * flag chooses between the future and finished backgrounds. The class is an AndroidAnnotations
 * bean whose context is injected before use, and all three public builders go through
 * getLayerDrawable.
 */
package com.melmeren.getresponse.utils.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.melmeren.getresponse.R

import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext

@EBean
open class VectorDrawableUtils {

    /**
     * Injected by AndroidAnnotations; because it is lateinit, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @RootContext
    lateinit var context: Context


    /**
     * Loads the drawable again on every read, so each caller gets a new instance.
     */
    val passwordToggleSelector: Drawable?
        get() = AppCompatResources.getDrawable(context, R.drawable.asl_password_visibility)


    /**
     * With active true the icon sits on future_webinar_background, otherwise on
     * finished_webinar_background; the caller chooses the icon.
     */
    fun getAutofunnelDrawable(active: Boolean, @DrawableRes drawableRes: Int): Drawable? {
        return getLayerDrawable(if (active)
                                    R.drawable.future_webinar_background
                                else
                                    R.drawable.finished_webinar_background,
                                drawableRes)
    }

    fun getAutomationDrawable(active: Boolean): Drawable? {
        return getLayerDrawable(if (active)
                                    R.drawable.future_webinar_background
                                else
                                    R.drawable.finished_webinar_background,
                                R.drawable.ic_menu_automation)
    }

    fun getWebinarDrawable(isUpcoming: Boolean): Drawable? {
        return getLayerDrawable(if (isUpcoming)
                                    R.drawable.future_webinar_background
                                else
                                    R.drawable.finished_webinar_background,
                                R.drawable.ic_menu_webinars)
    }

    /**
     * The background is layer 0 and the icon is layer 1.
     */
    private fun getLayerDrawable(@DrawableRes roundDrawableRes: Int,
                                 @DrawableRes iconRes: Int): Drawable? {
        // Throws a NullPointerException if the background resource cannot be loaded.
        val background = ContextCompat.getDrawable(context, roundDrawableRes)!!
        val icon = VectorDrawableCompat.create(context.resources, iconRes, context.theme)
        // If the vector cannot be created, null is returned instead of a bare background.
        if (icon != null) {
            icon.setTint(Color.WHITE)
            val result = LayerDrawable(arrayOf<Drawable>(background, icon))

            val padding = context.resources.getDimensionPixelSize(R.dimen.default_margin)
            // Insets layer 1 by default_margin on every side; for example, a 16 px margin on a 64
            // px circle leaves a 32 px icon area in the centre.
            result.setLayerInset(1, padding, padding, padding, padding)
            return result
        }
        return null
    }
}
