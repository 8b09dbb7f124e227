/*
 * Shows one landing-page variant: its letter name, a crown for the winner, subscriber and visitor
 * counts, the sign-up percentage and a preview image. The variant and the landing page id arrive
 * as fragment arguments. init runs after view binding, so both arguments must be set through the
 * builder before the fragment is shown.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.api.StatisticsUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_landing_page_variant)
public class LandingPageVariantFragment extends BaseAAFragment {

    @FragmentArg
    protected LandingPageFull.Variant variant;
    @FragmentArg
    protected String landingPageId;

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
        // Only a winner gets the crown; a non-winner keeps whatever compound drawables the layout
        // set.
        if (variant.getWinner()) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crown, 0, 0, 0);
        }
        // Variant numbers become letters by offset from 'A': 0 gives A, and 2 gives C.
        nameView.setText(getString(R.string.variant, (char)(variant.getVariant() + 'A')));
        subscribersView.setText(variant.getSubscribed() + "");
        visitorsView.setText(variant.getVisitors() + "");
        // StatisticsUtils computes the percentage from the subscribed and visitor counts, and this
        // line appends the " %" suffix.
        signUpView.setText(StatisticsUtils.getPercent(variant.getSubscribed(), variant.getVisitors()) + " %");

        // The preview URL is built from the connection's image domain and the page id, which is
        // why landingPageId is passed alongside the variant.
        String url = variant.getImageUrl(connection.getImageDomain(), landingPageId);

        imageManager.showImageWithPlaceholder(url, previewView, R.drawable.newsletter_placeholder);
    }

}
