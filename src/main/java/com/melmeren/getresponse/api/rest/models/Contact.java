// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.melmeren.getresponse.api.rest.models.contacts.Origin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * A contact of a campaign. dayOfCycle is always
 * sent, so null (disableDayOfCycle) takes the contact out of the autoresponder cycle; tags are
 * sent once read.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contactId;
    private String name;
    private String email;
    private String note;
    private Origin origin;
    private LocalDateTime createdOn;
    private Campaign campaign;
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private Integer dayOfCycle;
    private Integer scoring;
    private List<Tag> tags;
    private List<CustomFieldValue> customFieldValues;

    public String getId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasName() {
        return name != null && !name.isEmpty();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public String getCampaignId() {
        return campaign == null ? null : campaign.getId();
    }

    public Integer getDayOfCycle() {
        return dayOfCycle;
    }

    public void setDayOfCycle(Integer dayOfCycle) {
        this.dayOfCycle = dayOfCycle;
    }

    public void disableDayOfCycle() {
        dayOfCycle = null;
    }

    /**
     * Null when the contact has no score.
     */
    public Integer getScoring() {
        return scoring;
    }

    /**
     * The contact's tags, as a mutable list (created empty when the contact came without tags).
     */
    public List<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public List<CustomFieldValue> getCustomFieldValues() {
        return customFieldValues;
    }

    public void setCustomFieldsValues(List<CustomFieldValue> customFieldValues) {
        this.customFieldValues = customFieldValues;
    }

    /**
     * The values of one custom field (one value unless the field is multi-select).
     */
    public static class CustomFieldValue implements Serializable {

        private static final long serialVersionUID = 1L;

        private String customFieldId;
        private List<String> value;

        public CustomFieldValue() {
        }

        public CustomFieldValue(String customFieldId, List<String> value) {
            this.customFieldId = customFieldId;
            this.value = value;
        }

        public String getCustomFieldId() {
            return customFieldId;
        }

        public List<String> getValue() {
            return value;
        }
    }
}
