/*
 * Concrete activity that fills in TypeDomainActivity's fields, binds its views and keeps
 * checkedDomain across recreation. onCreate installs this instance's view-change notifier, then
 * init_ injects settings, helpers and the anonymous connection. After that it runs the parent
 * onCreate, restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which finds the views, wires the Next click and a text watcher on the domain
 * field, sets up the toolbar and finally fills the domain suggestions. A nested IntentBuilder_
 * starts the screen from a context or from either kind of fragment.
 */
package com.melmeren.getresponse.activities.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.AnonymousConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TypeDomainActivity_
    extends TypeDomainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier before init_ lets its registerOnViewChangedListener call attach
        // this activity to its own notifier rather than to another screen's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last because it triggers onViewChanged, which needs the fields injected above to
        // be in place.
        setContentView(R.layout.activity_login_domain);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(this);
        this.sharedSettings = new SharedSettings_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        data = DataContainer_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(this);
        toastUtils = ToastUtils_.getInstance_(this);
        anonymousConnection = AnonymousConnection_.getInstance_(this);
        // Runs after the helpers are injected. With a null bundle, checkedDomain stays null until
        // the first submit.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view would run the whole binding in
        // onViewChanged again, including initDomainList.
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

    public static TypeDomainActivity_ .IntentBuilder_ intent(Context context) {
        return new TypeDomainActivity_ .IntentBuilder_(context);
    }

    public static TypeDomainActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TypeDomainActivity_ .IntentBuilder_(fragment);
    }

    public static TypeDomainActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TypeDomainActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        nextView = ((View) hasViews.internalFindViewById(R.id.next));
        domainView = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.domain));
        wrongDomainError = ((TextView) hasViews.internalFindViewById(R.id.wrong_domain_error));
        domainLoader = ((View) hasViews.internalFindViewById(R.id.domain_loader));
        // The null check lets a layout without this view skip the listener instead of failing.
        if (nextView != null) {
            nextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TypeDomainActivity_.this.nextClick();
                }
            }
            );
        }
        {
            // The domain field is looked up again as a plain TextView, since only the text-watcher
            // hook is needed here.
            TextView textView = ((TextView) hasViews.internalFindViewById(R.id.domain));
            if (textView!= null) {
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                        // Fires on every edit, whether typed or set from code, so the error is
                        // hidden and Next is re-evaluated after each change. The before and after
                        // hooks do nothing.
                        TypeDomainActivity_.this.checkLoginAvaliable();
                    }
                }
                );
            }
        }
        initToolbar();
        // initDomainList runs after domainView is assigned, because it sets the adapter and
        // listeners on that field directly.
        initDomainList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes to backClick and is reported as consumed; other items fall
        // through to the parent.
        if (item.getItemId() == android.R.id.home) {
            backClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pauseApp", pauseApp);
        // checkedDomain is saved along with pauseApp, so a recreated screen still holds the last
        // domain sent for checking.
        outState.putString("checkedDomain", checkedDomain);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        pauseApp = ((Long) savedInstanceState.getSerializable("pauseApp"));
        // getString returns null when the key is absent, which matches a screen where nothing was
        // submitted yet.
        checkedDomain = savedInstanceState.getString("checkedDomain");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TypeDomainActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TypeDomainActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TypeDomainActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who starts the screen, in order: a support fragment, then a platform
            // fragment, then an Activity context. Any other context falls back to startActivity,
            // which returns no result.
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

    }

}
