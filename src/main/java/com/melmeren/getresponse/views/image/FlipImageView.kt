package com.melmeren.getresponse.views.image

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class FlipImageView(context: Context,
                    attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var objectAnimator: ObjectAnimator? = null
    var onSelectedSelected: ((AppCompatImageView) -> Unit)? = null
    var onDeSelectedSelected: ((AppCompatImageView) -> Unit)? = null

    /**
     * Two-half flip of 150 ms each: turn to edge-on (-90°), swap the image, then turn in from 90°
     * to 0°. A flip still running is finished first, so the check below sees the state it was
     * turning to. Does nothing when the state is already the requested one.
     */
    fun updateState(selected: Boolean) {
        while (objectAnimator?.isStarted == true) objectAnimator!!.end()
        objectAnimator = null
        if (isSelected != selected) {
            objectAnimator = ObjectAnimator.ofFloat(
                this, "rotationY",
                0f,
                -90f
            ).setDuration((TICK_ANIMATION_TIME / 2).toLong())
            objectAnimator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The state swaps while the view is edge-on, which hides the image change.
                    setVisibleImage(selected)
                    objectAnimator = ObjectAnimator.ofFloat(
                        this@FlipImageView, "rotationY",
                        90f,
                        0f
                    ).setDuration((TICK_ANIMATION_TIME / 2).toLong())
                    objectAnimator!!.start()

                }

            })

            objectAnimator!!.start()
        }
    }

    fun setVisibleImage(selected: Boolean) {
        // The state is set first so the callback chosen and invoked sees the new state.
        this.isSelected = selected
        (if(isSelected) onSelectedSelected else onDeSelectedSelected)?.invoke(this)
    }


    companion object {
        private const val TICK_ANIMATION_TIME = 300
    }
}
