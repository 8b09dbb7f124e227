/*
 * Shows a message preview in a WebView inside a container that switches between filling the screen
 * and a centred phone-sized frame. start() sets up the action bar, caches the container's margin
 * layout params, computes the frame sizes and then calls the subclass's open(). The two toolbar
 * actions rewrite those shared params through 300 ms animations. Each resize recentres the
 * container with margins measured against fullHeight and fullWidth. updateMenuVisibility shows
 * only the action for the mode not currently shown, and the chosen mode survives recreation
 * through currentPreviewOnDesktop.
 */
package com.melmeren.getresponse.activities.preview;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.base.BaseActivity;
import com.melmeren.getresponse.utils.UiUtils;
import com.melmeren.getresponse.utils.ui.ViewCompatUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_preview)
@OptionsMenu(R.menu.mobile_desktop)
public abstract class PreviewActivity extends BaseActivity {

    @ViewById(R.id.webview_container) protected ViewGroup webviewContainer;
    @ViewById(R.id.toolbar) protected Toolbar toolbar;
    @ViewById(R.id.webview) protected WebView webView;

    @OptionsMenuItem(R.id.preview_mobile) protected MenuItem mobilePreview;
    @OptionsMenuItem(R.id.preview_computer) protected MenuItem desktopPreview;

    /**
     * True means the container fills the screen; it is kept across recreation so the menu shows
     * the matching toggle.
     */
    @InstanceState protected boolean currentPreviewOnDesktop = true;

    /**
     * Shared, mutable layout params of the container; every resize writes into this object and
     * relies on requestLayout to apply it. It stays null until start() runs.
     */
    private ViewGroup.MarginLayoutParams webViewContainerParams;
    /**
     * Full-size target and centring reference for every resize; this class never assigns them, so
     * they must hold the container's full size before any preview switch.
     */
    protected int fullHeight;
    protected int fullWidth;

    /**
     * Phone frame size and bezel padding in portrait terms; landscape code swaps width with height
     * and X padding with Y padding.
     */
    private int innerPhoneWidth;
    private int innerPhoneHeight;
    private int innerPhonePaddingX;
    private int innerPhonePaddingY;

    /**
     * Called last in start(), once views, params and frame sizes are ready, to load the content.
     */
    abstract void open();

    @AfterViews
    void start() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cast assumes the container's parent gives it params with margins; those margins are
        // what centre it.
        webViewContainerParams = (ViewGroup.MarginLayoutParams) webviewContainer.getLayoutParams();

        innerPhoneHeight = UiUtils.getPixels(this, 640);
        innerPhoneWidth = UiUtils.getPixels(this, 360);
        innerPhonePaddingX = UiUtils.getPixels(this, 14);
        innerPhonePaddingY = UiUtils.getPixels(this, 56);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Returning false lets the WebView load clicked links itself rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        analyticsUtils.sendView("Preview " + getScreenName());
        Crashlytics.getInstance().core.setString("screen", "Preview " + getScreenName());

        open();
    }

    private boolean isPortrait() {
        return getResources().getBoolean(R.bool.portrait);
    }

    /**
     * Jumps straight to the phone frame without animating. Portrait uses the 360 by 640 sizes;
     * landscape swaps the sides and paddings and uses another background.
     */
    protected void showMobilePreview() {
        if (isPortrait()) {
            webViewContainerParams.height = innerPhoneHeight;
            webViewContainerParams.width = innerPhoneWidth;
            webviewContainer.setPadding(innerPhonePaddingX,
                    innerPhonePaddingY, innerPhonePaddingX, innerPhonePaddingY);
            ViewCompatUtils.setBackground(webviewContainer, R.drawable.mobile_preview_portrait_background);
        } else {
            webViewContainerParams.height = innerPhoneWidth;
            webViewContainerParams.width = innerPhoneHeight;
            webviewContainer.setPadding(innerPhonePaddingY,
                    innerPhonePaddingX, innerPhonePaddingY, innerPhonePaddingX);
            ViewCompatUtils.setBackground(webviewContainer, R.drawable.mobile_preview_background);
        }
        // Centres the frame: with fullHeight 1000 and height 640, topMargin is 180.
        webViewContainerParams.topMargin = (fullHeight - webViewContainerParams.height) / 2;
        webViewContainerParams.leftMargin = (fullWidth - webViewContainerParams.width) / 2;
    }

    @OptionsItem(R.id.preview_computer)
    void previewOnDesktop() {
        analyticsUtils.sendView("Preview " + getScreenName());

        currentPreviewOnDesktop = true;

        // The grow starts from whatever size the container has now, so it works from either mode.
        final int oldHeight = webViewContainerParams.height;
        final int oldWidth = webViewContainerParams.width;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Time 0 is skipped; the container keeps its starting size and margins.
                if (interpolatedTime > 0) {
                    // Linear blend toward full size, recentred on each frame: with oldHeight 640
                    // and fullHeight 1000, time 0.5 gives height 820 and topMargin 90, and at time
                    // 1 the margins reach 0.
                    webViewContainerParams.height = (int) (oldHeight + (fullHeight - oldHeight) * interpolatedTime);
                    webViewContainerParams.width = (int) (oldWidth + (fullWidth - oldWidth) * interpolatedTime);
                    webViewContainerParams.topMargin = (int) ((fullHeight - webViewContainerParams.height) / 2);
                    webViewContainerParams.leftMargin = (int) ((fullWidth - webViewContainerParams.width) / 2);
                    webviewContainer.requestLayout();
                }
                // Bezel padding is dropped only near the end, so the frame keeps its padding for
                // most of the growth.
                if (interpolatedTime > 0.9) {
                    webviewContainer.setPadding(0, 0, 0, 0);
                }
            }

            // Tells the animation framework that the view's bounds change, since the
            // transformation edits layout params rather than a matrix.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);

        webviewContainer.startAnimation(a);

        updateMenuVisibility();
    }

    @OptionsItem(R.id.preview_mobile)
    void previewOnMobile() {
        analyticsUtils.sendView("Preview mobile " + getScreenName());

        currentPreviewOnDesktop = false;

        // Frame sizes are always passed in portrait order; animateToMobilePreview swaps them for
        // landscape.
        animateToMobilePreview(innerPhoneHeight, innerPhoneWidth);

        // Padding and background are set at once, before the animation's frames run.
        if (isPortrait()) {
            webviewContainer.setPadding(innerPhonePaddingX,
                    innerPhonePaddingY, innerPhonePaddingX, innerPhonePaddingY);
            ViewCompatUtils.setBackground(webviewContainer, R.drawable.mobile_preview_portrait_background);
        } else {
            webviewContainer.setPadding(innerPhonePaddingY,
                    innerPhonePaddingX, innerPhonePaddingY, innerPhonePaddingX);
            ViewCompatUtils.setBackground(webviewContainer, R.drawable.mobile_preview_background);
        }

        updateMenuVisibility();
    }

    /**
     * Always starts from full size, not the current size, and shrinks to the phone frame.
     */
    private void animateToMobilePreview(final int mobilePreviewHeight, final int mobilePreviewWidth) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Skips frames that run before start() has cached the params.
                if (webViewContainerParams == null) {
                    return;
                }

                if (isPortrait()) {
                    webViewContainerParams.height = (int) (fullHeight - (fullHeight - mobilePreviewHeight) * interpolatedTime);
                    webViewContainerParams.width = (int) (fullWidth - (fullWidth - mobilePreviewWidth) * interpolatedTime);
                } else {
                    // In landscape the width moves toward the longer phone side.
                    webViewContainerParams.width = (int) (fullWidth - (fullWidth - mobilePreviewHeight) * interpolatedTime);
                    webViewContainerParams.height = (int) (fullHeight - (fullHeight - mobilePreviewWidth) * interpolatedTime);
                }
                // Margins are also scaled by time, so they grow from 0 as the frame shrinks. With
                // fullHeight 1000 and target 640, time 0.5 gives height 820 and topMargin (1000 −
                // 820) / 2 × 0.5 = 45; at time 1 it is 180.
                webViewContainerParams.topMargin = (int) ((fullHeight - webViewContainerParams.height) / 2 * interpolatedTime);
                webViewContainerParams.leftMargin = (int) ((fullWidth - webViewContainerParams.width) / 2 * interpolatedTime);
                webviewContainer.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);

        webviewContainer.startAnimation(a);
    }

    /**
     * Returns true without calling super and only syncs which toggle is visible each time the menu
     * is built, so a recreated screen shows the toggle for the saved mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateMenuVisibility();
        return true;
    }

    /**
     * Desktop mode shows the mobile toggle, and mobile mode shows the desktop one.
     */
    private void updateMenuVisibility() {
        mobilePreview.setVisible(currentPreviewOnDesktop);
        desktopPreview.setVisible(!currentPreviewOnDesktop);
    }

    @OptionsItem(android.R.id.home)
    void back() {
        finish();
    }

    /**
     * Label used in the analytics view names and in the crash-report screen key.
     */
    @Override
    protected abstract String getScreenName();

}
