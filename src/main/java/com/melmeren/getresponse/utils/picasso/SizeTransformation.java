package com.melmeren.getresponse.utils.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Scales an image wider than its view down to the view's width, keeping the aspect ratio. Before
 * the view is laid out (width 0) the image is left as it is.
 */
public class SizeTransformation implements Transformation {

    private final int width;

    public SizeTransformation(ImageView imageView) {
        this.width = imageView.getWidth();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || source.getWidth() <= width) {
            return source;
        }
        int height = Math.max(1, Math.round(source.getHeight() * (float) width / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "size" + width;
    }
}
