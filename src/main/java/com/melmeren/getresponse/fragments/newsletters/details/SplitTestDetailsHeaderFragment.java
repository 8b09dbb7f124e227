/*
 * Header that shows an image preview of the split test; it hands ImagePreviewHeader the image view
 * and a URL built from the test and the connection's image domain.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.widget.ImageView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.fragments.base.details.ImagePreviewHeader;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_landing_pages_header_preview)
public class SplitTestDetailsHeaderFragment extends ImagePreviewHeader{

    @FragmentArg
    protected SplitTest splitTest;

    @ViewById(R.id.landing_pages_details_preview)
    protected ImageView previewView;

    @Override
    public String getUrl(){
        // splitTest comes from the fragment argument, so it must be set before the URL is
        // requested.
        return splitTest.getImageUrl(connection.getImageDomain(), false);
    }

    @Override
    public ImageView getPreviewImageView(){
        return previewView;
    }
}
