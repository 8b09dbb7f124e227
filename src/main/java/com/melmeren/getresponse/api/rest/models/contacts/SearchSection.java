/*
 * One section of a contact search: campaign IDs, conditions combined under a logic operator,
 * subscriber-cycle filters and a subscription-date range. A new instance already holds usable
 * defaults. The add methods append to the lists currently held, while the setters replace those
 * lists outright. equals and hashCode compare every field, list contents included.
 */
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.melmeren.getresponse.api.rest.models.DateOperator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Makes Jackson write subscriptionDate and then customDate ahead of the other properties.
 */
@JsonPropertyOrder({"subscriptionDate", "customDate"})
public class SearchSection implements Serializable{
	
	private static final long serialVersionUID = -5172565576180323864L;
	
	// Starts empty so addCampaignId can append straight away. If it is replaced with null through
	// the setter, addCampaignId throws.
	private List<String> campaignIdsList = new LinkedList<>();
	// OR is the default whenever the caller never sets a logic operator.
	private LogicOperator logicOperator = LogicOperator.OR;
	// Defaults to both cycle states. It is copied into a LinkedList because the list from
	// Arrays.asList is fixed-size and would reject add or remove.
	private List<SubscriberCycle> subscriberCycle = new LinkedList<>(Arrays.asList(SubscriberCycle.RECEIVING_AUTORESPONDER, SubscriberCycle.NOT_RECEIVING_AUTORESPONDER));
	private SearchSubscriptionDate subscriptionDate = SearchSubscriptionDate.ALL_TIME;
	private List<SearchCondition> conditions = new LinkedList<>();
	// No default here; it stays null until set, and equals treats two null dates as equal.
	private DateOperator customDate;
	
	
	// Returns the live list, so changes made by the caller show up in this section and in its
	// equals and hashCode.
	public List<SearchCondition> getConditions() {
		return conditions;
	}
	public void setConditions(List<SearchCondition> conditions) {
		this.conditions = conditions;
	}
	public SearchSubscriptionDate getSubscriptionDate() {
		return subscriptionDate;
	}
	public void setSubscriptionDate(SearchSubscriptionDate subscriptionDate) {
		this.subscriptionDate = subscriptionDate;
	}
	public List<SubscriberCycle> getSubscriberCycle() {
		return subscriberCycle;
	}
	public void setSubscriberCycle(List<SubscriberCycle> subscriberCycle) {
		this.subscriberCycle = subscriberCycle;
	}
	public LogicOperator getLogicOperator() {
		return logicOperator;
	}
	public void setLogicOperator(LogicOperator logicOperator) {
		this.logicOperator = logicOperator;
	}
	public List<String> getCampaignIdsList() {
		return campaignIdsList;
	}
	// Stores the given list as it is. A later addCampaignId writes into that same list, so a
	// fixed-size or unmodifiable list makes the add fail.
	public void setCampaignIdsList(List<String> campaignIdsList) {
		this.campaignIdsList = campaignIdsList;
	}
	
	public void addCampaignId(String campaignId){
		this.campaignIdsList.add(campaignId);
	}
	// Appends to whichever list is current, so conditions keep their insertion order, and
	// duplicates are kept too.
	public void addSearchCondition(SearchCondition searchCondition){
		this.conditions.add(searchCondition);
	}
	public DateOperator getCustomDate() {
		return customDate;
	}
	public void setCustomDate(DateOperator customDate) {
		this.customDate = customDate;
	}

	// Lists are compared element by element in order, and the conditions are compared through
	// SearchCondition.equals. Two sections holding the same IDs in a different order are therefore
	// not equal.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SearchSection that = (SearchSection) o;

		if (campaignIdsList != null ? !campaignIdsList.equals(that.campaignIdsList) : that.campaignIdsList != null)
			return false;
		if (logicOperator != that.logicOperator) return false;
		if (subscriberCycle != null ? !subscriberCycle.equals(that.subscriberCycle) : that.subscriberCycle != null)
			return false;
		if (customDate != null ? !customDate.equals(that.customDate) : that.customDate != null) return false;
		if (subscriptionDate != that.subscriptionDate) return false;
		return conditions != null ? conditions.equals(that.conditions) : that.conditions == null;

	}

	@Override
	public int hashCode() {
		int result = campaignIdsList != null ? campaignIdsList.hashCode() : 0;
		result = 31 * result + (logicOperator != null ? logicOperator.hashCode() : 0);
		result = 31 * result + (subscriberCycle != null ? subscriberCycle.hashCode() : 0);
		result = 31 * result + (customDate != null ? customDate.hashCode() : 0);
		result = 31 * result + (subscriptionDate != null ? subscriptionDate.hashCode() : 0);
		result = 31 * result + (conditions != null ? conditions.hashCode() : 0);
		return result;
	}
}
