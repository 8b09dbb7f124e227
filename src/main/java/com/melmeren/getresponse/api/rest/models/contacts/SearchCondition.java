/*
 * One filter rule within a contact search. It is built either from a condition type with an
 * operator pair or from a condition type with a subscription method. Optional string fields
 * (value, scope, clickTrackId) can be filled in afterwards through setters. equals and hashCode
 * cover all eight fields, so conditions act as value objects inside lists and sets.
 */
package com.melmeren.getresponse.api.rest.models.contacts;

import java.io.Serializable;

public class SearchCondition implements Serializable{
	
	private static final long serialVersionUID = -493723998673102544L;

	private ConditionType conditionType;
	private OperatorType operatorType;
	private Operator operator;
	
	private SubscriptionMethod method;
	/**
	 * Has no getter or setter. Only the subscription-method constructor assigns it, yet equals and
	 * hashCode still include it.
	 */
	private String webformType;
	
	private String value;
	private String scope;
	private String clickTrackId;
	
	/**
	 * Creates an operator-based condition and leaves method and webformType null.
	 */
	public SearchCondition(ConditionType conditionType, OperatorType operatorType, Operator operator) {
		super();
		this.conditionType = conditionType;
		this.operatorType = operatorType;
		this.operator = operator;
	}
	
	/**
	 * method must be non-null, because method.equals is called on it. Only WEBFORM sets
	 * webformType to "webformsv2"; every other method leaves webformType null.
	 */
	public SearchCondition(ConditionType conditionType, SubscriptionMethod method) {
		super();
		this.conditionType = conditionType;
		this.method = method;
		if(method.equals(SubscriptionMethod.WEBFORM)){
			webformType="webformsv2";
		}
	}
	
	/**
	 * Leaves every field null; the values come only through the setters. method and webformType
	 * cannot be set this way.
	 */
	public SearchCondition(){
		
	}

	public ConditionType getConditionType() {
		return conditionType;
	}

	public void setConditionType(ConditionType conditionType) {
		this.conditionType = conditionType;
	}

	public OperatorType getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(OperatorType operatorType) {
		this.operatorType = operatorType;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getClickTrackId() {
		return clickTrackId;
	}

	public void setClickTrackId(String clickTrackId) {
		this.clickTrackId = clickTrackId;
	}

	/**
	 * There is no matching setter, so method changes only when a constructor assigns it.
	 */
	public SubscriptionMethod getMethod() {
		return method;
	}

	/**
	 * Enum fields are compared by identity and string fields with a null-safe equals. The getClass
	 * test means an instance of a subclass is never equal to a plain SearchCondition.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SearchCondition that = (SearchCondition) o;

		if (conditionType != that.conditionType) return false;
		if (operatorType != that.operatorType) return false;
		if (operator != that.operator) return false;
		if (method != that.method) return false;
		if (webformType != null ? !webformType.equals(that.webformType) : that.webformType != null) return false;
		if (value != null ? !value.equals(that.value) : that.value != null) return false;
		if (scope != null ? !scope.equals(that.scope) : that.scope != null) return false;
		return clickTrackId != null ? clickTrackId.equals(that.clickTrackId) : that.clickTrackId == null;

	}

	/**
	 * Folds the same eight fields as equals, multiplying by 31 at each step and using 0 for a null
	 * field. Objects that are equal therefore get equal hash codes.
	 */
	@Override
	public int hashCode() {
		int result = conditionType != null ? conditionType.hashCode() : 0;
		result = 31 * result + (operatorType != null ? operatorType.hashCode() : 0);
		result = 31 * result + (operator != null ? operator.hashCode() : 0);
		result = 31 * result + (method != null ? method.hashCode() : 0);
		result = 31 * result + (webformType != null ? webformType.hashCode() : 0);
		result = 31 * result + (value != null ? value.hashCode() : 0);
		result = 31 * result + (scope != null ? scope.hashCode() : 0);
		result = 31 * result + (clickTrackId != null ? clickTrackId.hashCode() : 0);
		return result;
	}
	
	
	
	

}
