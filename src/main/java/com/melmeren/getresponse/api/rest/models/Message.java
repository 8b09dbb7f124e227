// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDateTime;

/**
 * The part newsletters and autoresponders share.
 * contactAmount is kept locally (from statistics) and never sent.
 */
public abstract class Message implements Serializable, Resource {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses can use the name directly; it is also the first field in equals and
     * hashCode.
     */
    protected String name;
    private String subject;
    private Campaign campaign;
    private FromField fromField;
    private Content content;
    /**
     * Starts as an empty set, so a message built in the app has a set to add flags to before it is
     * sent.
     */
    private Set<String> flags = new HashSet<>();
    private LocalDateTime createdOn;
    private LocalDateTime sendOn;
    private Status status;
    private List<Clicktrack> clickTracks;
    /**
     * JsonIgnore keeps this field out of JSON in both directions; it is filled only by
     * setContactAmount or setContactAmmountFromStatsList.
     */
    @JsonIgnore
    private Integer contactAmount;

    @Override
    public abstract String getId();

    @Override
    public abstract String getImageUrl(String apiUrl, Boolean small);

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Case-insensitive substring match on the name; a null name never matches.
     */
    public boolean nameContainsIgnoringCase(String what) {
        // what must not be null, and both sides are lowercased in the default locale. For example,
        // the name "Spring Sale" with what "SALE" gives true.
        return name != null && name.toLowerCase().contains(what.toLowerCase());
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Sets the campaign by id only.
     */
    public void setCampaign(String campaignId) {
        // getCampaignId then returns this id, while the other campaign data stays empty.
        this.campaign = new Campaign(campaignId);
    }

    public String getCampaignId() {
        // A message with no campaign gives null instead of throwing.
        return campaign == null ? null : campaign.getId();
    }

    public FromField getFromField() {
        return fromField;
    }

    public void setFromField(FromField fromField) {
        this.fromField = fromField;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * True when the content has an HTML part.
     */
    public boolean isHtml() {
        // A null HTML part and an empty one both give false, so content that has only a plain-text
        // part reads as not HTML.
        return content != null && content.getHtml() != null && !content.getHtml().isEmpty();
    }

    /**
     * Message flags such as "openrate" and "clicktrack"; an empty set when none.
     */
    public Set<String> getFlags() {
        return flags;
    }

    public void setFlags(Set<String> flags) {
        this.flags = flags;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public LocalDateTime getSendOn() {
        return sendOn;
    }

    public void setSendOn(LocalDateTime sendOn) {
        this.sendOn = sendOn;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isActive() {
        // Same null-safe check as Form.isEnabled: a missing status counts as not active.
        return Status.ENABLED.equals(status);
    }

    public List<Clicktrack> getClickTracks() {
        return clickTracks;
    }

    public Integer getContactAmount() {
        return contactAmount;
    }

    public void setContactAmount(Integer contactAmount) {
        this.contactAmount = contactAmount;
    }

    /**
     * The sent count of the totals (the first element); an empty list leaves the amount as it is.
     */
    public void setContactAmmountFromStatsList(List<SendStatistics> statistics) {
        // A null list is ignored like an empty one. For a list whose first element has sent 120,
        // contactAmount becomes 120 whatever elements follow.
        if (statistics != null && !statistics.isEmpty()) {
            contactAmount = statistics.get(0).getSent();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // Compares name, subject, campaign, createdOn, sendOn and status, but not the id, content,
        // sender, flags, click tracks or contactAmount, so two copies that differ only in those
        // are equal. The getClass check keeps different subclasses from ever being equal.
        if (name != null ? !name.equals(message.name) : message.name != null) return false;
        if (subject != null ? !subject.equals(message.subject) : message.subject != null) return false;
        if (campaign != null ? !campaign.equals(message.campaign) : message.campaign != null) return false;
        if (createdOn != null ? !createdOn.equals(message.createdOn) : message.createdOn != null) return false;
        if (sendOn != null ? !sendOn.equals(message.sendOn) : message.sendOn != null) return false;
        // Enum constants are compared by identity, and two null statuses count as equal.
        return status == message.status;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields in the same order as equals, so equal messages always get equal
        // hashes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (campaign != null ? campaign.hashCode() : 0);
        result = 31 * result + (createdOn != null ? createdOn.hashCode() : 0);
        result = 31 * result + (sendOn != null ? sendOn.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }
}
