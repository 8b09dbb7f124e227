/*
 * Derives display strings from a BlogPost by rendering HTML in the excerpt and title to plain
 * text.
 */
@file:JvmName("PostKt")

package com.melmeren.getresponse.extensions

import androidx.core.text.HtmlCompat
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.blog.models.BlogPost

private fun String.withParsedHtml() = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()

val BlogPost.shortDescription: String
get() {
    // Keeps text before the first ellipsis entity, either read-more marker or newline, then adds
    // "..."; for example, "Intro\nMore" becomes "Intro...".
    return excerpt
        .withParsedHtml()
        .substringBefore("&#8230;")
        .substringBefore("Read more")
        .substringBefore("Czytaj więcej")
        .substringBefore("\n") + "..."
}

val BlogPost.parsedTitle: String
get() {
    return title.withParsedHtml()
}

val BlogPost.formatedDate: String
get() {
    // A missing publication date yields an empty string.
    return publicationDate?.toString(Config.LONG_DATE_FORMAT) ?: ""
}
