/*
 * A removable filter chip with a text label and a close button, set up through chained setters
 * that each return the chip. attachToView adds the chip to a parent and remembers that parent. The
 * close handler later removes the chip from that same parent before it calls the caller's
 * listener.
 */
package com.melmeren.getresponse.views.chips;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.melmeren.getresponse.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_filter_chips)
public class ChipView extends FrameLayout {

    @ViewById(R.id.chips_text)
    TextView chipsNameView;

    @ViewById(R.id.chips_close)
    View closeView;

    /**
     * Set only by attachToView; while it is null, closing the chip still calls the listener but
     * leaves the chip in place.
     */
    private ViewGroup parentView;

    public ChipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipView setText(String text) {
        chipsNameView.setText(text);
        return this;
    }

    public ChipView setText(@StringRes int text) {
        chipsNameView.setText(text);
        return this;
    }

    public ChipView onCloseClick(View.OnClickListener listener) {
        // The chip is removed first, then the listener gets the close view, not the chip.
        closeView.setOnClickListener(v -> {
            if (parentView != null) {
                parentView.removeView(this);
            }
            listener.onClick(closeView);
        });
        return this;
    }

    public ChipView onChipClick(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public ChipView attachToView(ViewGroup parentView) {
        // Appends at the end, since the child count is one past the last index.
        return attachToView(parentView, parentView.getChildCount());
    }

    public ChipView attachToView(ViewGroup parentView, int index) {
        this.parentView = parentView;
        parentView.addView(this, index);
        return this;
    }

    public ChipView setBackgroundColor(final String colorStr) {
        // Null returns before parsing; Color.parseColor takes forms such as #RRGGBB and #AARRGGBB,
        // and the int overload applies the result.
        if (colorStr == null) {
            return this;
        }

        try {
            setBackgroundColor(Color.parseColor(colorStr));
        } catch (Exception ignored) {
            //Invalid color strings leave the background unchanged
        }
        return this;
    }
}
