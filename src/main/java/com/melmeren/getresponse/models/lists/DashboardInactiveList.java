package com.melmeren.getresponse.models.lists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ids of the dashboard cards the user switched off (persisted with PersistUtils).
 */
public class DashboardInactiveList extends ArrayList<String> implements Serializable {

    private static final long serialVersionUID = 1L;
}
