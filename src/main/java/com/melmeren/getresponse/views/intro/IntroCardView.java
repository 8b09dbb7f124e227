/*
 * Card view for an intro screen that shows an image, a title and a description, with the
 * description in a big or a normal font size.
 */
package com.melmeren.getresponse.views.intro;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.melmeren.getresponse.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_intro_card)
public class IntroCardView extends FrameLayout {

    @ViewById(R.id.intro_title)
    TextView titleView;

    @ViewById(R.id.intro_description)
    TextView descriptionView;

    @ViewById(R.id.intro_image)
    ImageView imageView;

    public IntroCardView(@NonNull Context context) {
        super(context);
    }

    public void init(@StringRes int title, @StringRes int descriptionRes, @DrawableRes int drawable, boolean big) {
        imageView.setImageResource(drawable);
        titleView.setText(title);
        // getDimensionPixelSize already returns pixels, so the PX unit keeps the size from being
        // scaled again.
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(big ? R.dimen.big_font : R.dimen.normal_font));
        descriptionView.setText(descriptionRes);
    }
}
