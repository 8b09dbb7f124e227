/*
 * Models an autoresponder message as its id plus send settings and trigger settings. Most derived
 * values, such as the day of cycle, the trigger type, editability and campaign ids, are read
 * through triggerSettings, so that field must be set before those methods are called. The no-arg
 * constructor leaves both settings null. buildEmpty and the two-argument constructor fill in
 * trigger settings.
 */
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Autoresponder extends Message {

    private String autoresponderId;

    private SendSettings sendSettings;

    private TriggerSettings triggerSettings;

    /**
     * Gives a blank autoresponder with both settings objects present and the trigger type preset
     * to SUBSCRIBED. The derived getters can then be called without a null check.
     */
    public static Autoresponder buildEmpty() {
        Autoresponder autoresponder = new Autoresponder();
        autoresponder.setTriggerSettings(new TriggerSettings());
        autoresponder.setSendSettings(new SendSettings());
        autoresponder.getTriggerSettings().setType(TriggerSettings.Type.SUBSCRIBED);
        return autoresponder;
    }

    public Autoresponder() {
    }

    /**
     * Sets name to the id as well and stores dayOfCycle in new trigger settings; sendSettings
     * stays null.
     */
    public Autoresponder(String id, int dayOfCycle) {
        this.autoresponderId = id;
        this.name = id;
        this.triggerSettings = new TriggerSettings();
        this.triggerSettings.setDayOfCycle(dayOfCycle);
    }

    public String getAutoresponderId() {
        return autoresponderId;
    }

    public void setAutoresponderId(String autoresponderId) {
        this.autoresponderId = autoresponderId;
    }

    public SendSettings getSendSettings() {
        return sendSettings;
    }

    public void setSendSettings(SendSettings sendSettings) {
        this.sendSettings = sendSettings;
    }

    public TriggerSettings getTriggerSettings() {
        return triggerSettings;
    }

    public void setTriggerSettings(TriggerSettings triggerSettings) {
        this.triggerSettings = triggerSettings;
    }

    public Integer getDayOfCycle() {
        return getTriggerSettings().getDayOfCycle();
    }

    public TriggerSettings.Type getType() {
        return getTriggerSettings().getType();
    }

    /**
     * Returns a boxed Boolean that is never null, because the comparison is done on the constant.
     */
    public Boolean isTimeBased() {
        return TriggerSettings.Type.ONDAY.equals(getTriggerSettings().getType());
    }

    /**
     * True for ONDAY and SUBSCRIBED triggers; any other type, or a null type, gives false.
     */
    public boolean isEditable() {
        return isTimeBased() || TriggerSettings.Type.SUBSCRIBED.equals(getTriggerSettings().getType());
    }

    /**
     * A time-based autoresponder with a subscribe campaign yields just that campaign's id.
     * Otherwise the selected campaigns are copied in, which is also the case for a time-based one
     * with no subscribe campaign. If neither is present the set is empty. Duplicate ids collapse
     * in the HashSet.
     */
    public Set<String> getAvailableCampaignIds() {
        Set<String> campaigns = new HashSet<>();
        if (getTriggerSettings().getSubscribeCampaign() != null && isTimeBased()) {
            campaigns.add(getTriggerSettings().getSubscribeCampaign().getId());
        } else if (getTriggerSettings().getSelectedCampaigns() != null) {
            campaigns.addAll(getTriggerSettings().getSelectedCampaigns());
        }
        return campaigns;
    }

    @Override
    public String getId() {
        return getAutoresponderId();
    }

    @Override
    public String getImageUrl(String baseUrl, Boolean small) {
        // For id a1 and small true this returns baseUrl + autoresponders/a1/thumbnail?size=small.
        // A null small fails on unboxing.
        return baseUrl + "autoresponders/" + getId() + "/thumbnail?size=" + (small ? "small" : "default");
    }

    /**
     * Send timing for the autoresponder. Every field is boxed, so null means not set.
     */
    public static class SendSettings implements Serializable {

        private Type type;

        private Integer delayInHours;

        private Integer sendAtHour;

        private Boolean recurrence;

        private Boolean timeTravel;

        private Set<DayOfWeek> excludedDaysOfWeek;

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Integer getDelayInHours() {
            return delayInHours;
        }

        public void setDelayInHours(Integer delayInHours) {
            this.delayInHours = delayInHours;
        }

        public Integer getSendAtHour() {
            return sendAtHour;
        }

        public void setSendAtHour(Integer sendAtHour) {
            this.sendAtHour = sendAtHour;
        }

        public Boolean getRecurrence() {
            return recurrence;
        }

        public void setRecurrence(Boolean recurrence) {
            this.recurrence = recurrence;
        }

        public Boolean isTimeTravel() {
            return timeTravel;
        }

        public void setTimeTravel(Boolean timeTravel) {
            this.timeTravel = timeTravel;
        }

        public Set<DayOfWeek> getExcludedDaysOfWeek() {
            return excludedDaysOfWeek;
        }

        public void setExcludedDaysOfWeek(Set<DayOfWeek> excludedDaysOfWeek) {
            this.excludedDaysOfWeek = excludedDaysOfWeek;
        }

        /**
         * Each constant is written and read as its lowercase JSON name, for example DELAY as
         * delay.
         */
        public enum Type {
            @JsonProperty("delay")
            DELAY,
            @JsonProperty("signup")
            SIGNUP,
            @JsonProperty("immediately")
            IMMEDIATELY,
            @JsonProperty("custom")
            CUSTOM
        }
    }

    /**
     * Autoresponder with the given id as both id and name and with day of cycle 0.
     */
    public static class DummyAutoresponder extends Autoresponder {
        public DummyAutoresponder(String id) {
            super(id, 0);
        }
    }
}
