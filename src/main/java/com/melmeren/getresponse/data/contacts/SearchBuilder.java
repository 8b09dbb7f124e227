/*
 * Collects search conditions into a main section that is limited to the given campaigns, and
 * optionally into a second name-or-email section. The static factories each start a builder with
 * one condition. The add and with methods chain further filters onto the same builder, and build()
 * wraps the sections into an envelope. Every section is tied to the same campaign ids, so both
 * parts of a search cover the same campaigns.
 */
package com.melmeren.getresponse.data.contacts;

import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.contacts.ConditionType;
import com.melmeren.getresponse.api.rest.models.contacts.LogicOperator;
import com.melmeren.getresponse.api.rest.models.contacts.Operator;
import com.melmeren.getresponse.api.rest.models.contacts.OperatorType;
import com.melmeren.getresponse.api.rest.models.contacts.SearchCondition;
import com.melmeren.getresponse.api.rest.models.contacts.SearchEnvelope;
import com.melmeren.getresponse.api.rest.models.contacts.SearchSubscriptionDate;
import com.melmeren.getresponse.api.rest.models.contacts.SearchSection;
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod;
import com.melmeren.getresponse.api.rest.models.contacts.WebinarContactType;

import java.util.List;
import java.util.Locale;

/**
 * Builds a contact search over the given campaigns. The conditions go into one section, combined
 * by its logic operator; a name/email phrase is a second section (name or e-mail contains the
 * phrase) that must match as well.
 */
public class SearchBuilder {

    /**
     * Each section created by createSection gets every id from this list, so it must be set before
     * any section is made.
     */
    private final List<Campaign> campaigns;
    private final SearchSection section;
    /**
     * Stays null until a non-empty phrase is given; build() checks this to decide on one or two
     * sections.
     */
    private SearchSection nameEmailSection;

    private SearchBuilder(List<Campaign> campaigns) {
        this.campaigns = campaigns;
        // Created in the constructor, so the campaign list must be non-null; an empty list gives a
        // section with no campaign ids.
        this.section = createSection();
    }

    public static SearchBuilder empty(List<Campaign> campaigns) {
        return new SearchBuilder(campaigns);
    }

    public static SearchBuilder nameOrEmail(String phrase, List<Campaign> campaigns) {
        return new SearchBuilder(campaigns).addNameEmailFilter(phrase);
    }

    /**
     * Contacts that took part in the webinar in the given role.
     */
    public static SearchBuilder webinarParticipant(String webinarId, WebinarContactType type, List<Campaign> campaigns) {
        SearchBuilder builder = new SearchBuilder(campaigns);
        SearchCondition condition = builder.condition(ConditionType.WEBINAR, Operator.IS, webinarId, OperatorType.STRING_OPERATOR);
        // The scope is the enum constant name lower-cased with Locale.US, so a constant FOO_BAR
        // becomes "foo_bar" whatever the device language.
        condition.setScope(type.name().toLowerCase(Locale.US));
        return builder;
    }

    /**
     * Contacts subscribed through the given form, landing page or import.
     */
    public static SearchBuilder subscribedBy(String resourceId, SubscriptionMethod method, List<Campaign> campaigns) {
        SearchBuilder builder = new SearchBuilder(campaigns);
        // This constructor takes the method instead of an operator and operator type, so the
        // condition is built here and added to the main section directly rather than through
        // condition().
        SearchCondition condition = new SearchCondition(ConditionType.SUBSCRIPTION_METHOD, method);
        condition.setValue(resourceId);
        builder.section.addSearchCondition(condition);
        return builder;
    }

    public static SearchBuilder messageOpened(Message message, List<Campaign> campaigns) {
        SearchBuilder builder = new SearchBuilder(campaigns);
        builder.condition(ConditionType.OPENED, Operator.IS, message.getId(), OperatorType.STRING_OPERATOR);
        return builder;
    }

    /**
     * Contacts that clicked the link with this click-track id in the message ("all": any link).
     */
    public static SearchBuilder linkClicked(Message message, List<Campaign> campaigns, String linkId) {
        SearchBuilder builder = new SearchBuilder(campaigns);
        // condition() returns the object it already added, so setting the click-track id here
        // changes the condition held in the section.
        builder.condition(ConditionType.CLICKED, Operator.IS, message.getId(), OperatorType.STRING_OPERATOR).setClickTrackId(linkId);
        return builder;
    }

    /**
     * An empty or null phrase adds nothing.
     */
    public SearchBuilder addNameEmailFilter(String phrase) {
        if (phrase != null && !phrase.isEmpty()) {
            // A new section is made on each call, so a second phrase replaces the first rather
            // than adding to it.
            nameEmailSection = createSection();
            // OR inside this section: a contact matches if either its name or its e-mail contains
            // the phrase.
            nameEmailSection.setLogicOperator(LogicOperator.OR);
            nameEmailSection.addSearchCondition(createCondition(ConditionType.NAME, Operator.CONTAINS, phrase, OperatorType.STRING_OPERATOR));
            nameEmailSection.addSearchCondition(createCondition(ConditionType.EMAIL, Operator.CONTAINS, phrase, OperatorType.STRING_OPERATOR));
        }
        return this;
    }

    /**
     * Limits the subscription date to the range; null keeps all time.
     */
    public SearchBuilder addSubscriptionDateFilter(DateOperator dateOperator) {
        if (dateOperator != null) {
            // The subscription date is set to CUSTOM so that the custom range below is the one
            // applied.
            section.setSubscriptionDate(SearchSubscriptionDate.CUSTOM);
            section.setCustomDate(dateOperator);
        }
        return this;
    }

    public SearchBuilder withLogicOperator(LogicOperator logicOperator) {
        // Sets how the conditions of the main section combine; it does not affect the name/email
        // section.
        section.setLogicOperator(logicOperator);
        return this;
    }

    public SearchBuilder addCondition(ConditionType conditionType, Operator operator, String value, OperatorType operatorType) {
        condition(conditionType, operator, value, operatorType);
        return this;
    }

    /**
     * A custom-field condition: the field id goes into the condition's scope.
     */
    public SearchBuilder addCondition(ConditionType conditionType, Operator operator, String value, OperatorType operatorType, String customFieldId) {
        // The custom field id goes into the scope of the condition just added to the main section.
        condition(conditionType, operator, value, operatorType).setScope(customFieldId);
        return this;
    }

    public SearchEnvelope build() {
        SearchEnvelope envelope = new SearchEnvelope();
        envelope.addSection(section);
        // With a phrase, the envelope has two sections joined by AND; without one, it has only the
        // main section and no section operator is set.
        if (nameEmailSection != null) {
            envelope.addSection(nameEmailSection);
            envelope.setSectionLogicOperator(LogicOperator.AND);
        }
        return envelope;
    }

    /**
     * Adds the new condition to the main section and returns it, so callers can set a scope or
     * click-track id on it.
     */
    private SearchCondition condition(ConditionType conditionType, Operator operator, String value, OperatorType operatorType) {
        SearchCondition condition = createCondition(conditionType, operator, value, operatorType);
        section.addSearchCondition(condition);
        return condition;
    }

    private static SearchCondition createCondition(ConditionType conditionType, Operator operator, String value, OperatorType operatorType) {
        SearchCondition condition = new SearchCondition(conditionType, operatorType, operator);
        condition.setValue(value);
        return condition;
    }

    private SearchSection createSection() {
        SearchSection searchSection = new SearchSection();
        // Example: campaigns with ids A and B give a section carrying both ids in list order.
        for (Campaign campaign : campaigns) {
            searchSection.addCampaignId(campaign.getId());
        }
        return searchSection;
    }
}
