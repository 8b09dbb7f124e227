/*
 * Feeds the blog screen from a shared data container and handles the screen's actions. bind
 * subscribes to the container's blog stream and registers that subscription with this presenter
 * for disposal. Refresh requests go to the blog manager, and their completion ends the view's
 * refresh state. Post clicks are logged, then opened in a custom tab or in the app's web view.
 */
package com.melmeren.getresponse.ui.blog

import android.net.Uri
import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.blog.models.BlogPost
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.DisposableRegistrants
import com.melmeren.getresponse.managers.BlogManager
import com.melmeren.getresponse.repository.CustomTabsRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

class BlogPresenter(private val grNavigation: GrNavigation,
                    private val customTabsRepository: CustomTabsRepository,
                    private val data: com.melmeren.getresponse.data.DataContainer,
                    private val blogManager: BlogManager,
                    private val analyticsUtils: AnalyticsUtils) : BasePresenter<BlogContract.View>(), BlogContract.Presenter {

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        data.blogObserver
                .observe()
                .subscribe {
                    // On each emission, the dashboard is opened when RSS is unavailable, but the
                    // list is still passed to the view afterwards.
                    if (!blogManager.isRssAvailable()) {
                        grNavigation.openDashboard()
                    }
                    view.showBlog(it)
                }
                .register(this)
    }

    override fun onItemClick(post: BlogPost) {
        analyticsUtils.sendView("Blog Item")

        // Uses a custom tab when the repository reports support for it. Otherwise it opens the web
        // view screen, titled with the blog string.
        if (customTabsRepository.customTabsAvailable) {
            customTabsRepository.launchUrl(Uri.parse(post.url))
        } else {
            grNavigation.openWebView(post.url, "Blog Item", R.string.blog)
        }
    }

    override fun onRefresh() {
        blogManager.refreshData()
                .doFinally {
                    view.refreshFinished()
                }
                .subscribe({}, {}).register(this)
    }
}
