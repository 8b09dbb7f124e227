/*
 * Concrete subclass that callers create through builder(). The builder stores arguments in a
 * Bundle under the key constants, and onCreate copies them into WebViewFragment's fields, wires up
 * the shared helper instances, restores loadingFinished from saved state and registers for
 * view-change notification. onCreate swaps in this fragment's own notifier around init_ so that
 * the registration lands on it; onViewCreated then fires that notifier, which here only calls
 * invokeOnTransitionEnd. contentView_ holds the root view between onCreateView and onDestroyView
 * so that internalFindViewById can search it.
 */
package com.melmeren.getresponse.fragments.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.Subtitle;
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

@Subtitle(0)
public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the arguments; each builder setter writes under the same key that
     * injectFragmentArguments_ reads, so both sides must change together.
     */
    public final static String GA_NAME_ARG = "gaName";

    public final static String URL_ARG = "url";

    public final static String HTML_ARG = "html";

    public final static String TITLE_ARG = "title";

    public final static String HARDWARE_ARG = "hardware";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, which is restored after
        // super.onCreate so this swap does not affect registrations made elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and helpers are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed, so lookups made
        // outside that window find nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view so that later lookups return null instead of
        // searching it.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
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
        // Runs after argument injection; on a first creation the bundle is null and
        // loadingFinished keeps its default of false.
        restoreSavedInstanceState_(savedInstanceState);
        // Registers with whichever notifier is current, which during onCreate is this fragment's
        // own onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the base class has configured the WebView and started the load, so
        // onViewChanged sees a finished setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebViewFragment_.FragmentBuilder_ builder() {
        return new WebViewFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present overwrite fields; a missing key leaves the default, e.g.
        // hardware stays false when no hardware flag was given.
        if (args != null) {
            if (args.containsKey(HTML_ARG)) {
                html = args.getString(HTML_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(GA_NAME_ARG)) {
                gaName = args.getString(GA_NAME_ARG);
            }
            if (args.containsKey(HARDWARE_ARG)) {
                hardware = args.getBoolean(HARDWARE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreSavedInstanceState_ reads back.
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
        extends FragmentBuilder<WebViewFragment_.FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // Each call creates a new fragment that carries the builder's accumulated arguments.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters return the builder for chaining, e.g. builder().url(u).title(t).build() leaves
         * html absent, so url is what gets loaded.
         */
        public WebViewFragment_.FragmentBuilder_ html(String html) {
            args.putString(HTML_ARG, html);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ gaName(String gaName) {
            args.putString(GA_NAME_ARG, gaName);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ hardware(boolean hardware) {
            args.putBoolean(HARDWARE_ARG, hardware);
            return this;
        }

    }

}
