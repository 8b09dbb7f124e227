/*
 * A base fragment for page statistics that shows a pie chart and a table of stat items, with a
 * progress view and empty-state text. Subclasses call showStats with the total view count and the
 * items once data arrives. It fills the chart and the table, hides the progress view, then shows
 * either the stats or the empty text based on the count. Subclasses supply the empty-text
 * resource.
 */
package com.melmeren.getresponse.fragments.base.details;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.contacts.StatItemAdapter;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.MultiValuePieChartView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class PageStatsFragment extends BaseAAFragment {

    @ViewById(R.id.page_stats_pie_chart)
    protected MultiValuePieChartView pieChartView;

    @ViewById(R.id.custom_dates)
    protected CustomDatesView customDatesView;

    @ViewById(R.id.page_table)
    protected TableLayout tableLayout;

    @ViewById(R.id.page_stats_container)
    protected View container;

    @ViewById(R.id.page_empty_view)
    protected TextView emptyView;

    @ViewById(R.id.page_stats_progress)
    protected View progressView;

    @SystemService
    protected LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stats layout is wrapped in the page wrap layout by the base fragment's wrapView.
        return wrapView(inflater, container, R.layout.fragment_page_stats, R.layout.fragment_page_wrap_view);
    }

    @AfterViews
    protected void initEmptyView() {
        // This runs after views are bound, so emptyView is available here.
        emptyView.setText(getString(getEmptyTextRes()));
    }

    protected void showStats(int pageViews, List<MultiValuePieChartView.StatItem> statItems) {
        fillPieChart(pageViews, statItems);
        fillAdapter(pageViews, statItems);
        hideProgress();
        setEmptyView(pageViews);
    }

    private void fillPieChart(int pageViews, List<MultiValuePieChartView.StatItem> statItems) {
        pieChartView.setStatItemList(statItems, pageViews);
        // The chart's progress animates from 0 to 100 over one second.
        ObjectAnimator.ofFloat(pieChartView, "progress", 0, 100).setDuration(1000).start();
    }

    private void fillAdapter(int pageViews, List<MultiValuePieChartView.StatItem> statItems) {
        StatItemAdapter adapter = new StatItemAdapter(getContext(), statItems, pageViews);
        // Each adapter row is followed by a divider, and rows are appended to whatever the table
        // already holds.
        for (int i = 0; i < adapter.getCount(); i++) {
            tableLayout.addView(adapter.getView(i, null, tableLayout));
            inflater.inflate(R.layout.view_divider, tableLayout, true);
        }
    }

    protected void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    protected void setEmptyView(int pageViews) {
        // A count of 0 shows only the empty text, a positive count shows only the container, and a
        // negative count hides both.
        container.setVisibility(pageViews > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(pageViews == 0 ? View.VISIBLE : View.GONE);
    }

    protected abstract int getEmptyTextRes();
}
