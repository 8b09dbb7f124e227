/*
 * Provides an image-preview header for one Form received as an argument. getUrl builds the image
 * address from the form and the connection's image domain, and getPreviewImageView returns the
 * bound ImageView, which is null until views are bound.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.widget.ImageView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.fragments.base.details.ImagePreviewHeader;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_landing_pages_header_preview)
public class FormDetailsHeaderFragment extends ImagePreviewHeader {

    @FragmentArg
    protected Form form;

    @Override
    public String getUrl() {
        return form.getImageUrl(connection.getImageDomain(), false);
    }

    @Override
    public ImageView getPreviewImageView() {
        return previewView;
    }

    @ViewById(R.id.landing_pages_details_preview)
    protected ImageView previewView;

}
