/*
 * Filter screen with seven checkboxes, one for each activity type, backed by flags in
 * AccountActivitySettings_. init copies each stored flag into its checkbox once the views are
 * bound. The Done menu entry writes every checkbox back to its flag, reloads any
 * DashboardFragment_ and AccountActivityFragment_ that findFragment locates, and then goes back.
 * Changes to the checkboxes are stored only when Done is pressed.
 */
package com.melmeren.getresponse.fragments.account_activity;

import android.widget.CheckBox;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.AccountActivitySettings_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@GA(value = "Account Activity Settings")
@Subtitle(R.string.empty)
@Title(R.string.account_activity_settings)
@EFragment(R.layout.fragment_account_activity_settings)
@OptionsMenu(R.menu.done)
public class AccountActivitySettingsFragment extends BaseAAFragment {

    @ViewById(R.id.filter_newsletters)
    CheckBox newslettersView;

    @ViewById(R.id.filter_autoresponders)
    CheckBox autorespondersView;

    @ViewById(R.id.filter_forms)
    CheckBox formsView;

    @ViewById(R.id.filter_landing_pages)
    CheckBox landingPageView;

    @ViewById(R.id.filter_webinars)
    CheckBox webinarsView;

    @ViewById(R.id.filter_contacts)
    CheckBox contactsView;

    @ViewById(R.id.filter_automation)
    CheckBox automationView;


    /**
     * Preference accessor; init and saveSettings must pair each checkbox with the same flag, or a
     * filter would read one key and save another.
     */
    @Pref
    AccountActivitySettings_ accountActivitySettings;

    @AfterViews
    protected void init() {
        // Each get returns the stored flag, or the preference's default when nothing has been
        // saved yet.
        newslettersView.setChecked(accountActivitySettings.newslettersEnabled().get());
        autorespondersView.setChecked(accountActivitySettings.autorespondersEnabled().get());
        formsView.setChecked(accountActivitySettings.formsEnabled().get());
        landingPageView.setChecked(accountActivitySettings.landingPagesEnabled().get());
        webinarsView.setChecked(accountActivitySettings.webinarsEnabled().get());
        contactsView.setChecked(accountActivitySettings.contactsEnabled().get());
        automationView.setChecked(accountActivitySettings.automationEnabled().get());
    }

    @OptionsItem(R.id.menu_done)
    protected void doneClick() {
        // Settings are saved first so the screens reload after the new flags are stored, and
        // back() comes last because it leaves this screen.
        saveSettings();
        reloadFragments();
        back();
    }

    private void reloadFragments() {
        // The lookup uses the subclass type, and each reload is skipped when findFragment returns
        // null.
        DashboardFragment dashboardFragment = findFragment(DashboardFragment_.class);
        if (dashboardFragment != null) {
            dashboardFragment.reload();
        }

        AccountActivityFragment accountActivityFragment = findFragment(AccountActivityFragment_.class);
        if (accountActivityFragment != null) {
            accountActivityFragment.reload();
        }
    }

    /**
     * Writes all seven flags from the current checkbox states, whether or not they changed.
     */
    private void saveSettings() {
        accountActivitySettings.newslettersEnabled().put(newslettersView.isChecked());
        accountActivitySettings.autorespondersEnabled().put(autorespondersView.isChecked());
        accountActivitySettings.formsEnabled().put(formsView.isChecked());
        accountActivitySettings.landingPagesEnabled().put(landingPageView.isChecked());
        accountActivitySettings.webinarsEnabled().put(webinarsView.isChecked());
        accountActivitySettings.contactsEnabled().put(contactsView.isChecked());
        accountActivitySettings.automationEnabled().put(automationView.isChecked());
    }
}
