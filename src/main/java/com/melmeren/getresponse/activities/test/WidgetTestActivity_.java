/*
 * Subclass of WidgetTestActivity that binds its views, wires the three load buttons, saves and
 * restores lastId, and offers intent builders for starting it. onCreate registers this instance as
 * a view-change listener, restores state, runs the parent's onCreate, then sets the layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged to look up widgetContainer
 * and attach the click listeners. The intent builder chooses how to start the activity from
 * whatever it was built with.
 */
package com.melmeren.getresponse.activities.test;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WidgetTestActivity_
    extends WidgetTestActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static replaceNotifier swap makes this instance's notifier current, so the static
        // register call in init_ attaches to it; the previous notifier is put back after the
        // parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so lastId is already restored when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the notify in setContentView still reaches
        // this instance through its own field.
        setContentView(R.layout.activity_widget_test);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the layout is set, so views are bound whichever form of
        // setContentView is used.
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

    public static WidgetTestActivity_.IntentBuilder_ intent(Context context) {
        return new WidgetTestActivity_.IntentBuilder_(context);
    }

    public static WidgetTestActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WidgetTestActivity_.IntentBuilder_(fragment);
    }

    public static WidgetTestActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new WidgetTestActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout lacks the id. The buttons are null-checked, so
        // a missing one simply gets no listener.
        widgetContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.widget_container));
        View view_load_widget_last_message = hasViews.internalFindViewById(R.id.load_widget_last_message);
        View view_load_widget_last_message_small = hasViews.internalFindViewById(R.id.load_widget_last_message_small);
        View view_load_widget_list_growth = hasViews.internalFindViewById(R.id.load_widget_list_growth);
        if (view_load_widget_last_message != null) {
            view_load_widget_last_message.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WidgetTestActivity_.this.loadWidgetLastMessage();
                }

            });
        }

        if (view_load_widget_last_message_small!= null) {
            view_load_widget_last_message_small.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WidgetTestActivity_.this.loadWidgetLastMessageSmall();
                }
            });
        }

        if (view_load_widget_list_growth != null) {
            view_load_widget_list_growth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WidgetTestActivity_.this.loadWidgetListGrowth();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in restoreSavedInstanceState_.
        outState.putInt("lastId", lastId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first launch there is no bundle, and lastId keeps its default 0.
        if (savedInstanceState == null) {
            return ;
        }
        lastId = (savedInstanceState.getInt("lastId"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WidgetTestActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WidgetTestActivity_.class);
        }

        /**
         * The fragment constructors take the fragment's activity as context and keep the fragment
         * so that a result goes back to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), WidgetTestActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WidgetTestActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then an Activity
            // context. A plain context can only start the activity, so requestCode is dropped and
            // no result returns. The support fragment path passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            // Wraps the builder's context for steps after the start.
            return new PostActivityStarter(context);
        }

    }

}
