/*
 * Usage bar for an account Limit. It shows the formatted usage, slides the label along the bar
 * according to the usage ratio, and switches the bar and label backgrounds between three drawable
 * levels chosen from the same ratio.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.account.Limit;
import com.melmeren.getresponse.utils.data.NumbersUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_fillable_bar)
public class FillableBarView extends FrameLayout {

    @ViewById(R.id.amount)
    TextView amountText;

    @ViewById(R.id.filledBar)
    View filledBar;

    public FillableBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateAmount(Limit limit) {
        // The usage ratio also becomes the label's horizontal bias within its ConstraintLayout, so
        // 0 places the label at the start and 1 at the end.
        amountText.setText(NumbersUtils.formatNumber(limit.getUsage()));
        ((ConstraintLayout.LayoutParams)amountText.getLayoutParams()).horizontalBias = limit.getUsageRatio();
        // The same level goes to both backgrounds, so the bar and the label change appearance
        // together.
        filledBar.getBackground().setLevel(getBackgroundLevel(limit.getUsageRatio()));
        amountText.getBackground().setLevel(getBackgroundLevel(limit.getUsageRatio()));
    }

    /**
     * Up to 0.7 gives level 0, above 0.7 and below 1 gives level 1, and 1 or more gives level 2.
     * For example, 0.5, 0.85 and 1.2 map to 0, 1 and 2. NaN fails every comparison and yields 2.
     */
    private int getBackgroundLevel(float ratio) {
        if (ratio <= 0.7) return 0;
        if (ratio > 0.7 && ratio < 1) return 1;
        return 2;
    }

}
