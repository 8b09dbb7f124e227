/*
 * Builds a table row for each page-view source: a coloured dot, the name, the count, and the share
 * of the caller-given pageViews total. Colours come from a resource array and are picked by
 * position. getView builds a new row on every call and does not reuse convertView.
 */
package com.melmeren.getresponse.adapters.contacts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.stats.MultiValuePieChartView;

import java.util.List;
import java.util.Locale;

/**
 * Table rows for the page-view sources: colour dot, name, count and share of all page views. The
 * dot colours follow the pie chart's, in the same order.
 */
public class StatItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<MultiValuePieChartView.StatItem> items;
    private final int pageViews;
    /**
     * Loaded once; with five colours, position 5 reuses the first colour through position %
     * colors.length.
     */
    private final int[] colors;

    public StatItemAdapter(Context context, List<MultiValuePieChartView.StatItem> items, int pageViews) {
        this.context = context;
        this.items = items;
        this.pageViews = pageViews;
        this.colors = context.getResources().getIntArray(R.array.subscribe_stats_colors);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MultiValuePieChartView.StatItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiValuePieChartView.StatItem item = getItem(position);
        // A new row is built on every call, because convertView is not reused.
        TableRow row = new TableRow(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
        // Half the padding above and below puts a full padding between neighbouring rows.
        row.setPadding(0, padding / 2, 0, padding / 2);
        TextView dot = new TextView(context);
        dot.setText("\u25CF");
        dot.setTextColor(colors[position % colors.length]);
        dot.setPadding(0, 0, padding, 0);
        TextView name = new TextView(context);
        name.setText(item.name);
        TextView count = new TextView(context);
        count.setText(String.valueOf(item.count));
        count.setGravity(Gravity.END);
        count.setPadding(padding, 0, padding, 0);
        TextView percent = new TextView(context);
        // For example, count 30 of pageViews 120 gives 25.0%. A zero total shows 0.0% instead of
        // dividing by zero.
        percent.setText(String.format(Locale.getDefault(), "%.1f%%", pageViews > 0 ? 100f * item.count / pageViews : 0f));
        percent.setGravity(Gravity.END);
        row.addView(dot);
        // Zero width with weight 1 lets the name take the leftover width, pushing the count and
        // percent to the row's end.
        row.addView(name, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
        row.addView(count);
        row.addView(percent);
        return row;
    }
}
