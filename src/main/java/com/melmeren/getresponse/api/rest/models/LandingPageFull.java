// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import java.io.Serializable;
import java.util.List;

/**
 * A landing page with its details, A/B variants and
 * their sum.
 */
public class LandingPageFull extends LandingPage {

    private static final long serialVersionUID = 1L;

    private String metaDescription;
    /**
     * Reuses the form's ThankYouType, so a thank-you page type the app does not know reads as
     * UNKNOWN here too.
     */
    private Form.ThankYouType thankYouPageType;
    private String thankYouPageUrl;
    /**
     * Holds the totals over all variants and is kept apart from the variants list, so summing that
     * list is not needed to show totals.
     */
    private Variant sumVariant;
    private List<Variant> variants;

    public String getMetaDescription() {
        return metaDescription;
    }

    public Form.ThankYouType getThankYouPageType() {
        return thankYouPageType;
    }

    public String getThankYouPageUrl() {
        return thankYouPageUrl;
    }

    public Variant getSumVariant() {
        return sumVariant;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    /**
     * One A/B variant (variant is its 0-based number), or the sum of all.
     */
    public static class Variant implements Serializable {

        private static final long serialVersionUID = 1L;

        private int variant;
        private boolean winner;
        /**
         * The counts are boxed and stay null when absent, unlike variant and winner, which read 0
         * and false.
         */
        private Integer visitors;
        private Integer uniqueVisitors;
        private Integer subscribed;

        public int getVariant() {
            return variant;
        }

        public boolean getWinner() {
            return winner;
        }

        public Integer getVisitors() {
            return visitors;
        }

        public Integer getUniqueVisitors() {
            return uniqueVisitors;
        }

        public Integer getSubscribed() {
            return subscribed;
        }

        public String getImageUrl(String apiUrl, String landingPageId) {
            // Unlike the form thumbnails, no size parameter is added. For landingPageId "lp1" and
            // variant 2, the text added to apiUrl is "landing-pages/lp1/variants/2/thumbnail", and
            // apiUrl must end with a slash.
            return apiUrl + "landing-pages/" + landingPageId + "/variants/" + variant + "/thumbnail";
        }
    }
}
