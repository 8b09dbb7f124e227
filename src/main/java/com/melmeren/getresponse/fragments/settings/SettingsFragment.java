/*
 * Settings screen that shows the app version and a remember-me switch stored in settings, plus
 * rows that open web pages, the attributions list, notifications, a support email, logout and user
 * switching. onCreateView wraps the fragment_settings layout through the base class. After views
 * are bound, start fills in values, hides the viewHiddenOn360 group, and shows the switch-user row
 * only when loginManager reports multi-user support. Most click handlers delegate navigation to
 * the main activity through openFragment with true as the second argument. SettingsFragment_
 * assigns the beans and views before start or any click handler can run.
 */
package com.melmeren.getresponse.fragments.settings;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.web.WebViewFragment_;
import com.melmeren.getresponse.managers.FirebaseManager;
import com.melmeren.getresponse.managers.LoginManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.android.AppUtils;
import com.melmeren.getresponse.utils.android.IntentUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@Title(R.string.settings)
@Subtitle(R.string.empty)
@GA("Settings")
@EFragment
public class SettingsFragment extends BaseAAFragment {

    @ViewById(R.id.settings_version)
    protected TextView versionView;
    @ViewById(R.id.settings_remember_me)
    protected SwitchCompat rememberMeView;

    @ViewById(R.id.settings_push_notifications)
    protected SwitchCompat pushNotificationsView;

    @ViewById(R.id.settings_notification_container)
    protected ViewGroup notificationContainerView;

    @ViewById(R.id.settings_push_details)
    protected ViewGroup notificationDetailsContainerView;

    @ViewById(R.id.settings_switch_user)
    protected View switchUser;

    @ViewById(R.id.settings_switch_user_divider)
    protected View switchUserDivider;

    @ViewById(R.id.settings_push_newsletters_statistics)
    protected CheckBox notificationNewslettersView;

    @ViewById(R.id.settings_push_info)
    protected CheckBox notificationInfoView;

    /**
     * SettingsFragment_ collects these views in this id order and skips any id missing from the
     * layout, so the list can hold fewer than five views.
     */
    @ViewsById({
            R.id.settings_privacy_policy,
            R.id.settings_user_agreement,
            R.id.settings_support_container,
            R.id.settings_send_email,
            R.id.divider_hidden_on_360
    })
    protected List<View> viewHiddenOn360;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SettingsFragment_ keeps the wrapped result as the root for every id lookup. If it is
        // null, every bound view is null.
        return wrapView(inflater, container, R.layout.fragment_settings);
    }

    @AfterViews
    protected void start() {
        versionView.setText(AppUtils.appShortVersionName(getActivity()));
        // setChecked runs before the listener is attached, so loading the stored value is not
        // written straight back. After that, every toggle writes to settings.rememberMe().
        rememberMeView.setChecked(settings.rememberMe().get());
        rememberMeView.setOnCheckedChangeListener((compoundButton, b) -> settings.rememberMe().put(b));
        // isUserAMonkey is true while the monkey test tool drives the UI; the switch is then
        // disabled, so automated taps cannot change the stored preference.
        rememberMeView.setEnabled(!ActivityManager.isUserAMonkey());

        // The switch-user row and its divider stay hidden unless multi-user support turns them
        // visible below.
        int visibility = View.GONE;

        // Each view in the group is hidden on every start, with no condition.
        for (View view : viewHiddenOn360) {
            view.setVisibility(View.GONE);
        }

        if (loginManager.isMultiUserSupported()) {
            visibility = View.VISIBLE;
        }

        switchUser.setVisibility(visibility);
        switchUserDivider.setVisibility(visibility);

    }

    /**
     * These beans are assigned in SettingsFragment_.init_ during onCreate, so they exist before
     * any click can arrive.
     */
    @Bean
    protected FirebaseManager firebaseManager;

    @Bean
    protected IntentUtils intentUtils;

    @Bean
    protected LoginManager loginManager;

    /**
     * The URL is read from firebaseManager when the row is clicked, not when the screen opens.
     */
    @Click(R.id.settings_privacy_policy)
    protected void privacyPolicyClick() {
        getMainActivity().openFragment(
                WebViewFragment_
                        .builder()
                        .url(firebaseManager.getPrivacyPolicyUrl())
                        .title(getString(R.string.privacy_policy))
                        .build(), true);
    }

    @Click(R.id.settings_user_agreement)
    protected void userAgreementClick() {
        getMainActivity().openFragment(
                WebViewFragment_
                        .builder()
                        .url(firebaseManager.getTermsUrl())
                        .title(getString(R.string.user_agreement))
                        .build(), true);
    }

    @Click(R.id.settings_attributions)
    protected void attributionsClick() {
        getMainActivity().openFragment(AttributionsFragment_.builder().build(), true);
    }

    @Click(R.id.settings_send_email)
    protected void sendEmailClick() {
        // The analytics event is sent before the email attempt and whether or not that attempt
        // succeeds.
        analyticsUtils.sendEvent(getScreenName(), GACategory.SEARCH_ACTION, GAAction.BUTTON_PRESS, "supportEmail");
        // The body opens with two newlines, leaving empty space above the diagnostic lines: the
        // user line with the stored login, the app version line, then AppUtils.phoneInfo().
        String content = "\n\nuser: " + settings.login().get() + "\n";
        content += "GetResponse: " + AppUtils.appShortVersionName(getActivity()) + "\n";
        content += AppUtils.phoneInfo();

        // A false result from intentUtils.email leads to an error toast instead of silently doing
        // nothing.
        if (!intentUtils.email(getString(R.string.gr_email), content)) {
            toastUtils.showError(R.string.there_are_no_email_clients);
        }
    }

    @Click(R.id.settings_logout)
    protected void logoutClick() {
        getMainActivity().logOut();
    }

    @Click(R.id.settings_switch_user)
    protected void switchUser() {
        getMainActivity().switchUserSettings();
    }

    @Click(R.id.settings_notifications)
    protected void openNotifications() {
        getMainActivity().openFragment(SettingsNotificationsFragment_.builder().build(), true);
    }
}
