/*
 * A base header that loads an image from the subclass's URL into the subclass's image view. It
 * then scales the image to fill the view's width and tells the parent fragment that the preview is
 * ready. refresh ignores its data and only reloads the thumbnail. The parent fragment must
 * implement PreviewListener, because calculateScaleMatrix casts it to that type.
 */
package com.melmeren.getresponse.fragments.base.details;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.listeners.PreviewListener;
import com.squareup.picasso.Callback;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class ImagePreviewHeader<T> extends BaseAAFragment implements RefreshableFragment<T> {

    @Override
    public void refresh(T data) {
        showThumb();
    }

    protected void showThumb() {
        String url = getUrl();

        // A null or empty URL skips loading, so the callback never runs and previewReady is never
        // sent.
        if (url != null && !url.equals("")) {
            imageManager.showImageWithCallback(url, getPreviewImageView(), callback);
        }
    }

    public abstract String getUrl();

    public abstract ImageView getPreviewImageView();

    Callback callback = new Callback() {

        @Override
        public void onSuccess() {
            if (getPreviewImageView() != null) {
                // A width of 0 means the view has not been laid out yet. The listener removes
                // itself on its first call, so scaling runs only once.
                if (getPreviewImageView().getWidth() > 0) {
                    calculateScaleMatrix();
                } else {
                    getPreviewImageView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            getPreviewImageView().removeOnLayoutChangeListener(this);
                            calculateScaleMatrix();
                        }
                    });
                }
            }
        }

        @Override
        public void onError() {

        }
    };

    protected void calculateScaleMatrix() {
        Bitmap drawable = ((BitmapDrawable) getPreviewImageView().getDrawable()).getBitmap();

        getPreviewImageView().setScaleType(ImageView.ScaleType.MATRIX);

        Matrix matrix = new Matrix();

        // The scale is the view width divided by the bitmap width, applied from the top-left. The
        // new height is the bitmap height times that scale. For example, a 1080-wide view and a
        // 540x900 bitmap give a scale of 2.0 and a height of 1800. The loaded drawable must be a
        // BitmapDrawable.
        float width = (float) getPreviewImageView().getWidth() / drawable.getWidth();
        matrix.setScale(width, width, 0, 0);

        getPreviewImageView().setImageMatrix(matrix);
        getPreviewImageView().setImageBitmap(drawable);

        // New FrameLayout params replace the view's old ones, fixing the height to the scaled
        // image height.
        ViewGroup.LayoutParams params = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (drawable.getHeight() * width));

        getPreviewImageView().setLayoutParams(params);

        ((PreviewListener) getParentFragment()).previewReady();
    }
}
