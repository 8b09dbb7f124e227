/*
 * Answers permission questions against the user's Permissions currently held by the data
 * container, where a name counts as granted if it appears in either the old or the new permission
 * set. isGrantedAnyOf and isGranted are the two primitives; the other checks combine them, usually
 * treating a write permission as also granting read. Permissions are read again on every call, so
 * the answers follow whatever the container currently holds.
 */
package com.melmeren.getresponse.managers;

import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.account.Permissions;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class PermissionManager extends Manager {

    /**
     * True as soon as one name is granted. It is false when permissions are not loaded or when no
     * names are passed.
     */
    public boolean isGrantedAnyOf(String... permissions) {
        Permissions userPermissions = data.getPermissionsObserver().get();
        if (userPermissions != null) {
            for (String p : permissions) {
                if (userPermissions.containsPermission(p) || userPermissions.containsNewPermission(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only if every name is granted, so passing no names with permissions loaded gives true.
     * When permissions are not loaded it gives false.
     */
    public boolean isGranted(String... permissions) {
        Permissions userPermissions = data.getPermissionsObserver().get();
        if (userPermissions != null) {
            for (String p : permissions) {
                if (!(userPermissions.containsPermission(p) || userPermissions.containsNewPermission(p))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The exact negation of isGranted, so it also returns true while permissions are not loaded.
     */
    public boolean isForbidden(String... permissions) {
        return !isGranted(permissions);
    }

    public boolean shouldShowAutofunnel() {
        return isGranted("auto_funnel_modify");
    }

    public boolean isGrantedWriteEmailAnalytics() {
        return isGranted("write/statistics_email_analytics");
    }

    /**
     * Either the read or the write permission grants read access.
     */
    public boolean isGrantedReadEmailAnalytics() {
        return isGrantedAnyOf("read/statistics_email_analytics", "write/statistics_email_analytics");
    }

    public boolean isGrantedReadManageBroadcast() {
        return isGrantedAnyOf("read/manage_broadcast", "write/manage_broadcast");
    }

    public boolean isGrantedReadSearchContacts() {
        return isGrantedAnyOf("read/search_contacts", "write/search_contacts");
    }

    public boolean isGrantedReadManageAutoresponders() {
        return isGrantedAnyOf("read/manage_autoresponders", "write/manage_autoresponders");
    }

    public boolean isGrantedWriteManageAutoresponders() {
        return isGranted("write/manage_autoresponders");
    }

    public boolean shouldShowNewsletters() {
        return isGrantedReadManageBroadcast() || isGrantedReadEmailAnalytics();
    }

    public boolean shouldShowAutoresponders() {
        return isGrantedReadManageAutoresponders() || isGrantedReadEmailAnalytics();
    }

    public boolean shouldShowAutomation() {
        return isGranted("write/automation");
    }

    /**
     * Autoresponders are also fetched for the add-contact panel, even when they are not shown.
     */
    public boolean shouldDownloadAutoresponders() {
        return shouldShowAutoresponders() || isGranted("write/add_contact_panel");
    }

    /**
     * Newsletters are also fetched when the user can modify autoresponders, even if the newsletter
     * screens stay hidden.
     */
    public boolean shouldDownloadNewsletters() {
        return shouldShowNewsletters() || isGranted("write/manage_autoresponders");
    }

    public boolean shouldDownloadCustomFields() {
        return isGrantedAnyOf("write/custom_fields", "write/add_contact_panel");
    }

    /**
     * Sending newsletters implies access to from fields.
     */
    public boolean shouldDownloadFromFields() {
        return isGranted("read/my_from_fields") || hasPermissionToSendNewsletter();
    }

    public boolean hasPermissionToDetails(Message msg) {
        // && binds tighter than ||, so each message type is paired with its own read check. The
        // call goes through the inherited permissionManager field rather than this.
        return msg instanceof Newsletter && permissionManager.isGrantedReadManageBroadcast() || msg instanceof Autoresponder && permissionManager.isGrantedReadManageAutoresponders();
    }

    public boolean hasPermissionToSendNewsletter() {
        // Both permissions are required.
        return isGranted("write/manage_broadcast", "write/message_send");
    }
}
