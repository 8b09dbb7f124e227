/*
 * Models a landing page with its address parts, status, campaign and A/B test flag, and exposes it
 * as a Resource. The id comes from the landingPageId JSON property, and metaTitle serves as the
 * name. The URL and thumbnail strings are built by plain concatenation, so a null part appears as
 * the text null.
 */
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

public class LandingPage implements Serializable, Resource {

    private static final long serialVersionUID = 6719765691775811917L;

    @JsonProperty("landingPageId")
    protected String landingPageId;

    protected String href;

    protected String domain;

    protected String subdomain;

    protected String metaTitle;

    protected Status status;

    protected Campaign campaign;

    protected LocalDateTime createdOn;

    protected String userDomain;

    protected String userDomainStatus;

    protected Boolean testAB;

    public String getUrl() {
        return "http://" + subdomain + "." + domain;
    }

    public String getUrl(String domain) {
        return "http://" + domain + "/" + this.domain + "/" + subdomain;
    }

    @Override
    public String getId() {
        return landingPageId;
    }

    public void setLandingPageId(String landingPageId) {
        this.landingPageId = landingPageId;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserDomainStatus() {
        return userDomainStatus;
    }

    public void setUserDomainStatus(String userDomainStatus) {
        this.userDomainStatus = userDomainStatus;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(LocalDateTime createdOn) {
        this.createdOn = createdOn;
    }

    public Boolean getTestAB() {
        return testAB;
    }

    public void setTestAB(Boolean testAB) {
        this.testAB = testAB;
    }

    /**
     * The page's name is its metaTitle, so it is null until a title is set.
     */
    @Override
    public String getName() {
        return getMetaTitle();
    }

    @Override
    public String getImageUrl(String baseUrl, Boolean small) {
        return baseUrl + "landing-pages/" + landingPageId + "/thumbnail?size=" + (small ? "small" : "default");
    }
}
