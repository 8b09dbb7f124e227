/*
 * Describes a saved contact search: the fields inherited from SearchEnvelope, plus a name,
 * creation time, identifier and link, all set and read through plain accessors with no checks.
 */
package com.melmeren.getresponse.api.rest.models.contacts;

import org.joda.time.LocalDateTime;

public class SavedSearch extends SearchEnvelope {
	
	private static final long serialVersionUID = -85530208735019190L;

	private String name;
	/**
	 * Joda-Time LocalDateTime keeps no time zone with the creation time.
	 */
	private LocalDateTime createdOn;
	private String searchContactId;
	private String href;
	
	public String getSearchContactId() {
		return searchContactId;
	}

	public String getName() {
		return name;
	}

	public LocalDateTime getCreatedOn() {
		return createdOn;
	}

	public String getHref() {
		return href;
	}

	public void setSearchContactId(String searchContactId) {
		this.searchContactId = searchContactId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreatedOn(LocalDateTime createdOn) {
		this.createdOn = createdOn;
	}

	public void setHref(String href) {
		this.href = href;
	}

	

}
