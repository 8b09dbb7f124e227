// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The body of a contact search, sections combined
 * by sectionLogicOperator; only subscribed contacts are searched.
 */
public class SearchEnvelope implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> subscribersType = new LinkedList<>(Collections.singletonList("subscribed"));
    private LogicOperator sectionLogicOperator = LogicOperator.OR;
    private List<SearchSection> section = new LinkedList<>();

    public List<SearchSection> getSection() {
        return section;
    }

    public void addSection(SearchSection searchSection) {
        section.add(searchSection);
    }

    public LogicOperator getSectionLogicOperator() {
        return sectionLogicOperator;
    }

    public void setSectionLogicOperator(LogicOperator sectionLogicOperator) {
        this.sectionLogicOperator = sectionLogicOperator;
    }
}
