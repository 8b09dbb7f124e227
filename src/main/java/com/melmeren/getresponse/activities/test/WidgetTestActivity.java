/*
 * Test screen that opens each widget settings activity with a freshly allocated widget id and
 * draws the widget it gets back. onCreate creates an AppWidgetHost and registers this activity
 * with AppWidgetManagerProxy, and onDestroy unregisters it. createWidget renders RemoteViews only
 * for the id last handed out.
 */
package com.melmeren.getresponse.activities.test;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.widget.LastMessageSmallWidgetSettingsActivity_;
import com.melmeren.getresponse.activities.widget.LastMessageWidgetSettingsActivity_;
import com.melmeren.getresponse.activities.widget.ListGrowthWidgetSettingsActivity_;
import com.melmeren.getresponse.widgets.AppWidgetManagerProxy;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_widget_test)
public class WidgetTestActivity extends Activity {

    /**
     * Host id passed to AppWidgetHost; ids from allocateAppWidgetId are allocated under this host.
     */
    private static final int HOST_ID = 345632;

    private AppWidgetHost appWidgetHost;

    /**
     * Id from the most recent getId() call; it is saved across recreation so a widget delivered
     * afterwards still matches.
     */
    @InstanceState
    protected int lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appWidgetHost = new AppWidgetHost(this, HOST_ID);

        AppWidgetManagerProxy.setActivity(this);
    }

    @ViewById(R.id.widget_container)
    protected ViewGroup widgetContainer;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppWidgetManagerProxy.removeActivity(this);
    }

    @Click(R.id.load_widget_last_message)
    protected void loadWidgetLastMessage() {
        LastMessageWidgetSettingsActivity_.intent(this)
                .appWidgetId(getId())
                .start();
    }

    @Click(R.id.load_widget_last_message_small)
    protected void loadWidgetLastMessageSmall() {
        LastMessageSmallWidgetSettingsActivity_.intent(this)
                .appWidgetId(getId())
                .start();
    }

    @Click(R.id.load_widget_list_growth)
    protected void loadWidgetListGrowth() {
        ListGrowthWidgetSettingsActivity_.intent(this)
                .appWidgetId(getId())
                .start();
    }

    /**
     * Ignores any id except the last allocated one, then replaces the container's content with the
     * inflated RemoteViews, so only one widget shows at a time.
     */
    public void createWidget(int appWidgetId, RemoteViews remoteViews) {
        if (appWidgetId != lastId) {
            return;
        }

        widgetContainer.removeAllViews();
        View view = remoteViews.apply(this, widgetContainer);
        widgetContainer.addView(view);
    }

    /**
     * Allocates a new id on every click and records it as lastId as a side effect.
     */
    private int getId() {
        lastId = appWidgetHost.allocateAppWidgetId();
        return lastId;
    }

}
