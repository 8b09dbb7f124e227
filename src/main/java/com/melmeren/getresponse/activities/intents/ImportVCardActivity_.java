/*
 * Subclass of ImportVCardActivity that supplies its injected bean and view hooks and offers intent
 * builders for starting it. onCreate installs this instance's view notifier, fills toastUtils,
 * runs the parent onCreate, then restores the previous notifier. That order means the bean exists
 * before the parent's handleNewIntent can use it. IntentBuilder_ starts the activity from a
 * Context, a platform fragment or a support fragment, and picks how to launch for a result by
 * which of those it holds.
 */
package com.melmeren.getresponse.activities.intents;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.utils.android.ToastUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImportVCardActivity_
    extends ImportVCardActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is installed only around init_ and the parent onCreate so that any listener
        // registered there attaches to this activity. The previously installed notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate because the parent's onCreate calls handleNewIntent
        // at once, and its callbacks use toastUtils.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The bean comes from ToastUtils_.getInstance_; nothing is restored from the saved state
        // here.
        toastUtils = ToastUtils_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are told of the new content only after the parent has set it, so view lookups
        // find the views; the other two overloads do the same.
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

    /**
     * Entry points for building a launch intent, differing only in what the start comes from.
     */
    public static ImportVCardActivity_.IntentBuilder_ intent(Context context) {
        return new ImportVCardActivity_.IntentBuilder_(context);
    }

    public static ImportVCardActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ImportVCardActivity_.IntentBuilder_(fragment);
    }

    public static ImportVCardActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ImportVCardActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The fragment fields record which kind of fragment, if any, the launch came from, so
     * startForResult can send the result back there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImportVCardActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ImportVCardActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity supplies the Context for the intent, so the fragment
            // must already be attached.
            super(fragment.getActivity(), ImportVCardActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ImportVCardActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter bound to the same context for follow-up calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
