/*
 * Header preview for a landing page. It supplies its base ImagePreviewHeader with the preview
 * ImageView and an image URL built from the page and the connection's image domain.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.widget.ImageView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.fragments.base.details.ImagePreviewHeader;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_landing_pages_header_preview)
public class LandingPageDetailsHeaderFragment extends ImagePreviewHeader {

    /**
     * Filled from the "landingPage" argument; getUrl dereferences it, so it must be set when the
     * URL is requested.
     */
    @FragmentArg
    protected LandingPage landingPage;
    @ViewById(R.id.landing_pages_details_preview)
    protected ImageView previewView;

    @Override
    public String getUrl() {
        return landingPage.getImageUrl(connection.getImageDomain(), false);
    }

    @Override
    public ImageView getPreviewImageView() {
        return previewView;
    }
}
