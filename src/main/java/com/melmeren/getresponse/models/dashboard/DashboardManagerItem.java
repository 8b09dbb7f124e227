/*
 * Describes one configurable dashboard entry: its id, an int name, a default priority, whether it
 * starts active, a permission check and an optional description supplier. Callers can ask an item
 * whether it may be shown for a given PermissionManager and fetch its description for a Context.
 * Items sort in ascending order of default priority, which the PRIORITY_ constants supply.
 */
package com.melmeren.getresponse.models.dashboard;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.managers.PermissionManager;

public class DashboardManagerItem implements Comparable<DashboardManagerItem> {

    /**
     * Decides from the PermissionManager whether the item may be offered; each item brings its own
     * rule.
     */
    public interface PermissionChecker {
        boolean isPermitted(PermissionManager permissionManager);
    }

    /**
     * Builds the item's description text for a Context, so the text can be resolved when it is
     * needed rather than when the item is built.
     */
    public interface ItemDescriptor {
        String getDesc(Context context);
    }

    /**
     * Default ordering values; lower numbers sort first, and the 999 for account limits leaves
     * room for entries after position 9.
     */
    public static int PRIORITY_LAST_MESSAGE = 0;
    public static int PRIORITY_LIST_GROWTH = 1;
    public static int PRIORITY_CAMPAIGN_SUMMARY = 2;
    public static int PRIORITY_NEXT_MESSAGE = 3;
    public static int PRIORITY_AUTORESPONDER = 4;
    public static int PRIORITY_LANDING_PAGE = 5;
    public static int PRIORITY_FORM = 6;
    public static int PRIORITY_LAST_SUBSCRIBERS = 7;
    public static int PRIORITY_BLOG = 8;
    public static int PRIORITY_ACCOUNT_ACTIVITY = 9;
    public static int PRIORITY_ACCOUNT_LIMITS = 999;


    private boolean itemDefaultActive;

    private String id;
    private PermissionChecker permissionChecker;
    private int name;

    private ItemDescriptor itemDescriptor;
    private int defaultPriority;

    /**
     * Both shorter constructors chain to the full one with no descriptor and itemDefaultActive set
     * to true.
     */
    public DashboardManagerItem(String id, int name, int defaultPriority, PermissionChecker
            permissionChecker) {
        this(id, name, defaultPriority, permissionChecker, null, true);
    }

    public DashboardManagerItem(String id, int name, int defaultPriority, PermissionChecker
            permissionChecker, ItemDescriptor itemDescriptor) {
        this(id, name, defaultPriority, permissionChecker, itemDescriptor, true);
    }

    public DashboardManagerItem(String id, int name, int defaultPriority, PermissionChecker permissionChecker,
            ItemDescriptor itemDescriptor, boolean itemDefaultActive) {
        this.id = id;
        this.name = name;
        this.defaultPriority = defaultPriority;
        this.permissionChecker = permissionChecker;
        // Missing descriptor falls back to one that yields no description
        this.itemDescriptor = itemDescriptor == null ? (context) -> null : itemDescriptor;
        this.itemDefaultActive = itemDefaultActive;
    }

    public String getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public boolean isItemDefaultActive() {
        return itemDefaultActive;
    }

    public int getDefaultPriority() {
        return defaultPriority;
    }


    /**
     * Delegates entirely to the checker given at construction.
     */
    public boolean isPermitted(PermissionManager permissionManager) {
        return permissionChecker.isPermitted(permissionManager);
    }

    /**
     * Ascending by defaultPriority, compared as boxed Integer values, so an item at
     * PRIORITY_LAST_MESSAGE (0) sorts before one at PRIORITY_ACCOUNT_LIMITS (999); items with
     * equal priority compare as 0.
     */
    @Override
    public int compareTo(@NonNull DashboardManagerItem o) {
        return ((Integer)defaultPriority).compareTo(o.defaultPriority);
    }

    /**
     * Returns null for items built without a descriptor.
     */
    public String getDesc(Context context) {
        return itemDescriptor.getDesc(context);
    }
}
