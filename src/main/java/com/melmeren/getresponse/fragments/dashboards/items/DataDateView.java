/*
 * A plain FrameLayout row that shows a date string handed to it by the adapter. It keeps no
 * holder, so setViewHolder ignores its argument.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_data_date)
public class DataDateView extends FrameLayout implements CustomViewAdapter.CustomView<String> {

    @ViewById(R.id.dashboard_data_date)
    TextView dataDateView;

    public DataDateView(Context context) {
        super(context);
    }

    @Override
    public void setViewHolder(CustomViewAdapter.Holder holder) {

    }

    @Override
    public void bind(String date) {
        // The string is shown exactly as passed; any date formatting happens before bind is
        // called.
        dataDateView.setText(date);
    }
}
