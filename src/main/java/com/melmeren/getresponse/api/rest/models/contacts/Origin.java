// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * Where a contact came from. Shown as its wire
 * value (e.g. "iphone"); unknown values read as UNKNOWN.
 */
public enum Origin {
    @JsonProperty("landing_page")
    LANDING_PAGE,
    @JsonProperty("email")
    EMAIL,
    @JsonProperty("sale")
    SALE,
    @JsonProperty("forward")
    FORWARD,
    @JsonProperty("copy")
    COPY,
    @JsonProperty("iphone")
    IPHONE,
    @JsonProperty("mobile")
    MOBILE,
    @JsonProperty("webinar")
    WEBINAR,
    @JsonProperty("api")
    API,
    @JsonProperty("import")
    IMPORT,
    @JsonProperty("survey")
    SURVEY,
    @JsonProperty("panel")
    PANEL,
    @JsonProperty("www")
    WWW,
    @JsonProperty("leads")
    LEADS,
    @JsonDefaultEnum
    UNKNOWN;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
