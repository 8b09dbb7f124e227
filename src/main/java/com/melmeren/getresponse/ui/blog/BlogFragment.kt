/*
 * Shows blog posts in a pull-to-refresh list and passes user actions to an injected presenter.
 * onViewBound sets up the adapter's row binder and the refresh listener. After that, the presenter
 * calls showBlog with each new list and calls refreshFinished to stop the spinner.
 */
package com.melmeren.getresponse.ui.blog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.R
import com.melmeren.getresponse.blog.models.BlogPost
import com.melmeren.getresponse.extensions.loadImage
import com.melmeren.getresponse.extensions.formatedDate
import com.melmeren.getresponse.extensions.parsedTitle
import com.melmeren.getresponse.extensions.shortDescription
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import net.idik.lib.slimadapter.SlimAdapter
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import android.widget.ImageView
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*

class BlogFragment:BaseMvpFragment<BlogContract.View, BlogContract.Presenter>(), BlogContract.View, HasTitle {

    // Koin resolves the presenter lazily on first access and passes the hosting activity as the
    // definition parameter.
    override val presenter by inject<BlogContract.Presenter> { parametersOf(activity) }
    override val layoutId: Int = R.layout.fragment_swiped_recyclerview_with_empty_view
    override val screenName: String = "Blog"

    override val title: String
        get() = getString(R.string.blog)
    override val subtitle: String = ""

    private val adapter = SlimAdapter.create()

    override fun onViewBound() {
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Each row clears its image before binding it, so a recycled row never keeps the previous
        // post's picture while a thumbnail loads or the view is hidden.
        adapter.register<BlogPost>(R.layout.item_blog) { data, injector ->
            injector
                .text(R.id.blogTitle, data.parsedTitle)
                .text(R.id.blogDate, data.formatedDate)
                .text(R.id.blogDescription, data.shortDescription)
                .image(R.id.blogImage, null)
                .with<ImageView>(R.id.blogImage) {
                    // A post without a thumbnail hides the image with GONE, so it takes no space
                    // in the row.
                    if(data.thumbnail != null){
                        it.loadImage(data.thumbnail!!)
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
                .clicked(R.id.blogContainer) { presenter.onItemClick(data) }
        }.attachTo(recyclerView)

        // The spinner started by a pull stays visible until the presenter calls refreshFinished.
        pullDownRefreshView.setOnRefreshListener { presenter.onRefresh() }
    }

    override fun showBlog(blog: List<BlogPost>) {
        // Replaces the adapter's whole list with the given posts.
        adapter.updateData(blog)
    }

    override fun refreshFinished() {
        pullDownRefreshView.isRefreshing = false
    }
}
