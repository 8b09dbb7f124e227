// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

import java.io.Serializable;

/**
 * Message opens by e-mail client, desktop and mobile.
 */
public class ClientStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private ClientStatistic desktop;

    private ClientStatistic mobile;

    public ClientStatistic getDesktop() {
        return desktop;
    }

    public ClientStatistic getMobile() {
        return mobile;
    }
}
