/*
 * Creates the single ImageManager on the first request and gives it the placeholder drawable, the
 * shared connection and the application context. It then installs the Picasso instance, and later
 * calls return the same object.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageManager_
    extends ImageManager
{

    private Context context_;
    private static ImageManager_ instance_;

    private ImageManager_(Context context) {
        context_ = context;
    }

    public static ImageManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ImageManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * connection must be assigned before createImageLoader, because that method reads the
     * connection's OkHttp client to build the Picasso downloader.
     */
    private void init_() {
        placeholderDrawable = ContextCompat.getDrawable(context_, R.drawable.newsletter_placeholder);
        connection = Connection_.getInstance_(context_);
        context = context_;
        createImageLoader();
    }

}
