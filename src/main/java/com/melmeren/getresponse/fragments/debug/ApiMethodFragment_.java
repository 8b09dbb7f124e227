/*
 * Runnable form of ApiMethodFragment that supplies its dependencies, arguments, saved state and
 * menu handling. onCreate injects settings, builder arguments and singleton helpers, restores
 * loadingFinished, and registers for view notifications before the base class runs. onCreateView
 * keeps the inflated root so lookups work, and onViewCreated fires the notifier, which leads to
 * invokeOnTransitionEnd. FragmentBuilder_ writes the html, url, title, gaName and hardware values
 * into an arguments bundle under the same keys that injectFragmentArguments_ reads back, so the
 * two must stay in step.
 */
package com.melmeren.getresponse.fragments.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.BlogConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiMethodFragment_
    extends ApiMethodFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_; renaming one side
     * alone would silently drop that value.
     */
    public final static String HTML_ARG = "html";
    public final static String URL_ARG = "url";
    public final static String TITLE_ARG = "title";
    public final static String GA_NAME_ARG = "gaName";
    public final static String HARDWARE_ARG = "hardware";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around init_ makes registerOnViewChangedListener attach to this
        // fragment's notifier, and the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields and restored state already exist when
        // the base class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no view to
        // search.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups after the view is destroyed return null rather than reaching a dead
        // hierarchy.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(getActivity());
        this.sharedSettings = new SharedSettings_(getActivity());
        injectFragmentArguments_();
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        blogConnection = BlogConnection_.getInstance_(getActivity());
        // Restoring here, inside onCreate, puts loadingFinished from a previous instance in place
        // before super.onCreate and view creation.
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this the fragment would not receive onCreateOptionsMenu, and the clear action
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base view setup, so onViewChanged sees a finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A field is overwritten only when its key is present; absent keys or a null bundle keep
        // the field's existing value. For example, builder().title("API").html(s) sets title and
        // html but leaves url, gaName and hardware untouched.
        if (args_!= null) {
            if (args_.containsKey(HTML_ARG)) {
                html = args_.getString(HTML_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(GA_NAME_ARG)) {
                gaName = args_.getString(GA_NAME_ARG);
            }
            if (args_.containsKey(HARDWARE_ARG)) {
                hardware = args_.getBoolean(HARDWARE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The debug menu is inflated before the base class adds its own items.
        menuInflater.inflate(R.menu.debug, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int _id = item.getItemId();
        switch (_id) {
            case R.id.action_clear:
                this.clear();
                // Returning true marks the clear item as handled; any other id goes to the base
                // class.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only loadingFinished is saved here; the other fields come back from the arguments
        // bundle.
        outState.putBoolean("loadingFinished", loadingFinished);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        loadingFinished = savedInstanceState.getBoolean("loadingFinished");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        invokeOnTransitionEnd();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ApiMethodFragment>
    {


        @Override
        public ApiMethodFragment build() {
            // Builds the runnable subclass and hands it the accumulated arguments, which it reads
            // during onCreate.
            ApiMethodFragment_ fragment_ = new ApiMethodFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ html(String html) {
            args.putString(HTML_ARG, html);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ gaName(String gaName) {
            args.putString(GA_NAME_ARG, gaName);
            return this;
        }

        public FragmentBuilder_ hardware(boolean hardware) {
            args.putBoolean(HARDWARE_ARG, hardware);
            return this;
        }

    }

}
