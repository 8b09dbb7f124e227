/*
 * Loads images into views with Picasso, using one Picasso instance whose downloads go through the
 * app connection's OkHttp client. Callers pick a variant: resource thumbnails built from the
 * connection's image domain, round avatars including Gravatar, plain URL loads, loads into widget
 * RemoteViews, and cancellation or cache invalidation. createImageLoader must run before any load,
 * so that every Picasso.with call returns the configured instance.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.github.kubatatami.judonetworking.utils.SecurityUtils;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Resource;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.utils.UiUtils;
import com.melmeren.getresponse.utils.picasso.PicassoCircleTransformation;
import com.melmeren.getresponse.utils.picasso.SizeTransformation;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.DrawableRes;

@EBean(scope = EBean.Scope.Singleton)
public class ImageManager {

    @RootContext
    Context context;

    @Bean
    Connection connection;

    @DrawableRes(R.drawable.newsletter_placeholder)
    Drawable placeholderDrawable;

    /**
     * Picasso throws if a singleton already exists, so this must run before the first Picasso.with
     * anywhere in the app. Sharing the connection's OkHttp client gives image requests the same
     * client configuration as the other network calls.
     */
    @AfterInject
    void createImageLoader() {
        Picasso picasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(connection.getOkHttpClient()))
                .build();
        Picasso.setSingletonInstance(picasso);
    }

    public void showThumb(Resource resource, ImageView imageView) {
        showThumb(resource, imageView, true);
    }

    /**
     * cropBackground chooses which URL variant the resource builds. The size transformation is
     * tied to the target view.
     */
    public void showThumb(Resource resource, ImageView imageView, boolean cropBackground) {
        Picasso.with(context)
                .load(resource.getImageUrl(connection.getImageDomain(), cropBackground))
                .placeholder(placeholderDrawable)
                .transform(new SizeTransformation(imageView))
                .into(imageView);
    }

    /**
     * sizeDp is turned into pixels, so the requested avatar matches the size on screen on any
     * screen density.
     */
    public void showGravatar(String mail, ImageView imageView, int sizeDp, int placeholder) {
        String url = getGravatarUrl(mail, sizeDp);
        showRoundImage(url, imageView, placeholder);
    }

    public void showRoundImage(String url, ImageView imageView, int placeholder) {
        showRoundImage(url, imageView, ContextCompat.getDrawable(context, placeholder));
    }

    /**
     * A null or empty URL starts no request and sets no placeholder, so the view keeps its current
     * image. The circle crop runs before the size transformation.
     */
    public void showRoundImage(String url, ImageView imageView, Drawable placeholder) {
        if (url != null && !url.isEmpty()) {
            Picasso.with(context)
                    .load(url)
                    .transform(new PicassoCircleTransformation())
                    .transform(new SizeTransformation(imageView))
                    .placeholder(placeholder)
                    .into(imageView);
        }
    }

    /**
     * The address is reduced to its MD5 hash. The d=404 parameter asks Gravatar for a 404 instead
     * of a default picture when no avatar exists, and s gives the size in pixels.
     */
    private String getGravatarUrl(String mail, int sizeDp) {
        String hash = SecurityUtils.md5(mail);
        int pixelSize = UiUtils.getPixels(context, sizeDp);
        return "http://www.gravatar.com/avatar/" + hash + "?d=404&s=" + pixelSize;
    }

    public void showSimpleImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }

    public void showImageWithPlaceholder(String url, ImageView imageView, @androidx.annotation.DrawableRes int placeholder) {
        Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    /**
     * Without background cropping, the image appears with no placeholder and no fade-in. With
     * cropping, Picasso's default fade is kept.
     */
    public void showThumbNoCache(Resource resource, ImageView imageView, boolean cropBackground) {
        RequestCreator requestCreator = Picasso.with(context)
                .load(resource.getImageUrl(connection.getImageDomain(), cropBackground));
        if (!cropBackground) {
            requestCreator.noPlaceholder().noFade();
        }
        requestCreator
                .transform(new SizeTransformation(imageView))
                .into(imageView);
    }

    public void showImageWithCallback(String url, ImageView imageView, Callback callback) {
        Picasso.with(context)
                .load(url)
                .noPlaceholder()
                .noFade()
                .into(imageView, callback);
    }

    /**
     * someResId is passed as the single app widget id that Picasso updates once the image is set
     * on the imageResId view.
     */
    public void showImageOnRemoteViews(String url, RemoteViews remoteViews, int imageResId, int someResId) {
        Picasso.with(context)
                .load(url)
                .into(remoteViews, imageResId, new int[]{someResId});
    }

    public void cancelImage(ImageView imageView) {
        Picasso.with(context).cancelRequest(imageView);
    }

    /**
     * Each crop setting yields a different URL and so its own cache entry, so both are invalidated
     * to keep either variant from being served stale.
     */
    public void clearImageCache(Resource resource) {
        Picasso picasso = Picasso.with(context);
        picasso.invalidate(resource.getImageUrl(connection.getImageDomain(), true));
        picasso.invalidate(resource.getImageUrl(connection.getImageDomain(), false));
    }
}
