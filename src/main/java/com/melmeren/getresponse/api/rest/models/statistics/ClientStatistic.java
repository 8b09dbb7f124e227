// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

import java.io.Serializable;
import java.util.List;

/**
 * Opens of one device class, split by client.
 */
public class ClientStatistic implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalMessageOpens;

    private List<Client> clients;

    public int getTotalMessageOpens() {
        return totalMessageOpens;
    }

    public List<Client> getClients() {
        return clients;
    }
}
