/*
 * Shows one form variant: its letter name, with a crown when it won, its subscriber and visitor
 * counts, its sign-up rate and a preview image. The variant and the form id arrive as fragment
 * arguments. init() fills the views once they are bound.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_landing_page_variant)
public class FormVariantFragment extends BaseAAFragment {

    @FragmentArg
    protected Form.Variant variant;

    @FragmentArg
    String formId;

    @ViewById(R.id.landing_page_variant_name)
    protected TextView nameView;

    @ViewById(R.id.landing_page_variant_img)
    protected ImageView previewView;

    @ViewById(R.id.landing_page_variant_subscribers)
    protected TextView subscribersView;

    @ViewById(R.id.landing_page_variant_sign_up)
    protected TextView signUpView;

    @ViewById(R.id.landing_page_variant_visitors)
    protected TextView visitorsView;


    @AfterViews
    protected void init() {
        // A winning variant gets a crown drawable on the left of its name.
        if(variant.getWinner()) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crown, 0, 0, 0);
        }
        // The variant index maps to a letter, so 0 gives 'A' and 2 gives 'C'.
        nameView.setText(getString(R.string.variant, (char)(variant.getVariant() + 'A')));

        Form.FormStatistics stats = variant.getStatistics();
        subscribersView.setText(numberFormat.integer(stats.getSubscribed()));
        visitorsView.setText(numberFormat.integer(stats.getVisitors()));
        // The sign-up rate is subscribed divided by visitors as a float; for example, 30
        // subscribed of 120 visitors gives 0.25. Zero visitors gives 0 instead of a division by
        // zero.
        signUpView.setText(numberFormat.percent(stats.getVisitors() == 0 ? 0 : (float) stats.getSubscribed() / stats.getVisitors(), 0));

        // The preview URL combines the form id with the connection's image domain, and a
        // placeholder drawable is passed along with it to the image manager.
        String imgUrl = variant.getImageUrl(formId, connection.getImageDomain(), false);
        imageManager.showImageWithPlaceholder(imgUrl, previewView, R.drawable.newsletter_placeholder);
    }
}
