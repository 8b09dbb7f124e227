package com.melmeren.getresponse.models.lists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ids of the forms pinned to the dashboard (persisted with PersistUtils).
 */
public class FormPinList extends ArrayList<String> implements Serializable {

    private static final long serialVersionUID = 1L;
}
