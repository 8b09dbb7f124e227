/*
 * Draws a progress ring inside a square view, with a background disc and a pie wedge whose sweep
 * is value / maxValue of a full turn, starting at 12 o'clock and going clockwise. initSize
 * recomputes the outer bounds and a slightly smaller inner rectangle on each measure and attach,
 * and onDraw then erases the inner disc so only a ring shows. Colors come from XML attributes or
 * the setters, and initData sets the value either at once or through a ValueAnimator that feeds
 * setValue frame by frame.
 */
package com.melmeren.getresponse.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.melmeren.getresponse.utils.R
import com.melmeren.getresponse.utils.UiUtils
import kotlin.math.min

class SimpleStatCircleView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private var primaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mainRect = RectF()
    private var internalRect = RectF()
    private var value = 0f
    private var maxValue = 100f

    init {
        // The CLEAR transfer mode needs an offscreen layer so it erases only this view's own
        // pixels rather than whatever is drawn beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        primaryPaint.color = ContextCompat.getColor(context, android.R.color.black)
        secondaryPaint.color = ContextCompat.getColor(context, android.R.color.darker_gray)
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        val attrs = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.SimpleStatCircleView,
            0, 0
        )
        try {
            primaryPaint.color = attrs.getColor(R.styleable.SimpleStatCircleView_primaryColor,
                ContextCompat.getColor(context, android.R.color.black))
            secondaryPaint.color = attrs.getColor(R.styleable.SimpleStatCircleView_secondaryColor,
                ContextCompat.getColor(context, android.R.color.darker_gray))
        } finally {
            attrs.recycle()
        }
        setWillNotDraw(false)
    }

    private fun setValue(value: Float) {
        this.value = value
        invalidate()
    }

    private fun setMaxValue(maxValue: Float) {
        this.maxValue = maxValue
        invalidate()
    }

    private fun initSize() {
        mainRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // The inset of the inner rect sets the thickness of the ring
        val padding = measuredWidth / 37
        internalRect.set(padding.toFloat(),
             padding.toFloat(),
            (measuredWidth - padding).toFloat(),
            (measuredHeight - padding).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCircle(canvas)
    }

    private fun drawCircle(canvas: Canvas) {
        canvas.drawArc(mainRect, 0f, 360f, true, secondaryPaint)
        // A sweep of 360 * value / maxValue from -90° starts at the top: 25 of 100 gives 90°, a
        // quarter turn clockwise.
        canvas.drawArc(mainRect, -90f, 360 * value / maxValue, true, primaryPaint)
        // Clears the middle so only a ring is left
        canvas.drawArc(internalRect, 0f, 360f, true, clearPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The same spec is passed for both dimensions so width and height come out alike, and
        // initSize then reads the newly measured size.
        val measurementSpec = UiUtils.measureSquare(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(measurementSpec, measurementSpec)
        initSize()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initSize()
    }

    fun setPrimaryColor(color: Int) {
        primaryPaint.color = color
        invalidate()
    }

    fun setSecondColor(color: Int) {
        secondaryPaint.color = color
        invalidate()
    }

    fun initData(value: Float, max: Float, shouldAnimate: Boolean) {
        // The duration is proportional to the fill, capped at 2 s: 50 of 100 runs 1000 ms, 150 of
        // 100 runs 2000 ms.
        val animationDuration = (2000 * min((value / max), 1f)).toLong()
        setMaxValue(max)
        if (shouldAnimate) {
            // Each animated frame is passed to setValue by the update listener.
            val animation = ValueAnimator.ofFloat(0f, value)
            animation.addUpdateListener { setValue(it.animatedValue as Float) }
            animation.duration = kotlin.math.max(0L, animationDuration)
            animation.start()
        } else {
            setValue(value)
            setMaxValue(maxValue)
        }
    }
}
