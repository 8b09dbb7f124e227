/*
 * Publishes and withdraws three home-screen shortcuts for a logged-in user: search, add contact
 * and new message. Each shortcut is built only on API 25 and later, opens RouteActivity_ with
 * ACTION_VIEW, and carries a persisted start-screen description naming the fragment to show on the
 * dashboard. addLoggedUserShortcuts and removeLoggedUserShortcuts share the three ID constants, so
 * both calls act on the same set.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.fragments.contacts.add.AddContactFragment_;
import com.melmeren.getresponse.fragments.dashboards.GlobalSearchFragment_;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment_;
import com.melmeren.getresponse.models.StartScreenInfoPersistable;

import java.util.Arrays;
import java.util.Collections;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppShortcutManager {

    /**
     * Shortcut IDs are the keys the launcher stores, so changing one would leave the old shortcut
     * published where removeLoggedUserShortcuts no longer reaches it.
     */
    private static final String ID_SEARCH = "search";

    private static final String ID_ADD_CONTACT = "add_contact";

    private static final String ID_NEW_MESSAGE = "new_message";

    @RootContext
    Context context;


    /**
     * Registers the three shortcuts one at a time; below API 25 each call does nothing, so this
     * whole method has no effect there.
     */
    public void addLoggedUserShortcuts() {
        addShortcut(ID_SEARCH, R.string.search, R.drawable.ic_shortcut_search,
                StartScreenInfoPersistable.newBuilder()
                        .fragment(GlobalSearchFragment_.class)
                        .runDashboard()
                        .build());

        addShortcut(ID_ADD_CONTACT, R.string.add_contact, R.drawable.ic_shortcut_add_contact,
                StartScreenInfoPersistable.newBuilder()
                        .fragment(AddContactFragment_.class)
                        .runDashboard()
                        .build());

        addShortcut(ID_NEW_MESSAGE, R.string.new_message, R.drawable.ic_shortcut_new_newsletter,
                StartScreenInfoPersistable.newBuilder()
                        .fragment(Step1NewsletterHeaderFragment_.class)
                        .runDashboard()
                        .build());
    }

    public void removeLoggedUserShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1); older devices never received the
        // shortcuts, so there is nothing to remove.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            shortcutManager.removeDynamicShortcuts(Arrays.asList(ID_SEARCH, ID_ADD_CONTACT, ID_NEW_MESSAGE));
        }
    }

    /**
     * Passes the same string resource for both the short and the long label.
     */
    private void addShortcut(String id, @StringRes int label,
                             @DrawableRes int icon, StartScreenInfoPersistable persistable) {
        addShortcut(id, label, label, icon, persistable);
    }

    private void addShortcut(String id, @StringRes int shortLabel, @StringRes int longLabel,
                             @DrawableRes int icon, StartScreenInfoPersistable persistable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutInfo shortcut = new ShortcutInfo.Builder(context, id)
                    .setShortLabel(context.getString(shortLabel))
                    .setLongLabel(context.getString(longLabel))
                    .setIcon(Icon.createWithResource(context, icon))
                    .setIntent(createIntent(persistable))
                    .build();

            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // Adding with an ID that is already published updates that shortcut, so calling
            // addLoggedUserShortcuts again does not create duplicates.
            shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcut));
        }
    }

    /**
     * Shortcut intents need an action and may carry only persistable extras, hence ACTION_VIEW and
     * the start-screen info converted to a PersistableBundle, a type available from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Intent createIntent(StartScreenInfoPersistable persistable) {
        return RouteActivity_.intent(context)
                .persistableStartScreenInfo(persistable.toPersistableBundle())
                .action(Intent.ACTION_VIEW)
                .get();
    }

}
