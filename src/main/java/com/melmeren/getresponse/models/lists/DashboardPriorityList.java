package com.melmeren.getresponse.models.lists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ids of the dashboard cards in the order the user chose (persisted with PersistUtils).
 */
public class DashboardPriorityList extends ArrayList<String> implements Serializable {

    private static final long serialVersionUID = 1L;
}
