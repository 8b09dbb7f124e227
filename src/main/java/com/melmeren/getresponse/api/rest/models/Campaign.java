// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.melmeren.getresponse.models.AllCampaign;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * A campaign (contact list). The list call fills
 * id, name, isDefault, createdOn; the single-campaign call also the settings parts. Equal by id
 * (subclasses included), ordered by name, shown by name.
 */
public class Campaign implements Serializable, Comparable<Campaign> {

    /**
     * A different value would make Java serialization reject instances written with this one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The controller maps fields, not getters, so the JSON key is "campaignId"; getId adds no "id"
     * property.
     */
    private String campaignId;
    /**
     * May be null; compareTo and toString both meet that case.
     */
    private String name;
    /**
     * Protected so subclasses can set it directly.
     */
    protected Boolean isDefault;
    /**
     * Parsed by DateTimeModule, so an offset in the response is moved to the device zone.
     */
    private LocalDateTime createdOn;
    private String languageCode;
    /**
     * These four parts stay null after the list call.
     */
    private OptinTypes optinTypes;
    private Postal postal;
    private Profile profile;
    private SubscriptionNotifications subscriptionNotifications;

    /**
     * Used by Jackson, which fills the private fields directly.
     */
    public Campaign() {
    }

    /**
     * A reference to the campaign with this id, e.g. the campaign of a message to send.
     */
    public Campaign(String campaignId) {
        // Only the id is set. Because equals compares ids alone, this equals a fully loaded
        // campaign with the same id.
        this.campaignId = campaignId;
    }

    public String getId() {
        return campaignId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null when the response lacks the key, and unboxing it then throws NullPointerException.
     */
    public Boolean isDefault() {
        return isDefault;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public OptinTypes getOptinTypes() {
        return optinTypes;
    }

    public void setOptinTypes(OptinTypes optinTypes) {
        this.optinTypes = optinTypes;
    }

    public Postal getPostal() {
        return postal;
    }

    public Profile getProfile() {
        return profile;
    }

    public SubscriptionNotifications getSubscriptionNotifications() {
        return subscriptionNotifications;
    }

    /**
     * Two campaigns of the same kind compare by name, ignoring case. "apple" sorts before
     * "Banana".
     */
    @Override
    public int compareTo(Campaign other) {
        // The "all campaigns" entry sorts first: CampaignsManager.allCampaigns skips index 0 as it.
        if ((this instanceof AllCampaign) != (other instanceof AllCampaign)) {
            return this instanceof AllCampaign ? -1 : 1;
        }
        // A null name compares as the text "null", so it lands after "Newsletter" (u > e) and
        // before "Offers".
        return String.valueOf(getName()).compareToIgnoreCase(String.valueOf(other.getName()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Campaign)) return false;
        Campaign campaign = (Campaign) o;
        // Matching uses instanceof, so a subclass instance with the same id is equal. Two null ids
        // are equal too.
        return campaignId != null ? campaignId.equals(campaign.campaignId) : campaign.campaignId == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null id hashes to 0.
        return campaignId != null ? campaignId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns null when the name is null.
        return getName();
    }

    /**
     * Opt-in type per subscription channel.
     */
    public static class OptinTypes implements Serializable {

        private static final long serialVersionUID = 1L;

        private Optin email;
        private Optin imports;
        private Optin webform;
        private Optin api;

        public Optin getEmail() {
            return email;
        }

        public void setEmail(Optin email) {
            this.email = email;
        }

        public Optin getImports() {
            return imports;
        }

        public void setImports(Optin imports) {
            this.imports = imports;
        }

        public Optin getWebform() {
            return webform;
        }

        public void setWebform(Optin webform) {
            this.webform = webform;
        }

        public Optin getApi() {
            return api;
        }

        public void setApi(Optin api) {
            this.api = api;
        }
    }

    /**
     * The postal address added to messages; design is the address template with [[name]],
     * [[address]], [[city]], [[state]], [[zip]] and [[country]].
     */
    public static class Postal implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Boolean, so null, meaning the key was not sent, stays apart from false.
         */
        private Boolean addPostalToMessages;
        private String companyName;
        private String street;
        private String city;
        private String zipCode;
        private String state;
        private String country;
        private String design;

        public Boolean getAddPostalToMessages() {
            return addPostalToMessages;
        }

        public void setAddPostalToMessages(Boolean addPostalToMessages) {
            this.addPostalToMessages = addPostalToMessages;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDesign() {
            return design;
        }

        public void setDesign(String design) {
            this.design = design;
        }
    }

    /**
     * No setters: only Jackson fills these fields, through the controller's field visibility.
     */
    public static class Profile implements Serializable {

        private static final long serialVersionUID = 1L;

        private String logo;
        private String logoLinkUrl;
        private String description;

        public String getLogo() {
            return logo;
        }

        public String getLogoLinkUrl() {
            return logoLinkUrl;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Notification status and the addresses that receive the notifications.
     */
    public static class SubscriptionNotifications implements Serializable {

        private static final long serialVersionUID = 1L;

        private Status status;
        /**
         * Holds FromField entries, the type FromFieldsRestApi.fromFields returns, so a picked
         * sender can be put here directly.
         */
        private List<FromField> recipients;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public List<FromField> getRecipients() {
            return recipients;
        }

        public void setRecipients(List<FromField> recipients) {
            this.recipients = recipients;
        }
    }
}
