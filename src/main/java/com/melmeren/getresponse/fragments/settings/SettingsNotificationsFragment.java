/*
 * Shows the push notification settings screen: one switch that registers or removes this device's
 * push token, and two checkboxes for per-type push permissions. start() sets the switch from
 * stored settings and fetches the current permissions from the server. The checkboxes get their
 * listeners only after the server values are applied, so loading them sends nothing back. Toggling
 * the switch runs a token request; on success it stores the new state and refetches permissions as
 * the second of two paired requests. On a failed change the toggled control is flipped back with
 * its listener detached, so the revert sends no request.
 */
package com.melmeren.getresponse.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.builders.operators.BinaryOperator;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.push.Action;
import com.melmeren.getresponse.api.rest.models.push.Device;
import com.melmeren.getresponse.api.rest.models.push.PermissionType;
import com.melmeren.getresponse.api.rest.models.push.PushPermission;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.LoginManager;
import com.melmeren.getresponse.utils.android.IntentUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
@Title(R.string.notification_settings)
@Subtitle(R.string.empty)
@GA("Notifications Settings")
public class SettingsNotificationsFragment extends BaseAAFragment {

    @ViewById(R.id.settings_push_notifications)
    protected SwitchCompat pushNotificationsView;

    @ViewById(R.id.settings_notification_container)
    protected ViewGroup notificationContainerView;

    @ViewById(R.id.settings_push_details)
    protected ViewGroup notificationDetailsContainerView;

    @ViewById(R.id.settings_push_newsletters_statistics)
    protected CheckBox notificationNewslettersView;

    @ViewById(R.id.settings_push_info)
    protected CheckBox notificationInfoView;

    @Bean
    protected IntentUtils intentUtils;

    @Bean
    protected LoginManager loginManager;

    /**
     * Loads permissions on first start. A failed load disables every control in the notification
     * container, including the switch.
     */
    DialogCallback<PushPermission> gcmPermissionsCallback = new DialogCallback.Builder<PushPermission>(this)
            .onSuccess(this::setPushPermissionState)
            .onError((BinaryOperator<JudoException>) exception -> disablePushControls(exception))
            .build();

    /**
     * Same handling as gcmPermissionsCallback, but marked as request 2 of 2 so it pairs with
     * addDeviceTokenCallback's request 1 of 2.
     */
    DialogCallback<PushPermission> gcmPermissionsCallbackAsSecondCall = new DialogCallback.Builder<PushPermission>(this).requests(2, 2)
            .onSuccess(this::setPushPermissionState)
            .onError((BinaryOperator<JudoException>) exception -> disablePushControls(exception))
            .build();

    /**
     * Only failures are handled. The param holds the id of the toggled checkbox, which is flipped
     * back. Both checkbox listeners are then reattached, since revertButton removes the one on
     * that checkbox.
     */
    DialogCallback<PushPermission> setPermissionsCallback = new DialogCallback.Builder<PushPermission>(this)
            .onError((exception, value) -> {
                revertButton((int) value);
                initListeners();
            })
            .build();

    DialogCallback<Void> addDeviceTokenCallback = new DialogCallback.Builder<Void>(this).requests(1, 2).onSuccessWithParam((result, value) -> {
        // The param is the switch id set by onPushCheckedChangeListener, and its current state is
        // what the request just applied. For example, unchecking leads to gcmEnabled false and a
        // disabled details group.
        boolean isChecked = ((android.widget.CompoundButton) getView().findViewById((int) value)).isChecked();
        settings.gcmEnabled().put(isChecked);
        disableEnableControls(isChecked, notificationDetailsContainerView);
        // Listeners are removed so the setChecked calls in setPushPermissionState do not send
        // permission changes; that method reattaches them afterwards.
        disableListeners();
        connection.getApi().getPushPermission(settings.pushToken().get(), generateCallback(gcmPermissionsCallbackAsSecondCall));
    }).onError((exception, value) -> revertPushButton((int) value)).build();

    CompoundButton.OnCheckedChangeListener onPushCheckedChangeListener = (buttonView, isChecked) -> {
        // The id is stored before the request so addDeviceTokenCallback can find the switch on
        // either success or failure.
        addDeviceTokenCallback.setParam(buttonView.getId());
        if (isChecked) {
            connection.getApi().registerPushToken(settings.pushToken().get(), Device.ANDROID, generateCallback(addDeviceTokenCallback));
        } else {
            connection.getApi().deletePushToken(settings.pushToken().get(), generateCallback(addDeviceTokenCallback));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_settings_notifications);
    }

    private void setPushPermissionState(PushPermission pushPermission) {
        notificationNewslettersView.setChecked(pushPermission.getSendMessageStats());
        notificationInfoView.setChecked(pushPermission.getMarketing());
        initListeners();
    }

    private void disablePushControls(JudoException exception) {
        disableEnableControls(false, notificationContainerView);
    }


    private void revertPushButton(int buttonId) {
        revertButton(buttonId).setOnCheckedChangeListener(onPushCheckedChangeListener);
    }

    /**
     * Detaches the listener before flipping the state so the revert does not fire another request;
     * callers reattach whatever listener they need.
     */
    private android.widget.CompoundButton revertButton(int buttonId) {
        android.widget.CompoundButton button = (android.widget.CompoundButton) getView().findViewById(buttonId);
        button.setOnCheckedChangeListener(null);
        button.setChecked(!button.isChecked());
        return button;
    }

    private void initListeners() {
        notificationNewslettersView.setOnCheckedChangeListener(new PermissionCheckedChangeListener(PermissionType.SEND_MESSAGE_STATS));
        notificationInfoView.setOnCheckedChangeListener(new PermissionCheckedChangeListener(PermissionType.MARKETING));
    }

    private void disableListeners() {
        notificationNewslettersView.setOnCheckedChangeListener(null);
        notificationInfoView.setOnCheckedChangeListener(null);
    }

    @AfterViews
    protected void start() {
        // Without a push token nothing can be registered, so the whole notification section is
        // hidden and no request is made.
        if (settings.pushToken().get().isEmpty()) {
            notificationContainerView.setVisibility(View.GONE);
        } else {
            // The switch is set before its listener is attached, so restoring the stored value
            // does not trigger a token request.
            pushNotificationsView.setChecked(settings.gcmEnabled().get());
            pushNotificationsView.setOnCheckedChangeListener(onPushCheckedChangeListener);
            disableEnableControls(settings.gcmEnabled().get(), notificationDetailsContainerView);
            connection.getApi().getPushPermission(settings.pushToken().get(), generateCallback(gcmPermissionsCallback));
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Registers all four callbacks with the connector, alongside those the superclass
        // registers.
        connector.connectCallback(gcmPermissionsCallback,
                gcmPermissionsCallbackAsSecondCall,
                setPermissionsCallback,
                addDeviceTokenCallback);
    }

    /**
     * Walks the tree recursively and sets the enabled state on every descendant view; vg itself
     * keeps its own state.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    private class PermissionCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        PermissionType gcmPermission;

        PermissionCheckedChangeListener(PermissionType gcmPermission) {
            this.gcmPermission = gcmPermission;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {

            // Changes are sent only while push is stored as enabled; otherwise the checkbox
            // changes locally only.
            if (settings.gcmEnabled().get()) {
                setPermissionsCallback.setParam(buttonView.getId());
                connection.getApi().changePushPermission(settings.pushToken().get(),
                        isChecked ? Action.ADD : Action.DELETE,
                        gcmPermission,
                        generateCallback(setPermissionsCallback));
            }
        }
    }
}
