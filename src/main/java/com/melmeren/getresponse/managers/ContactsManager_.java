/*
 * Keeps one process-wide ContactsManager on the application context. init_ fills its
 * collaborators, including the campaigns manager, and then runs prepareAdapters.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsManager_
    extends ContactsManager
{

    private Context context_;
    private static ContactsManager_ instance_;

    private ContactsManager_(Context context) {
        context_ = context;
    }

    public static ContactsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null during wiring and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new ContactsManager_(applicationContext);
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        // dataContainer and data both come from DataContainer_.getInstance_ with the same context;
        // the count methods read one field or the other.
        dataContainer = DataContainer_.getInstance_(context_);
        campaignsManager = CampaignsManager_.getInstance_(context_);
        context = context_;
        // prepareAdapters runs last, after every field is assigned, and fills the first-open map.
        prepareAdapters();
    }

}
