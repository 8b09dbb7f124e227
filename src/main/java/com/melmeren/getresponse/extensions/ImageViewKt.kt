/*
 * Picasso helpers for plain ImageViews: loading a URL, a Gravatar avatar keyed by the MD5 of an
 * email, a file thumbnail or type icon, and cancelling a pending load. Each builds its request
 * from the view's own context and delivers into this view.
 */
package com.melmeren.getresponse.extensions

import android.widget.ImageView
import com.github.kubatatami.judonetworking.utils.SecurityUtils
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.utils.UiUtils
import com.melmeren.getresponse.utils.picasso.PicassoCircleTransformation
import com.melmeren.getresponse.utils.picasso.SizeTransformation
import com.squareup.picasso.Picasso

fun ImageView.loadImage(imageUrl: String) {
    Picasso.with(context).load(imageUrl).into(this)
}

/**
 * The avatar size in pixels comes from Config.CONTACTS_GRAVATAR_SIZE_DP for this device; the
 * optional circle transform runs before SizeTransformation, since Picasso applies transforms in
 * the order added.
 */
fun ImageView.showGravatar(email: String, placeholderResId: Int, inCircle: Boolean = false) {
    val creator = Picasso.with(context)
            .load("http://www.gravatar.com/avatar/${SecurityUtils.md5(email)}?d=404&s=${UiUtils.getPixels(context, Config.CONTACTS_GRAVATAR_SIZE_DP)}")
            .placeholder(placeholderResId)
    (if (inCircle) creator.transform(PicassoCircleTransformation()) else creator)
            .transform(SizeTransformation(this))
            .into(this)
}

fun ImageView.showFile(file: GRFileOrFolder.GRFile) {
    // Cancelling first keeps an earlier load for this view from later replacing the icon set
    // below.
    Picasso.with(context).cancelRequest(this)
    if (file.thumbnail == null) {
        setImageResource(when (file.group.toLowerCase()) {
            "image" -> R.drawable.ic_image_icon
            "audio" -> R.drawable.ic_audio_icon
            "video" -> R.drawable.ic_video_icon
            "pdf" -> R.drawable.ic_pdf_icon
            else -> R.drawable.ic_document_icon
        })
    } else Picasso.with(context)
            .load(file.thumbnail)
            .placeholder(R.drawable.ic_image_icon)
            .into(this)
}

fun ImageView.cancelPicasso() {
    Picasso.with(context).cancelRequest(this)
}
