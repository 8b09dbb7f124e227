/*
 * Subclass that supplies the concrete fragment. It fills the superclass's injected fields with
 * shared instances when the fragment is created, binds the view fields once the layout exists, and
 * then calls start(). A per-instance OnViewChangedNotifier links these two phases: init_ registers
 * this fragment as its listener, and onViewCreated fires it. The view fields and content view are
 * cleared in onDestroyView and bound again each time the view is recreated. FragmentBuilder_
 * creates instances that carry arguments.
 */
package com.melmeren.getresponse.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LoginManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.IntentUtils_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Title(R.string.notification_settings)
@Subtitle(R.string.empty)
@GA("Notifications Settings")
public final class SettingsNotificationsFragment_
    extends SettingsNotificationsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, so lookups only work
        // while the layout exists.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view references are dropped along with the layout so a destroyed view is not
        // retained; onViewChanged assigns them again.
        pushNotificationsView = null;
        notificationContainerView = null;
        notificationDetailsContainerView = null;
        notificationNewslettersView = null;
        notificationInfoView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so each injected field is set before any superclass creation
        // code runs.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which looks up the views inside the contentView_ stored by
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments. build() returns an instance of this
     * subclass, typed as the base class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pushNotificationsView = hasViews.internalFindViewById(R.id.settings_push_notifications);
        notificationContainerView = hasViews.internalFindViewById(R.id.settings_notification_container);
        notificationDetailsContainerView = hasViews.internalFindViewById(R.id.settings_push_details);
        notificationNewslettersView = hasViews.internalFindViewById(R.id.settings_push_newsletters_statistics);
        notificationInfoView = hasViews.internalFindViewById(R.id.settings_push_info);
        // start() runs last because it reads the view fields bound just above.
        invokeOnTransitionEnd();
        start();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsNotificationsFragment>
    {


        @Override
        public SettingsNotificationsFragment build() {
            // args is the Bundle gathered by the builder, attached here as the fragment's
            // arguments.
            SettingsNotificationsFragment_ fragment_ = new SettingsNotificationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
