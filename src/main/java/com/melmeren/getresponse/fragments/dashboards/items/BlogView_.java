/*
 * Completes BlogView: it assigns the injected singletons, inflates the blog layout into itself on
 * the first onFinishInflate, and then fills the four view fields through onViewChanged. The order
 * is fixed: the constructor registers this object on its own notifier, inflation triggers the
 * notify, and the notify fills the views. So bind, which writes to those views, has to wait until
 * onFinishInflate has run. build performs construction and inflation in that order.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.BlogManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlogView_
        extends BlogView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards the one-time inflation; later onFinishInflate calls go straight to the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BlogView_(Context context) {
        super(context);
        init_();
    }

    public static BlogView build(Context context) {
        BlogView_ instance = new BlogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_blog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The registration happens while this view's notifier is current, which is what links
        // onViewChanged to the notify call in onFinishInflate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each singleton is fetched with the view's own context; the first six fields are declared
        // above BlogView in the class chain, and blogManager and toastUtils come from BlogView's
        // @Bean fields.
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        blogManager = BlogManager_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        // Restoring the earlier notifier means views created later are not attached to this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id; bind writes to all four
        // fields, and imageView also gets its visibility set.
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.item_blog_title));
        this.dateView = ((TextView) hasViews.internalFindViewById(R.id.item_blog_date));
        this.imageView = ((ImageView) hasViews.internalFindViewById(R.id.item_blog_image));
        this.descView = ((TextView) hasViews.internalFindViewById(R.id.item_blog_desc));

    }

}
