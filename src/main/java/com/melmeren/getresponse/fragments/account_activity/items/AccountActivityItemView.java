/*
 * Base row view for the account activity timeline. A subclass supplies a date, an icon resource
 * and text for its bound item, and bind() writes them into the date, icon and value child views.
 * setViewHolder must be called before bind, because bind reads the holder's adapter position and
 * item count to hide the connecting line under the last row. The child views and dateTimeUtils are
 * assigned by the underscore subclasses during construction and inflation, before any bind.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.utils.data.DateTimeUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public abstract class AccountActivityItemView<T> extends FrameLayout implements CustomViewAdapter.CustomView<T> {

    @ViewById(R.id.date)
    protected TextView dateView;
    @ViewById(R.id.icon)
    protected ImageView iconView;
    @ViewById(R.id.value)
    protected TextView valueView;
    @ViewById(R.id.line)
    protected View lineView;
    @Bean
    protected DateTimeUtils dateTimeUtils;

    private T item;
    private CustomViewAdapter.Holder holder;

    public AccountActivityItemView(Context context) {
        super(context);
    }

    @Override
    public void setViewHolder(CustomViewAdapter.Holder holder) {
        this.holder = holder;
    }

    @Override
    public void bind(T item) {
        this.item = item;
        setItemDate(getDate());
        iconView.setImageResource(getIcon());
        valueView.setText(getText());
        // Adapter positions start at zero, so position + 1 equal to the item count marks the last
        // row. For example, with 5 items, position 4 gives 5 == 5 and hides the line. INVISIBLE
        // keeps the line's space in the layout, which GONE would not.
        lineView.setVisibility((holder.getAdapterPosition() + 1) == holder.getItemCount() ? INVISIBLE : VISIBLE);
    }

    protected void setItemDate(LocalDateTime date) {
        // Midnight at the start of today is the cutoff, so anything before 00:00 today counts as
        // earlier. Yesterday at 18:30 gets a weekday line above its time, while today at 09:00
        // shows only the time.
        boolean isDateEarlierThanToday = date.isBefore(LocalDateTime.now().withTime(0, 0, 0, 0));

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (isDateEarlierThanToday)
            stringBuilder.append(date.toString("EEE\n"));

        String time = dateTimeUtils.getTimeFormatter().print(date);
        stringBuilder.append(time);

        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // The time is appended last, so the bold span starts at the total length minus the time's
        // length. This leaves any weekday prefix in regular weight.
        stringBuilder.setSpan(bold, stringBuilder.length() - time.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateView.setText(stringBuilder);
    }

    public MainActivity getMainActivity() {
        // This cast only succeeds when the view was created with a MainActivity as its context.
        // Any other context throws ClassCastException.
        return (MainActivity) getContext();
    }

    public T getItem() {
        return item;
    }

    public abstract LocalDateTime getDate();

    @DrawableRes
    public abstract int getIcon();

    public abstract String getText();
}
