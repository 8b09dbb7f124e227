/*
 * Fetches recent blog posts for the language id held in string resources and stores them in the
 * shared blog observer. With an empty language id, the Single fails at once with CancelException.
 * Before storing, each post URL gets a free-trial query appended, and any JudoException on the
 * request is logged through the blog connection.
 */
package com.melmeren.getresponse.managers

import com.melmeren.getresponse.Config
import com.github.kubatatami.judonetworking.exceptions.CancelException
import com.github.kubatatami.judonetworking.exceptions.JudoException
import com.melmeren.getresponse.R
import com.melmeren.getresponse.blog.BlogGetResponseApi
import com.melmeren.getresponse.blog.models.BlogPost
import com.melmeren.getresponse.connection.BlogConnection
import io.reactivex.Single
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class BlogManager : Manager() {
    companion object {
        val BLOG_URL = Config.serverUrl("https://www.getresponse.com") + "/api/v1/"
    }

    @Bean
    protected lateinit var blogConnection: BlogConnection

    fun isRssAvailable(): Boolean = !context.getString(R.string.blog_language_id).isEmpty()

    fun refreshData(): Single<List<BlogPost>> {
        // Clearing the cached recent-posts result makes each call request fresh data. The API URL
        // is set before the request is built.
        blogConnection.clearMemoryCache(BlogGetResponseApi.RECENT_POSTS_METHOD_ID)
        blogConnection.setApiUrl(BLOG_URL)
        return if (!isRssAvailable()) {
            Single.error(CancelException())
        } else {
            // toInt throws NumberFormatException if the resource is not a number.
            blogConnection.api.recentPosts(context.getString(R.string.blog_language_id).toInt()).map { it.elements }.map {
                it.map {
                    it.copy(url = it.url + "?freeTrial=true")
                }
            }.doOnSuccess {
                data.blogObserver.set(it)
            }.doOnError {
                if (it is JudoException) {
                    blogConnection.logException(it)
                }
            }
        }
    }
}
