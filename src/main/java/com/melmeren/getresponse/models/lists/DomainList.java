package com.melmeren.getresponse.models.lists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Enterprise domains typed at login, offered again next time (persisted with PersistUtils).
 */
public class DomainList extends ArrayList<String> implements Serializable {

    private static final long serialVersionUID = 1L;
}
