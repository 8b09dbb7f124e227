/*
 * Drawer header view that shows the signed-in account's name, email and gravatar together with the
 * current campaign name, and opens the account, campaign list or campaign settings screens when
 * tapped. The views and managers are filled in by AndroidAnnotations before init runs, and init
 * first shows the stored login in both the name and email labels. While the view is attached, it
 * listens to the account and current-campaign observables of the shared DataContainer and
 * refreshes the labels on each change. Each click handler builds a fragment and hands it to the
 * drawer's MenuFragment, then hides the menu through MainActivity when open returns false.
 */
package com.melmeren.getresponse.views.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.observers.WrapperObserver;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.account.Account;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.account.AccountFragment;
import com.melmeren.getresponse.fragments.account.AccountFragment_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.campaigns.CampaignsFragment_;
import com.melmeren.getresponse.fragments.campaigns.settings.CampaignSettings;
import com.melmeren.getresponse.fragments.campaigns.settings.CampaignSettings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.managers.PermissionManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.header_menu_drawer)
public class MenuHeader extends FrameLayout {

    private static final int GRAVATAR_SIZE_DP = 30;
    @ViewById(R.id.navigation_drawer_account_name)
    TextView accountNameView;

    @ViewById(R.id.navigation_drawer_account_email)
    TextView emailView;

    @ViewById(R.id.navigation_drawer_campaign_name)
    TextView campNameView;

    @ViewById(R.id.campaign_settings)
    View campSettingsView;

    @ViewById(R.id.navigation_drawer_account_container)
    View accountContainerView;

    /**
     * Taken from the hosting activity's support fragment manager; it is null when the view's
     * context is not a FragmentActivity.
     */
    @FragmentById(R.id.navigation_drawer)
    MenuFragment mMenuFragment;

    @Bean
    PermissionManager permissionManager;

    @ViewById(R.id.menu_gravatar_image)
    ImageView gravatarImage;

    @Bean
    ImageManager imageManager;

    @Bean
    DataContainer data;

    @Pref
    Settings_ settings;

    @Bean
    CampaignsManager campaignsManager;

    public MenuHeader(Context context) {
        this(context, null);
    }

    public MenuHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    protected void init() {
        // Only the stored login is known at this point, so it fills both the name and the email
        // slot until the account observer supplies the real full name and email.
        showUserInfo(settings.login().get(), settings.login().get());
    }

    private void showUserInfo(String email, String accountName) {
        accountNameView.setText(accountName);
        emailView.setText(email);
        // The email doubles as the gravatar lookup key, requested at GRAVATAR_SIZE_DP together
        // with the account-circle drawable resource.
        imageManager.showGravatar(email, gravatarImage, GRAVATAR_SIZE_DP, R.drawable.ic_account_circle_white);
    }

    @SuppressLint("SetTextI18n")
    private void currentCampaignChanged(Campaign campaign) {
        // Concatenating the name with " >" is why the SetTextI18n lint warning is suppressed on
        // this method.
        campNameView.setText(campaign.getName() + " >");
        // GONE rather than INVISIBLE, so the settings shortcut takes no space while
        // CampaignsManager reports the all-campaigns selection as current.
        campSettingsView.setVisibility(campaignsManager.isCurrentCampIsAllCamp() ? GONE : VISIBLE);
    }

    /**
     * Both observers are held in fields so that the same instances can be removed in
     * onDetachedFromWindow; a new lambda there would not match the registered one.
     */
    private WrapperObserver<Account> accountObserver = (account) -> accountObserverChanged(account);

    private WrapperObserver<Campaign> currentCampaignObserver = (campaign) -> currentCampaignChanged(campaign);

    public void accountObserverChanged(Account account) {
        showUserInfo(account.getEmail(), account.getFullName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means a detached header stops receiving
        // updates. notifyNow pushes the current values at once, so the labels are right without
        // waiting for the next change.
        data.getAccountObserver().addObserver(accountObserver).notifyNow();
        data.getCurrentCampaign().addObserver(currentCampaignObserver).notifyNow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        data.getAccountObserver().deleteObserver(accountObserver);
        data.getCurrentCampaign().deleteObserver(currentCampaignObserver);
    }

    @Click(R.id.campaign_settings)
    void campaignSettingsClick() {
        // Without the write/edit_account_details permission the tap is silently ignored.
        if (permissionManager.isGranted("write/edit_account_details")) {
            MainActivity activity = (MainActivity) getContext();
            CampaignSettings fragment = CampaignSettings_.builder().build();
            // The cast requires the view to sit inside a MainActivity; the menu is hidden only
            // when MenuFragment.open returns false.
            if (!mMenuFragment.open(fragment, true, MenuFragment.DRAWER_TOGGLE_DELAY)) {
                activity.hideMenu();
            }
        }
    }

    @Click(R.id.navigation_drawer_campaign_name)
    void campaignChangeClick() {
        MainActivity activity = (MainActivity) getContext();
        BaseAAFragment fragment = CampaignsFragment_.builder().build();
        // Gives the campaign list a reference back to the menu fragment, with request code 0.
        fragment.setTargetFragment(mMenuFragment, 0);
        if (!mMenuFragment.open(fragment, true, MenuFragment.DRAWER_TOGGLE_DELAY)) {
            activity.hideMenu();
        }
    }

    @Click(R.id.navigation_drawer_account_container)
    void accountClick() {
        // Sub-users never reach the account screen, and other users also need
        // write/edit_account_details. userType must be non-null because equals is called on it.
        if (!settings.userType().get().equals("subuser") && permissionManager.isGranted("write/edit_account_details")) {
            MainActivity activity = (MainActivity) getContext();
            AccountFragment fragment = AccountFragment_.builder().build();
            if (!mMenuFragment.open(fragment, true, MenuFragment.DRAWER_TOGGLE_DELAY)) {
                activity.hideMenu();
            }
        }
    }

    /**
     * The value is applied directly as alpha to the account block and the campaign name, so it
     * belongs in 0..1. For example, 0.5 leaves both half transparent.
     */
    public void setContentAlpha(float offset) {
        accountContainerView.setAlpha(offset);
        campNameView.setAlpha(offset);
    }
}
