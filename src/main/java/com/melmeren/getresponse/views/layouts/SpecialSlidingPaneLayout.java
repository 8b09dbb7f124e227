/*
 * Sliding pane layout whose second child fades in as the pane opens and closes the pane on tap,
 * with slide events relayed to any number of added listeners. Touches that start left of the
 * second child's current x, or continue a gesture that did, are shifted right by that x before the
 * base class sees them, then shifted back. The slide flag and baseOffset carry state from
 * ACTION_DOWN to ACTION_UP or ACTION_CANCEL. slideOffset holds the last reported openness.
 */
package com.melmeren.getresponse.views.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class SpecialSlidingPaneLayout extends SlidingPaneLayout {

    protected float slideOffset;
    protected float baseOffset;

    protected boolean slide;

    protected List<SlidingPaneLayout.PanelSlideListener> listenerList = new ArrayList<SlidingPaneLayout.PanelSlideListener>();


    public SpecialSlidingPaneLayout(Context context) {
        super(context);
    }

    public SpecialSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialSlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The second child starts fully transparent, matching a closed pane.
        getChildAt(1).setAlpha(0);

        // Set through super because this class's setPanelSlideListener throws; this single
        // listener fans out to listenerList.
        super.setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                SpecialSlidingPaneLayout.this.slideOffset = slideOffset;
                for (PanelSlideListener listener : listenerList) {
                    listener.onPanelSlide(panel, slideOffset);
                }
                // Alpha follows openness up to 0.7, so an offset of 0.5 gives 0.35.
                getChildAt(1).setAlpha(slideOffset * 0.7F);
            }

            @Override
            public void onPanelOpened(View panel) {
                for (PanelSlideListener listener : listenerList) {
                    listener.onPanelOpened(panel);
                }
                getChildAt(1).setOnClickListener((v) -> {
                    SpecialSlidingPaneLayout.this.closePane();
                });
            }

            @Override
            public void onPanelClosed(View panel) {
                for (PanelSlideListener listener : listenerList) {
                    listener.onPanelClosed(panel);
                }
                getChildAt(1).setOnClickListener(null);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Posted so isOpen is checked on a later pass of the main loop, after restoration. An open
        // pane then gets the same alpha and offset as after a full slide.
        new Handler().post(() -> {
            if (isOpen()) {
                getChildAt(1).setAlpha(0.7F);
                slideOffset = 1F;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Example: second child at x=300, touch at x=120. On ACTION_DOWN, baseOffset becomes 300
        // and the base class sees x=420; later moves keep the shift while slide is true.
        if (slide || ev.getX() < getChildAt(1).getX()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                baseOffset = getChildAt(1).getX();
                slide = true;
            }
            ev.offsetLocation(baseOffset, 0);
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
                result = false;
            } catch (ArrayIndexOutOfBoundsException e) {
                Crashlytics.logException(e);
                result = false;
            }
            ev.offsetLocation(-baseOffset, 0);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                slide = false;
            }
        } else if (slideOffset > 0 && ev.getX() > getChildAt(1).getX()) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (slide || ev.getX() < getChildAt(1).getX() || ((slideOffset > 0) && ev.getX() > getChildAt(1).getX())) {
            ev.offsetLocation(baseOffset, 0);
            result = super.onTouchEvent(ev);
            ev.offsetLocation(-baseOffset, 0);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            slide = false;
        }
        // A touch right of the second child while the pane is partly open is claimed even when the
        // base class did not consume it.
        return result || (slideOffset > 0 && ev.getX() > getChildAt(1).getX());
    }

    @Override
    public void setPanelSlideListener(PanelSlideListener listener) {
        throw new UnsupportedOperationException("Use addPanelSlideListener.");
    }

    public void addPanelSlideListener(SlidingPaneLayout.PanelSlideListener listener) {
        listenerList.add(listener);
    }

    public void removePanelSlideListener(SlidingPaneLayout.PanelSlideListener listener) {
        listenerList.remove(listener);
    }
}
