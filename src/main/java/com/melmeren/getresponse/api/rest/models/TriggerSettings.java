// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Set;

/**
 * What starts an autoresponder. Time-based ones
 * (ONDAY) are sent on dayOfCycle to the contacts of subscribeCampaign or selectedCampaigns.
 */
public class TriggerSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Selects the kind of trigger; the other fields are read for the time-based ONDAY type.
     */
    private Type type;
    /**
     * Boxed, so a trigger without a day holds null instead of 0.
     */
    private Integer dayOfCycle;
    /**
     * Has no setter, so it is only filled from the JSON.
     */
    private Campaign subscribeCampaign;
    /**
     * Campaign ids as strings; being a set, an id listed twice is kept once.
     */
    private Set<String> selectedCampaigns;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Integer getDayOfCycle() {
        return dayOfCycle;
    }

    public void setDayOfCycle(Integer dayOfCycle) {
        this.dayOfCycle = dayOfCycle;
    }

    public Campaign getSubscribeCampaign() {
        return subscribeCampaign;
    }

    public Set<String> getSelectedCampaigns() {
        return selectedCampaigns;
    }

    public void setSelectedCampaigns(Set<String> selectedCampaigns) {
        this.selectedCampaigns = selectedCampaigns;
    }

    /**
     * Each constant maps to a lowercase wire value without separators. Unlike Optin and
     * ThankYouType, no constant is marked with JsonDefaultEnum, so an unknown value has no
     * fallback constant.
     */
    public enum Type {
        @JsonProperty("onday")
        ONDAY,
        @JsonProperty("subscribed")
        SUBSCRIBED,
        @JsonProperty("birthday")
        BIRTHDAY,
        @JsonProperty("customfield")
        CUSTOMFIELD,
        @JsonProperty("goal")
        GOAL,
        @JsonProperty("linkclicked")
        LINKCLICKED,
        @JsonProperty("mailopened")
        MAILOPENED,
        @JsonProperty("triggered")
        TRIGGERED
    }
}
