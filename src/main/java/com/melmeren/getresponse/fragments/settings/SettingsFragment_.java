/*
 * Concrete subclass of SettingsFragment that assigns its injected fields and binds its views and
 * click handlers through the AndroidAnnotations runtime. During creation, onCreate swaps in this
 * fragment's notifier. init_ then sets every base field and bean and registers for view changes,
 * after which super.onCreate runs and the old notifier is restored. onCreateView stores whatever
 * the superclass returns. onViewCreated fires onViewChanged, which looks up each field inside that
 * root, builds the viewHiddenOn360 list, attaches click listeners and finally calls start.
 * onDestroyView releases the root and the single-view fields.
 */
package com.melmeren.getresponse.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.FirebaseManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LoginManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.IntentUtils_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Title(R.string.settings)
@Subtitle(R.string.empty)
@GA("Settings")
public final class SettingsFragment_
        extends SettingsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root for internalFindViewById, set in onCreateView and cleared in onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call in init_ land on this fragment's
        // own notifier. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflate here: the annotation names no layout, so a null from super
        // leaves contentView_ null and every later lookup returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only views are cleared; the injected beans stay assigned for the fragment's lifetime.
        versionView = null;
        rememberMeView = null;
        pushNotificationsView = null;
        notificationContainerView = null;
        notificationDetailsContainerView = null;
        switchUser = null;
        switchUserDivider = null;
        notificationNewslettersView = null;
        notificationInfoView = null;
    }

    /**
     * The fields shared with the attributions fragment come first, followed by the three beans
     * SettingsFragment declares itself: intentUtils, loginManager and firebaseManager.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        intentUtils = IntentUtils_.getInstance_(getActivity());
        loginManager = LoginManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Single-view fields are bound first, so later steps such as the switch-user listener can
     * reuse them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        versionView = (TextView) hasViews.internalFindViewById(R.id.settings_version);
        rememberMeView = (SwitchCompat) hasViews.internalFindViewById(R.id.settings_remember_me);
        pushNotificationsView = (SwitchCompat) hasViews.internalFindViewById(R.id.settings_push_notifications);
        notificationContainerView = (ViewGroup) hasViews.internalFindViewById(R.id.settings_notification_container);
        notificationDetailsContainerView = (ViewGroup) hasViews.internalFindViewById(R.id.settings_push_details);
        switchUser = hasViews.internalFindViewById(R.id.settings_switch_user);
        switchUserDivider = hasViews.internalFindViewById(R.id.settings_switch_user_divider);
        notificationNewslettersView = (CheckBox) hasViews.internalFindViewById(R.id.settings_push_newsletters_statistics);
        notificationInfoView = (CheckBox) hasViews.internalFindViewById(R.id.settings_push_info);
        // The hidden group is filled in the annotation's id order, and each id not found in the
        // layout is skipped.
        final java.util.List<View> _viewsById = new ArrayList<View>();
        View view;
        view = hasViews.internalFindViewById(R.id.settings_privacy_policy);
        if (view != null) {
            _viewsById.add(view);
            // A view can sit in the hidden group and still get a listener. start hides it, but the
            // listener stays attached.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    privacyPolicyClick();
                }
            }
            );
        }
        view = hasViews.internalFindViewById(R.id.settings_user_agreement);
        if (view != null) {
            _viewsById.add(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    userAgreementClick();
                }
            }
            );
        }
        // The support container and the divider only join the hidden group; they get no click
        // handler.
        view = hasViews.internalFindViewById(R.id.settings_support_container);
        if (view != null) {
            _viewsById.add(view);
        }
        view = hasViews.internalFindViewById(R.id.settings_send_email);
        if (view != null) {
            _viewsById.add(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    sendEmailClick();
                }
            }
            );
        }
        view = hasViews.internalFindViewById(R.id.divider_hidden_on_360);
        if (view != null) {
            _viewsById.add(view);
        }
        // Attributions and logout are not in the hidden group; they only get click listeners.
        view = hasViews.internalFindViewById(R.id.settings_attributions);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    attributionsClick();
                }
            }
            );
        }
        view = hasViews.internalFindViewById(R.id.settings_logout);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    logoutClick();
                }
            }
            );
        }
        // This reuses the switchUser field bound above instead of a second lookup. Inside the
        // listener, switchUser() is the click method, not the field.
        view = switchUser;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switchUser();
                }
            }
            );
        }
        view = hasViews.internalFindViewById(R.id.settings_notifications);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openNotifications();
                }
            }
            );
        }
        // The list is assigned only after all lookups, and start runs last, so start sees every
        // field and the complete group.
        viewHiddenOn360 = _viewsById;
        invokeOnTransitionEnd();
        start();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SettingsFragment> {

        @Override
        public SettingsFragment build() {
            SettingsFragment_ settingsFragment_ = new SettingsFragment_();
            // args carries whatever the builder collected; the shown settings code reads no
            // arguments.
            settingsFragment_.setArguments(args);
            return settingsFragment_;
        }
    }
}
