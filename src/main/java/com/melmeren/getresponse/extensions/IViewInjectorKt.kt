/*
 * Adds chainable steps to SlimAdapter's IViewInjector for showing file icons and Picasso
 * thumbnails and for hiding views by id. The image helpers go through with<ImageView>, which
 * passes the found view to a lambda and returns the injector. invisible and gone look up the view
 * themselves and return this, so every call chains with the library's own setters.
 */
package com.melmeren.getresponse.extensions

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Resource
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.connection.Connection_
import com.melmeren.getresponse.utils.picasso.SizeTransformation
import com.squareup.picasso.Picasso
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * A file without a thumbnail gets a fixed icon chosen by its lowercased group, so "PDF" and "pdf"
 * both give ic_pdf_icon and an unknown group such as "archive" gives ic_document_icon; otherwise
 * the thumbnail loads with the image icon shown meanwhile.
 */
fun IViewInjector<*>.showFile(@IdRes id: Int, file: GRFileOrFolder.GRFile): IViewInjector<*> {
    return with<ImageView>(id) { view ->
        if (file.thumbnail == null) {
            view.setImageResource(when (file.group.toLowerCase()) {
                "image" -> R.drawable.ic_image_icon
                "audio" -> R.drawable.ic_audio_icon
                "video" -> R.drawable.ic_video_icon
                "pdf" -> R.drawable.ic_pdf_icon
                else -> R.drawable.ic_document_icon
            })
        } else Picasso.with(view.context)
                .load(file.thumbnail)
                .placeholder(R.drawable.ic_image_icon)
                .into(view)
    }
}


/**
 * The URL is built by the resource from the image domain held by Connection_ and the small flag.
 */
fun IViewInjector<*>.showThumb(@IdRes id: Int, resource: Resource, small: Boolean = true, @DrawableRes placeholderResId: Int = R.drawable.newsletter_placeholder): IViewInjector<*> {
    return with<ImageView>(id) { view ->
        Picasso.with(view.context)
                .load(resource.getImageUrl(Connection_.getInstance_(view.context).imageDomain, small))
                .placeholder(placeholderResId)
                .transform(SizeTransformation(view))
                .into(view)
    }
}

fun IViewInjector<*>.showThumb(@IdRes id: Int, url: String, @DrawableRes placeholderResId: Int = R.drawable.newsletter_placeholder): IViewInjector<*> {
    return with<ImageView>(id) { view ->
        Picasso.with(view.context)
                .load(url)
                .placeholder(placeholderResId)
                .transform(SizeTransformation(view))
                .into(view)
    }
}

fun IViewInjector<*>.invisible(@IdRes id: Int, isInvisible: Boolean): IViewInjector<*> {
    findViewById<View>(id).setInvisible(isInvisible)
    return this
}

fun IViewInjector<*>.gone(@IdRes id: Int, isGone: Boolean): IViewInjector<*> {
    findViewById<View>(id).setGone(isGone)
    return this
}
