/*
 * Models a webinar with its status, creation and start times, address, linked campaigns and
 * newsletters, and statistics, all read through getters. It serves as a Resource through webinarId
 * and name.
 */
package com.melmeren.getresponse.api.rest.models;

import com.melmeren.getresponse.api.rest.models.webinars.WebinarStatistics;
import com.melmeren.getresponse.api.rest.models.webinars.WebinarStatus;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDateTime;

public class Webinar implements Serializable, Resource {

    private static final long serialVersionUID = -6050957847593837111L;
    private String webinarId;
    private WebinarStatus status;
    private String name;
    private LocalDateTime createdOn;
    private LocalDateTime startsOn;
    private String webinarUrl;
    private List<Campaign> campaigns;
    private List<Newsletter> newsletters;
    private WebinarStatistics statistics;

    public String getWebinarUrl() {
        return webinarUrl;
    }

    public WebinarStatus getStatus() {
        return status;
    }

    @Override
    public String getId() {
        return webinarId;
    }

    @Override
    public String getName() {
        return name;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public LocalDateTime getStartsOn() {
        return startsOn;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public List<Newsletter> getNewsletters() {
        return newsletters;
    }

    public WebinarStatistics getStatistics() {
        return statistics;
    }

    /**
     * True only for status UPCOMING; a null status throws NullPointerException because equals is
     * called on it.
     */
    public boolean isUpcoming() {
        return getStatus().equals(WebinarStatus.UPCOMING);
    }

    /**
     * Webinars have no thumbnail here, so this Resource method always returns null and callers
     * must handle that.
     */
    @Override
    public String getImageUrl(String apiUrl, Boolean small) {
        return null;
    }
}
