/*
 * Shows one blog post on the dashboard and opens it in a Custom Tab when tapped. bind stores the
 * post, then fills the title, short description and date through PostKt helpers. It shows the
 * thumbnail only when the post has featured media sources. onClick reads the URL from the stored
 * post, so it relies on bind having run first.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.blog.models.BlogPost;
import com.melmeren.getresponse.extensions.PostKt;
import com.melmeren.getresponse.managers.BlogManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_blog)
public class BlogView extends DashboardView<BlogPost> implements CustomViewAdapter.Clickable {
    public static String ITEM_ID = "BLOG_POST";
    /**
     * Registration entry for the dashboard list; its predicate ignores the manager it gets and
     * returns true, so the card is offered with no permission check.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.blog_post, DashboardManagerItem.PRIORITY_BLOG, manager -> true);

    @Bean
    BlogManager blogManager;
    @Bean
    ToastUtils toastUtils;
    @ViewById(R.id.item_blog_title)
    TextView titleView;
    @ViewById(R.id.item_blog_date)
    TextView dateView;
    @ViewById(R.id.item_blog_image)
    ImageView imageView;
    @ViewById(R.id.item_blog_desc)
    TextView descView;

    /**
     * Keeps the post from the latest bind so onClick can reach its URL; each bind replaces it.
     */
    protected BlogPost post;

    public BlogView(Context context) {
        super(context);
    }

    @Override
    public void onClick() {
        // The toolbar takes the app's action bar colour and shows the page title, and the URL bar
        // hides on scroll.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(ContextCompat.getColor(getContext(), R.color.actionbar_color))
                .setShowTitle(true).enableUrlBarHiding().build();
        try {
            customTabsIntent.launchUrl(getMainActivity(), Uri.parse(post.getUrl()));
        } catch (SecurityException e) {
            toastUtils.showError(R.string.unknown_error);
        }
    }

    @Override
    public void bind(BlogPost data) {
        this.post = data;
        // Both branches set visibility, so a recycled card that showed an image before is reset.
        // GONE rather than INVISIBLE collapses the space the picture would take.
        if (post.getFeaturedMediaSources() != null) {
            imageView.setVisibility(View.VISIBLE);
            imageManager.showSimpleImage(post.getThumbnail(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        titleView.setText(PostKt.getParsedTitle(post));
        descView.setText(PostKt.getShortDescription(post));
        dateView.setText(PostKt.getFormatedDate(post));
    }
}
