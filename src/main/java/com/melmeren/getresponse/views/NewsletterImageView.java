package com.melmeren.getresponse.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of a newsletter. With resizing on (the default) the view keeps its measured width and takes
 * the height that keeps the drawable's aspect ratio, so a whole message preview is shown.
 */
public class NewsletterImageView extends AppCompatImageView {

    private boolean resizeEnabled = true;

    public NewsletterImageView(Context context) {
        super(context);
    }

    public NewsletterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsletterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (resizeEnabled && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
