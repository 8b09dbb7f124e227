// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * A sign-up form with its A/B variants and
 * statistics.
 */
public class Form implements Serializable, Resource {

    private static final long serialVersionUID = 1L;

    /**
     * Backs getId from Resource and is also the path segment of both thumbnail URLs.
     */
    private String formId;
    private String name;
    private LocalDateTime createdOn;
    private Campaign campaign;
    /**
     * Read only through isEnabled, so a null status and DISABLED look the same to callers.
     */
    private Status status;
    private FormStatistics statistics;
    private List<Variant> variants;
    private Settings settings;

    @Override
    public String getId() {
        return formId;
    }

    @Override
    public String getName() {
        return name;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public boolean isEnabled() {
        // Calling equals on the constant keeps a null status from throwing; a missing status reads
        // as not enabled.
        return Status.ENABLED.equals(status);
    }

    /**
     * True when the form runs an A/B test (more than one variant).
     */
    public Boolean hasVariants() {
        // Boxed but never null: a null list or a single variant gives false, two or more give
        // true.
        return variants != null && variants.size() > 1;
    }

    public FormStatistics getStatistics() {
        return statistics;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public Settings getSettings() {
        return settings;
    }

    @Override
    public String getImageUrl(String apiUrl, Boolean small) {
        // Appends straight to apiUrl, so apiUrl must already end with a slash; small is unboxed,
        // so a null small throws. For formId "abc" and small true, the text added is
        // "forms/abc/thumbnail?size=small".
        return apiUrl + "forms/" + formId + "/thumbnail?size=" + (small ? "small" : "default");
    }

    /**
     * What a page shows after signing up (or for an already subscribed contact); unknown values
     * read as UNKNOWN. Landing pages use the same values.
     */
    public enum ThankYouType {
        @JsonProperty("default")
        DEFAULT,
        @JsonProperty("stay_on_page")
        STAY_ON_PAGE,
        @JsonProperty("custom_url")
        CUSTOM_URL,
        /**
         * The constant marked as the fallback, which keeps a new wire value from breaking reads of
         * a whole form or landing page.
         */
        @JsonDefaultEnum
        UNKNOWN
    }

    /**
     * Visit and sign-up counts, used for the whole form and again inside each variant. visitors
     * and subscribed are boxed and stay null when absent, while uniqueVisitors is a primitive and
     * reads 0.
     */
    public static class FormStatistics implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer visitors;
        private int uniqueVisitors;
        private Integer subscribed;

        public Integer getVisitors() {
            return visitors;
        }

        public int getUniqueVisitors() {
            return uniqueVisitors;
        }

        public Integer getSubscribed() {
            return subscribed;
        }
    }

    /**
     * One A/B variant; variant is its 0-based number.
     */
    public static class Variant implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Goes into the variant thumbnail path as is, so it must match the server's numbering.
         */
        private int variant;
        private boolean winner;
        private FormStatistics statistics;

        public int getVariant() {
            return variant;
        }

        public boolean getWinner() {
            return winner;
        }

        public FormStatistics getStatistics() {
            return statistics;
        }

        /**
         * A variant does not hold its form's id, so the caller passes it in. For formId "abc",
         * variant 1 and small false, the text added to apiUrl is
         * "forms/abc/variants/1/thumbnail?size=default".
         */
        public String getImageUrl(String formId, String apiUrl, boolean small) {
            return apiUrl + "forms/" + formId + "/variants/" + variant + "/thumbnail?size=" + (small ? "small" : "default");
        }
    }

    /**
     * Pairs each ThankYouType with its own URL field: one pair for a new sign-up and one for a
     * contact who is already subscribed.
     */
    public static class Settings implements Serializable {

        private static final long serialVersionUID = 1L;

        private ThankYouType thankYouType;
        private String thankYouUrl;
        private ThankYouType alreadySubscribedType;
        private String alreadySubscribedUrl;

        public ThankYouType getThankYouType() {
            return thankYouType;
        }

        public String getThankYouUrl() {
            return thankYouUrl;
        }

        public ThankYouType getAlreadySubscribedType() {
            return alreadySubscribedType;
        }

        public String getAlreadySubscribedUrl() {
            return alreadySubscribedUrl;
        }
    }
}
