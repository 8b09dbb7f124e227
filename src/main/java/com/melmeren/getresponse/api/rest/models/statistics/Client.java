// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

import java.io.Serializable;

/**
 * Opens in one e-mail client.
 */
public class Client implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Integer openCount;

    public String getName() {
        return name;
    }

    public Integer getOpenCount() {
        return openCount;
    }
}
