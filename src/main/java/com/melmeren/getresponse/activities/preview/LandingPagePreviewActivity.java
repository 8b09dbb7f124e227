package com.melmeren.getresponse.activities.preview;

import android.view.View;

import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.managers.LandingPagesManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Shows a landing page online, as on a desktop or inside a phone frame.
 */
@EActivity
public class LandingPagePreviewActivity extends PreviewActivity {

    @Extra
    protected LandingPage landingPage;

    @Bean
    protected LandingPagesManager landingPagesManager;

    @Override
    void open() {
        // The frame sizes depend on the space around the preview, known only after layout.
        View parent = (View) webviewContainer.getParent();
        parent.post(() -> {
            fullWidth = parent.getWidth();
            fullHeight = parent.getHeight();
            if (!currentPreviewOnDesktop) {
                showMobilePreview();
                webviewContainer.requestLayout();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(landingPagesManager.getLandingPageUrl(landingPage));
    }

    @Override
    protected String getScreenName() {
        return "Landing Page";
    }
}
