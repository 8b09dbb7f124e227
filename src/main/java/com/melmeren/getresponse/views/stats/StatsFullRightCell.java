/*
 * Shows a row with a tinted dot and title, and animates a count and its share of a total from the
 * last shown values to new ones over one second. display tints the dot and title and computes the
 * ratio. It then cancels any running animators and starts two ObjectAnimators. These drive the
 * count and percent fields through the two Property objects, whose setters also write the
 * formatted text. The two fields keep the last animated values, so each call starts from wherever
 * the previous animation stopped, and both animators are cancelled when the view leaves the
 * window.
 */
package com.melmeren.getresponse.views.stats;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.NumberFormatter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_stats_full_rigth_cell)
public class StatsFullRightCell extends FrameLayout {

    @ViewById(R.id.opened_dot)
    protected ImageView openedDotView;

    @ViewById(R.id.title)
    protected TextView titleView;

    @ViewById(R.id.count_percentage)
    protected TextView countPercentageView;

    @ViewById(R.id.count)
    protected TextView countView;

    @ViewById(R.id.right_arrow)
    protected ImageView rightArrowView;

    @Bean
    protected NumberFormatter numberFormatter;

    private int count;

    private float percent;

    private ObjectAnimator countAnimator;
    private ObjectAnimator percentAnimator;

    /**
     * Animation target for the count: get hands ObjectAnimator the current field, and set stores
     * each intermediate integer and writes it through NumberFormatter.integer into countView. The
     * object argument is ignored; both methods act on the enclosing instance.
     */
    private Property<StatsFullRightCell, Integer> countProperty = new Property<StatsFullRightCell, Integer>(Integer.class, "countProgress") {
        @Override
        public Integer get(StatsFullRightCell object) {
            return StatsFullRightCell.this.count;
        }

        @Override
        public void set(StatsFullRightCell object, Integer value) {
            StatsFullRightCell.this.count = value;
            countView.setText(numberFormatter.integer(value));
        }
    };

    /**
     * Same pattern for the ratio: each intermediate float is stored in percent and shown through
     * NumberFormatter.percent, with 1 passed as the second argument.
     */
    private Property<StatsFullRightCell, Float> percentProperty = new Property<StatsFullRightCell, Float>(Float.class, "percentProgress") {
        @Override
        public Float get(StatsFullRightCell object) {
            return StatsFullRightCell.this.percent;
        }

        @Override
        public void set(StatsFullRightCell object, Float value) {
            StatsFullRightCell.this.percent = value;
            countPercentageView.setText(numberFormatter.percent(percent, 1));
        }
    };

    public StatsFullRightCell(Context context) {
        super(context);
    }

    public StatsFullRightCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatsFullRightCell(Context context, AttributeSet attrs, int defStyleArr) {
        super(context, attrs, defStyleArr);
    }

    public void display(int count, int sent, @ColorRes int color, @StringRes int title, boolean rightArrowVisible) {
        @ColorInt int cl = ResourcesCompat.getColor(getResources(), color, null);

        // mutate() before tinting so the tint is applied to this drawable instance and not to the
        // constant state shared with other drawables from the same resource.
        Drawable drawable = openedDotView.getDrawable().mutate();
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, cl);

        titleView.setTextColor(cl);
        titleView.setText(title);
        // The ratio stays 0 when sent is 0 or negative, which avoids a division by zero; for
        // example, count 25 of sent 200 gives 0.125.
        float p = 0;
        if (sent > 0) {
            p = ((float) count) / sent;
        }
        // Cancelling leaves count and percent at whatever value the old animation last set, and
        // the new animators read those as their start values.
        cancelAnimators();
        // Animates from the last shown count to the new one over 1000 ms; on the first call
        // this.count is 0, so the number counts up from zero.
        countAnimator = ObjectAnimator.ofInt(this, countProperty, this.count, count).setDuration(1000);
        countAnimator.start();

        percentAnimator = ObjectAnimator.ofFloat(this, percentProperty, percent, p).setDuration(1000);
        percentAnimator.start();

        rightArrowView.setVisibility(rightArrowVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both animators so they no longer write text into the views once the view is
        // detached.
        cancelAnimators();
        super.onDetachedFromWindow();
    }

    /**
     * Null checks let this run before any display call and twice in a row; each animator is
     * dropped after cancelling.
     */
    private void cancelAnimators() {
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }

        if (percentAnimator != null) {
            percentAnimator.cancel();
            percentAnimator = null;
        }
    }

}
