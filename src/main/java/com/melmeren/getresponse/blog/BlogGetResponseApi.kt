/*
 * Declares a JudoNetworking REST endpoint that fetches recent blog posts for one language,
 * delivered as an Rx Single of the envelope.
 */
package com.melmeren.getresponse.blog

import com.github.kubatatami.judonetworking.annotations.LocalCache
import com.github.kubatatami.judonetworking.annotations.RequestMethod
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController
import com.melmeren.getresponse.blog.models.BlogEnvelope

import io.reactivex.Single

interface BlogGetResponseApi {

    companion object {
        /**
         * A compile-time constant, so the annotation below can use it.
         */
        const val RECENT_POSTS_METHOD_ID = 1
    }

    /**
     * languageId fills the {0} placeholder in the path.
     */
    @LocalCache
    @RequestMethod(id = RECENT_POSTS_METHOD_ID)
    @RawRestController.Rest("services/blog/{0}")
    fun recentPosts(languageId: Int): Single<BlogEnvelope>
}
