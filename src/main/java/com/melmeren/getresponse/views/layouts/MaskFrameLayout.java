/*
 * Frame layout that fades out the leftmost 8 dp of its children. After they are drawn, a rectangle
 * painted with a transparent-to-white horizontal gradient in DST_IN mode keeps each pixel's alpha
 * in proportion to the gradient. Content therefore goes from invisible at x=0 to fully opaque at 8
 * dp.
 */
package com.melmeren.getresponse.views.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.kubatatami.richedittext.other.DimenUtil;

public class MaskFrameLayout extends FrameLayout {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public MaskFrameLayout(Context context) {
        super(context);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearGradient shader = new LinearGradient(0, 0, DimenUtil.convertDpToPixel(8), 0,
                Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setDither(true);
        paint.setXfermode(porterDuffXfermode);
        // A hardware layer gives this view its own off-screen buffer, so DST_IN masks only this
        // view's pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the children are already in the layer; the rest of the
        // width is left untouched.
        canvas.drawRect(0, 0, DimenUtil.convertDpToPixel(8), getHeight(), paint);
    }
}
