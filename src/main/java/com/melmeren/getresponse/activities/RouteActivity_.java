/*
 * Concrete subclass of RouteActivity that injects settings, the data container and analytics. It
 * reads the widget name and both start-screen extras, then runs init() before the base onCreate,
 * so routing happens as soon as the activity is created. It sets no layout of its own; the
 * setContentView overrides only forward view changes to the notifier. IntentBuilder_ lets callers
 * launch it with the same three extras, under the key constants declared here.
 */
package com.melmeren.getresponse.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class RouteActivity_
    extends RouteActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters; sender and reader must
     * agree on these strings.
     */
    public final static String WIDGET_NAME_EXTRA = "widgetName";
    public final static String PERSISTABLE_START_SCREEN_INFO_EXTRA = "persistableStartScreenInfo";
    public final static String START_SCREEN_INFO_EXTRA = "startScreenInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ runs, and the previous one is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(this);
        data = DataContainer_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        injectExtras_();
        // Routing starts here, before super.onCreate and after every field and extra is set,
        // because init() reads settings, data, analyticsUtils and the extras.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Each extra is assigned only when its key exists, so a missing one keeps its default of null.
     * The persistable bundle is read as a Parcelable and the start screen as a Serializable.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WIDGET_NAME_EXTRA)) {
                widgetName = extras_.getString(WIDGET_NAME_EXTRA);
            }
            if (extras_.containsKey(PERSISTABLE_START_SCREEN_INFO_EXTRA)) {
                persistableStartScreenInfo = ((PersistableBundle) extras_.getParcelable(PERSISTABLE_START_SCREEN_INFO_EXTRA));
            }
            if (extras_.containsKey(START_SCREEN_INFO_EXTRA)) {
                startScreenInfo = ((StartScreenInfo) extras_.getSerializable(START_SCREEN_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Only the field matching the constructor used is set; startForResult checks the support
         * fragment first.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RouteActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RouteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RouteActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context. With
         * any other Context it starts without a result and the request code is lost.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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

        /**
         * Each setter stores its value under the matching key constant, which injectExtras_ reads
         * back.
         */
        public IntentBuilder_ widgetName(String widgetName) {
            return super.extra(WIDGET_NAME_EXTRA, widgetName);
        }

        /**
         * Lets callers pass the start screen as a PersistableBundle; RouteActivity converts it
         * only on API 21 and above, where it replaces startScreenInfo.
         */
        public IntentBuilder_ persistableStartScreenInfo(PersistableBundle persistableStartScreenInfo) {
            return super.extra(PERSISTABLE_START_SCREEN_INFO_EXTRA, persistableStartScreenInfo);
        }

        public IntentBuilder_ startScreenInfo(StartScreenInfo startScreenInfo) {
            return super.extra(START_SCREEN_INFO_EXTRA, startScreenInfo);
        }
    }
}
