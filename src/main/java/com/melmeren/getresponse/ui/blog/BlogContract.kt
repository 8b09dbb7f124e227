/*
 * Declares how the blog screen's view and presenter talk: the presenter sends post lists and
 * refresh completion, and the view sends clicks and refresh requests.
 */
package com.melmeren.getresponse.ui.blog

import com.melmeren.getresponse.blog.models.BlogPost
import com.melmeren.getresponse.extensions.DisposableRegistrants
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface BlogContract {
    interface View : MvpView<Presenter> {
        fun showBlog(blog: List<BlogPost>)
        /**
         * Called when a refresh has ended.
         */
        fun refreshFinished()
    }

    interface Presenter : MvpPresenter<View>, DisposableRegistrants {
        fun onItemClick(post: BlogPost)
        fun onRefresh()
    }
}
