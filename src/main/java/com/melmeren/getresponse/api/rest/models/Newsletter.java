/*
 * Models a newsletter message that Jackson maps to and from JSON, extending Message with its own
 * id, type, editor name, send settings and send metrics. Jackson annotations map the wire names
 * type and editor onto fields, and map the enum constants onto lowercase strings. Draft, delivered
 * and scheduled are derived states: isDraft is checked first, and the other two build on it and on
 * the send time from Message, so exactly one of the three holds. The nested SendSettings and
 * SendMetrics classes have their own value equality, which Newsletter.equals and hashCode fold in
 * together with the superclass fields.
 */
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

import java.io.Serializable;
import java.util.Set;

import org.joda.time.LocalDateTime;

@SuppressWarnings("UnusedDeclaration")
public class Newsletter extends Message {

    /**
     * Editor names; getEditorEngine falls back to the same text as EDITOR_ENGINE_CUSTOM when no
     * editor was set.
     */
    public static String EDITOR_ENGINE_CUSTOM = "custom";
    public static String EDITOR_ENGINE_V3 = "editor_v3";
    public static String EDITOR_ENGINE_TEXT = "text";

    private static final long serialVersionUID = 8218066892875398744L;
    /**
     * Returned by getId in place of Message's id, and the only field that createForId fills.
     */
    private String newsletterId;
    @JsonProperty("type")
    private Type newsletterType;
    @JsonProperty("editor")
    private String editorEngine;
    private SendSettings sendSettings;
    private SendMetrics sendMetrics;

    /**
     * Builds a bare newsletter that carries only an id, with every other field of its own left
     * null.
     */
    public static Newsletter createForId(String messageId) {
        Newsletter newsletter = new Newsletter();
        newsletter.newsletterId = messageId;
        return newsletter;
    }

    /**
     * Joins the parts by plain concatenation, so apiUrl must end with a slash: apiUrl "base/", id
     * "n1" and small true give "base/newsletters/n1/thumbnail?size=small", while small false gives
     * size=default. A null small throws NullPointerException on unboxing.
     */
    public static String getImageUrl(String messageId, String apiUrl, Boolean small) {
        return new StringBuilder().append(apiUrl).append("newsletters/").append(messageId)
                .append("/thumbnail?size=").append(small ? "small" : "default").toString();
    }

    public Type getNewsletterType() {
        return newsletterType;
    }

    public void setNewsletterType(Type newsletterType) {
        this.newsletterType = newsletterType;
    }

    public SendSettings getSendSettings() {
        return sendSettings;
    }

    public void setSendSettings(SendSettings sendSettings) {
        this.sendSettings = sendSettings;
    }

    /**
     * JsonProperty gives each constant's JSON text, and toString returns the same string, so
     * SPLITTEST prints as "splittest".
     */
    public enum Type {
        @JsonProperty("draft")
        DRAFT("draft"),
        @JsonProperty("broadcast")
        BROADCAST("broadcast"),
        @JsonProperty("splittest")
        SPLITTEST("splittest"),
        @JsonProperty("automation")
        AUTOMATION("automation");

        private String type;

        Type(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * UNKNOWN is the only constant with no JSON name; it carries the library's default-enum marker
     * instead.
     */
    public enum SendStatus {
        @JsonProperty("scheduled")
        SCHEDULED,
        @JsonProperty("in_progress")
        IN_PROGRESS,
        @JsonProperty("finished")
        FINISHED,
        @JsonDefaultEnum
        UNKNOWN
    }

    @Override
    public String getId() {
        return newsletterId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The Message part must match before the newsletter's own fields are compared; those are
        // compared null-safely, and the enum type is compared by identity.
        if (!super.equals(o)) return false;

        Newsletter that = (Newsletter) o;

        if (newsletterId != null ? !newsletterId.equals(that.newsletterId) : that.newsletterId != null)
            return false;
        if (newsletterType != that.newsletterType) return false;
        if (editorEngine != null ? !editorEngine.equals(that.editorEngine) : that.editorEngine != null)
            return false;
        if (sendSettings != null ? !sendSettings.equals(that.sendSettings) : that.sendSettings != null)
            return false;
        return sendMetrics != null ? sendMetrics.equals(that.sendMetrics) : that.sendMetrics == null;

    }

    @Override
    public int hashCode() {
        // Starts from Message's hash and mixes in the same five fields that equals compares, with
        // each null counting as 0, so equal newsletters hash alike.
        int result = super.hashCode();
        result = 31 * result + (newsletterId != null ? newsletterId.hashCode() : 0);
        result = 31 * result + (newsletterType != null ? newsletterType.hashCode() : 0);
        result = 31 * result + (editorEngine != null ? editorEngine.hashCode() : 0);
        result = 31 * result + (sendSettings != null ? sendSettings.hashCode() : 0);
        result = 31 * result + (sendMetrics != null ? sendMetrics.hashCode() : 0);
        return result;
    }

    public static class SendSettings implements Serializable {
        private static final long serialVersionUID = -227216215263677013L;
        private Set<String> selectedCampaigns;
        private Set<String> selectedSegments;
        private Set<String> selectedSuppressions;
        private Set<String> excludedCampaigns;
        private Set<String> excludedSegments;
        private Set<String> selectedContacts;
        /**
         * Kept out of JSON and out of equals and hashCode, so two settings that differ only in
         * canBack compare equal; it starts true.
         */
        @JsonIgnore
        private boolean canBack = true;
        private Boolean timeTravel = false;
        private Boolean perfectTiming = false;

        /**
         * Compares all six sets and both boxed flags null-safely; Set.equals ignores order, so the
         * same ids in any order match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SendSettings that = (SendSettings) o;

            if (selectedCampaigns != null ? !selectedCampaigns.equals(that.selectedCampaigns) : that.selectedCampaigns != null)
                return false;
            if (selectedSegments != null ? !selectedSegments.equals(that.selectedSegments) : that.selectedSegments != null)
                return false;
            if (selectedSuppressions != null ? !selectedSuppressions.equals(that.selectedSuppressions) : that.selectedSuppressions != null)
                return false;
            if (excludedCampaigns != null ? !excludedCampaigns.equals(that.excludedCampaigns) : that.excludedCampaigns != null)
                return false;
            if (excludedSegments != null ? !excludedSegments.equals(that.excludedSegments) : that.excludedSegments != null)
                return false;
            if (selectedContacts != null ? !selectedContacts.equals(that.selectedContacts) : that.selectedContacts != null)
                return false;
            if (timeTravel != null ? !timeTravel.equals(that.timeTravel) : that.timeTravel != null)
                return false;
            return perfectTiming != null ? perfectTiming.equals(that.perfectTiming) : that.perfectTiming == null;

        }

        @Override
        public int hashCode() {
            int result = selectedCampaigns != null ? selectedCampaigns.hashCode() : 0;
            result = 31 * result + (selectedSegments != null ? selectedSegments.hashCode() : 0);
            result = 31 * result + (selectedSuppressions != null ? selectedSuppressions.hashCode() : 0);
            result = 31 * result + (excludedCampaigns != null ? excludedCampaigns.hashCode() : 0);
            result = 31 * result + (excludedSegments != null ? excludedSegments.hashCode() : 0);
            result = 31 * result + (selectedContacts != null ? selectedContacts.hashCode() : 0);
            result = 31 * result + (timeTravel != null ? timeTravel.hashCode() : 0);
            result = 31 * result + (perfectTiming != null ? perfectTiming.hashCode() : 0);
            return result;
        }

        public Set<String> getSelectedCampaigns() {
            return selectedCampaigns;
        }

        public void setSelectedCampaigns(Set<String> selectedCampaigns) {
            this.selectedCampaigns = selectedCampaigns;
        }

        public Set<String> getSelectedSegments() {
            return selectedSegments;
        }

        public void setSelectedSegments(Set<String> selectedSegments) {
            this.selectedSegments = selectedSegments;
        }

        public Set<String> getSelectedSuppressions() {
            return selectedSuppressions;
        }

        public void setSelectedSuppressions(Set<String> selectedSuppressions) {
            this.selectedSuppressions = selectedSuppressions;
        }

        public Set<String> getExcludedCampaigns() {
            return excludedCampaigns;
        }

        public void setExcludedCampaigns(Set<String> excludedCampaigns) {
            this.excludedCampaigns = excludedCampaigns;
        }

        public Set<String> getExcludedSegments() {
            return excludedSegments;
        }

        public void setExcludedSegments(Set<String> excludedSegments) {
            this.excludedSegments = excludedSegments;
        }

        public Set<String> getSelectedContacts() {
            return selectedContacts;
        }

        public void setSelectedContacts(Set<String> selectedContacts) {
            this.selectedContacts = selectedContacts;
        }

        public boolean isCanBack() {
            return canBack;
        }

        public void setCanBack(boolean canBack) {
            this.canBack = canBack;
        }

        /**
         * Returns the boxed value as stored, so callers that unbox it must allow for null after
         * setTimeTravel(null).
         */
        public Boolean isTimeTravel() {
            return timeTravel;
        }

        public void setTimeTravel(Boolean timeTravel) {
            this.timeTravel = timeTravel;
        }

        public Boolean isPerfectTiming() {
            return perfectTiming;
        }

        public void setPerfectTiming(Boolean perfectTiming) {
            this.perfectTiming = perfectTiming;
        }
    }

    /**
     * Delegates to the static builder with newsletterId; a null id is appended as the text "null".
     */
    @Override
    public String getImageUrl(String apiUrl, Boolean small) {
        return getImageUrl(getId(), apiUrl, small);
    }

    /**
     * A newsletter is a draft when its type is DRAFT or it has no send time, so a broadcast with
     * no send time still counts as a draft.
     */
    public Boolean isDraft() {
        return Type.DRAFT.equals(getNewsletterType()) || getSendOn() == null;
    }

    /**
     * Because isDraft is checked first, getSendOn() is non-null before isAfter is called. A send
     * time at or before the current local time counts as delivered: one minute ago gives true, one
     * minute ahead gives false.
     */
    public Boolean isDelivered() {
        return !isDraft() && !getSendOn().isAfter(LocalDateTime.now());
    }

    /**
     * True only for a send time still in the future, since that is neither draft nor delivered.
     */
    public Boolean isScheduled() {
        return !isDraft() && !isDelivered();
    }

    /**
     * A missing editor reads as custom, but the field stays null, so equals and JSON still see
     * null.
     */
    public String getEditorEngine() {
        return editorEngine == null ? "custom" : editorEngine;
    }

    public void setEditorEngine(String editorEngine) {
        this.editorEngine = editorEngine;
    }


    public SendMetrics getSendMetrics() {
        return sendMetrics;
    }

    public void setSendMetrics(SendMetrics sendMetrics) {
        this.sendMetrics = sendMetrics;
    }

    /**
     * Declared without static, so each instance needs an enclosing Newsletter.
     */
    public class SendMetrics implements Serializable {
        private static final long serialVersionUID = -9174059242321161265L;
        private Integer sent;
        private Integer total;
        private SendStatus status;

        public Integer getSent() {
            return sent;
        }

        public void setSent(Integer sent) {
            this.sent = sent;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public SendStatus getStatus() {
            return status;
        }

        public void setStatus(SendStatus status) {
            this.status = status;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SendMetrics that = (SendMetrics) o;

            if (sent != null ? !sent.equals(that.sent) : that.sent != null) return false;
            if (total != null ? !total.equals(that.total) : that.total != null) return false;
            return status == that.status;

        }

        @Override
        public int hashCode() {
            int result = sent != null ? sent.hashCode() : 0;
            result = 31 * result + (total != null ? total.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            return result;
        }
    }
}
