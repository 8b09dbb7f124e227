package com.melmeren.getresponse.models.lists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ids of the landing pages pinned to the dashboard (persisted with PersistUtils).
 */
public class LandingPagePinList extends ArrayList<String> implements Serializable {

    private static final long serialVersionUID = 1L;
}
