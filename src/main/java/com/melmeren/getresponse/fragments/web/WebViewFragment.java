/*
 * Shows either a remote page or an inline HTML string inside a WebView built in code, with a
 * progress bar that follows page loading and a back action that walks the WebView's history before
 * leaving the screen. Fragment arguments decide what is loaded (url wins over html), whether the
 * WebView draws on a hardware or software layer, and which screen name goes to analytics and
 * Crashlytics on start. onCreateView builds a fresh WebView each time the view is created, and
 * onViewCreated configures it and starts the load. The pause, resume and destroy callbacks pass
 * the lifecycle on to the WebView and finally tear it down.
 */
package com.melmeren.getresponse.fragments.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.crashlytics.android.Crashlytics;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

@Subtitle(0)
@EFragment
public class WebViewFragment extends BaseAAFragment {
    /**
     * Built in onCreateView instead of coming from the layout, so every new view gets its own
     * instance; onDestroy sets it to null.
     */
    protected WebView webView;
    @FragmentArg
    protected String html;
    @FragmentArg
    protected String url;
    /**
     * When true the WebView draws on a hardware layer; the default false forces a software layer.
     */
    @FragmentArg
    protected boolean hardware = false;

    @FragmentArg
    protected String title;
    @FragmentArg
    protected String gaName;

    @InstanceState
    protected boolean loadingFinished = false;
    protected ProgressBar progressBar;

    @Override
    public void onStart() {
        // Only screens with a name are reported; a null gaName skips both the analytics view and
        // the crash-report key.
        if(gaName!=null) {
            AnalyticsUtils_.getInstance_(getActivity()).sendView(gaName, getScreenDimension());
            Crashlytics.setString("screen", gaName);
        }
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = (ProgressBar)rootView.findViewById(R.id.webview_progress);

        // A WebView left over from an earlier view is detached from its old parent and destroyed
        // before the new one replaces it, so it is not kept alive alongside the new one.
        if(webView!=null){
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearView();
            webView.destroy();
        }

        webView = new WebView(getActivity());

        // Index 0 makes the WebView the first child, so the layout's other children, such as the
        // progress bar, are drawn over it.
        rootView.addView(webView, 0);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Layer type comes from the hardware argument and is fixed for the life of this WebView.
        webView.setLayerType(hardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // The bar comes back when a new load starts after an earlier one hid it; at 100
                // the bar is set full and then hidden.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Used from API 24 on; the String overload below serves older platforms, and both
                // go through handleUri.
                return handleUri(request.getUrl());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            // Loads every requested URL into this same WebView and returns true, so the WebView
            // treats the request as handled and links open inside this screen.
            private boolean handleUri(final Uri uri) {
                webView.loadUrl(uri.toString());
                return true;
            }

        });

        // If both url and html are null, nothing is loaded and the WebView stays blank.
        if(url!=null) {
            webView.loadUrl(url);
        } else if(html!=null){
            webView.loadData(html, "text/html", "UTF-8");
        }
    }

    @Override
    protected void updateActionBar(ActionBar bar) {
        bar.setTitle(title);
    }

    @Override
    public boolean onBack() {
        // Back first steps through the page history; only when there is nothing to go back to does
        // the base class handle it.
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused after the fragment and resumed before it, mirroring the order of
        // the two callbacks.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after destroy means a later onCreateView has no old WebView to
        // tear down.
        if(webView!=null){
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
