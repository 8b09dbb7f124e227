/*
 * Wires LastMessageSmallWidgetSettingsActivity at runtime. onCreate builds the settings and shared
 * helpers, reads the widget id and the buttonClick flag from the intent, and restores the widget
 * id from saved state before setting the layout. Setting the layout fires onViewChanged, which
 * binds the toolbar, campaign list and progress view, makes a tap on the list call campClick with
 * the tapped Campaign, and then calls start(). IntentBuilder_ writes both extras under the keys
 * injectExtras_ reads and launches the screen from a context or from either kind of fragment.
 */
package com.melmeren.getresponse.activities.widget;

import android.app.Activity;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects beans, extras and views into LastMessageSmallWidgetSettingsActivity and wires the campaign list. Start the screen through intent(...).
 */
public final class LastMessageSmallWidgetSettingsActivity_
    extends LastMessageSmallWidgetSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder's buttonClick(...) and injectExtras_ both use this key.
     */
    public final static String BUTTON_CLICK_EXTRA = "buttonClick";
    /**
     * This is the key AppWidgetManager uses for the widget id, so an intent carrying that standard
     * extra also fills appWidgetId.
     */
    public final static String APP_WIDGET_ID_EXTRA = AppWidgetManager.EXTRA_APPWIDGET_ID;
    /**
     * Holds the listeners registered in init_ and notifies them on each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so the registration inside init_ attaches to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the helpers and appWidgetId are set before the base
        // class's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier, so other registrations are not captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so views and start() come only after the base
        // onCreate.
        setContentView(R.layout.activity_widget_settings);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(this);
        this.sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so a saved appWidgetId overrides the one from the intent.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant fires onViewChanged, so the fields are bound again after any
        // content change.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LastMessageSmallWidgetSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new LastMessageSmallWidgetSettingsActivity_.IntentBuilder_(context);
    }

    public static LastMessageSmallWidgetSettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LastMessageSmallWidgetSettingsActivity_.IntentBuilder_(fragment);
    }

    public static LastMessageSmallWidgetSettingsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LastMessageSmallWidgetSettingsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        campaignListView = ((ListView) hasViews.internalFindViewById(R.id.widget_settings_campaign_list));
        progressView = ((View) hasViews.internalFindViewById(R.id.progress));
        {
            // The list is looked up a second time as an AdapterView to attach the listener. The
            // null check skips wiring when the layout has no such view.
            AdapterView<?> view = ((AdapterView<?>) hasViews.internalFindViewById(R.id.widget_settings_campaign_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter item at the tapped position must be a Campaign, or the cast
                        // throws a ClassCastException.
                        LastMessageSmallWidgetSettingsActivity_.this.campClick(((Campaign) parent.getAdapter().getItem(position)));
                    }
                }
                );
            }
        }
        // Runs only after the list's listener is set and the views are assigned.
        start();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves that field at whatever value it already holds.
            if (extras_.containsKey(BUTTON_CLICK_EXTRA)) {
                this.buttonClick = extras_.getBoolean(BUTTON_CLICK_EXTRA);
            }
            if (extras_.containsKey(APP_WIDGET_ID_EXTRA)) {
                this.appWidgetId = extras_.getInt(APP_WIDGET_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again, so the fields follow an intent set after creation.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only appWidgetId is saved; buttonClick is not, so after recreation it comes only from
        // the intent.
        bundle_.putInt("appWidgetId", appWidgetId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getInt yields 0 when the key is missing from the bundle.
        this.appWidgetId = savedInstanceState.getInt("appWidgetId");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LastMessageSmallWidgetSettingsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LastMessageSmallWidgetSettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment, so the result
            // returns to it.
            super(fragment.getActivity(), LastMessageSmallWidgetSettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LastMessageSmallWidgetSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is tried in this order: support fragment, platform fragment,
            // activity, plain context. The support fragment path omits lastOptions, and a
            // non-activity context starts without a result, so requestCode is lost there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public LastMessageSmallWidgetSettingsActivity_.IntentBuilder_ buttonClick(boolean buttonClick) {
            return super.extra(BUTTON_CLICK_EXTRA, buttonClick);
        }

        public LastMessageSmallWidgetSettingsActivity_.IntentBuilder_ appWidgetId(int appWidgetId) {
            // Writes under the AppWidgetManager key, the same key injectExtras_ reads into
            // appWidgetId.
            return super.extra(APP_WIDGET_ID_EXTRA, appWidgetId);
        }

    }

}
