/*
 * Gathers every per-resource REST action interface into one type, so a single client object
 * exposes all endpoint groups. It also declares the integer ids used to tag cached requests; they
 * run from 1 to 23 with no gaps. The nested CacheIdDef annotation limits an int it marks to
 * exactly these constants.
 */
package com.melmeren.getresponse.api.rest;

import androidx.annotation.IntDef;

import com.melmeren.getresponse.api.rest.actions.AccountsRestApi;
import com.melmeren.getresponse.api.rest.actions.AutofunnelRestApi;
import com.melmeren.getresponse.api.rest.actions.AutomationRestApi;
import com.melmeren.getresponse.api.rest.actions.AutorespondersRestApi;
import com.melmeren.getresponse.api.rest.actions.CampaignsRestApi;
import com.melmeren.getresponse.api.rest.actions.ContactsRestApi;
import com.melmeren.getresponse.api.rest.actions.CustomFieldsRestApi;
import com.melmeren.getresponse.api.rest.actions.FilesRestApi;
import com.melmeren.getresponse.api.rest.actions.FormsRestApi;
import com.melmeren.getresponse.api.rest.actions.FromFieldsRestApi;
import com.melmeren.getresponse.api.rest.actions.ImportsRestApi;
import com.melmeren.getresponse.api.rest.actions.LandingPagesRestApi;
import com.melmeren.getresponse.api.rest.actions.MultimediaRestApi;
import com.melmeren.getresponse.api.rest.actions.NewslettersRestApi;
import com.melmeren.getresponse.api.rest.actions.OAuthRestApi;
import com.melmeren.getresponse.api.rest.actions.PushRestApi;
import com.melmeren.getresponse.api.rest.actions.SearchContactsRestApi;
import com.melmeren.getresponse.api.rest.actions.SplitTestsRestApi;
import com.melmeren.getresponse.api.rest.actions.StatisticsRestApi;
import com.melmeren.getresponse.api.rest.actions.TagsRestApi;
import com.melmeren.getresponse.api.rest.actions.WebinarsRestApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GetResponseRestApi extends NewslettersRestApi, AutomationRestApi,
        AutorespondersRestApi, LandingPagesRestApi, CampaignsRestApi, FromFieldsRestApi,
        StatisticsRestApi, AccountsRestApi, ContactsRestApi, CustomFieldsRestApi, FormsRestApi,
        OAuthRestApi, PushRestApi, MultimediaRestApi, TagsRestApi, SplitTestsRestApi, SearchContactsRestApi,
        WebinarsRestApi, AutofunnelRestApi, FilesRestApi, ImportsRestApi {

    // ID's for cache requests
    int LANDING_PAGE_ID = 1;
    /**
     * Every id here must also appear in the CacheIdDef list. Otherwise lint flags its use wherever
     * a CacheIdDef value is expected.
     */
    int LOCATIONS_ID = 2;
    int LOCATIONS_STAT_ID = 3;
    int AUTORESPONDERS_ID = 4;
    int AUTORESPONDER_STATISTICS_ID = 5;
    int NEWSLETTER_STATISTICS_ID = 6;
    int NEWSLETTER_ID = 7;
    int CAMPAIGNS_ID = 8;
    int FROMFIELDS_ID = 9;
    int CONTACTS_ID = 10;
    int CAMPAIGN_STATISTICS_ID = 11;
    int FORMS_ID = 12;
    int MULTIMEDIA_ID = 13;
    /**
     * GET_TOKEN_ID sits in the same numbering as the data requests, so a new id must take the next
     * unused value, currently 24, to avoid clashing with it.
     */
    int GET_TOKEN_ID = 14;
    int SPLIT_TESTS_ID = 15;
    int SAVED_SEARCHES_ID = 16;
    int LAST_CONTACTS_ID = 17;
    int WEBINARS_ID = 18;
    int NEWSLETTER_CLIENT_STATISTICS_ID = 19;
    int AUTORESPONDER_CLIENT_STATISTICS_ID = 20;
    int CAMPAIGN_ID = 21;
    int WORKFLOWS_ID = 22;
    /**
     * IMPORTS_ID is the highest id in use.
     */
    int IMPORTS_ID = 23;

    /**
     * With SOURCE retention the annotation is dropped after compilation. Only static checks such
     * as lint enforce the allowed values; nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LANDING_PAGE_ID, LOCATIONS_ID, LOCATIONS_STAT_ID, AUTORESPONDERS_ID,
            AUTORESPONDER_STATISTICS_ID, NEWSLETTER_STATISTICS_ID, NEWSLETTER_ID, CAMPAIGNS_ID,
            FROMFIELDS_ID, CONTACTS_ID, CAMPAIGN_STATISTICS_ID, FORMS_ID, MULTIMEDIA_ID,
            GET_TOKEN_ID, SPLIT_TESTS_ID, SAVED_SEARCHES_ID, LAST_CONTACTS_ID,
            WEBINARS_ID, NEWSLETTER_CLIENT_STATISTICS_ID, AUTORESPONDER_CLIENT_STATISTICS_ID,
            CAMPAIGN_ID, WORKFLOWS_ID, IMPORTS_ID})
    @interface CacheIdDef {
    }

}
