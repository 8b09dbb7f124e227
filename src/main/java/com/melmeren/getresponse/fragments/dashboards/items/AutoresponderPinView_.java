/*
 * Shows a pinned autoresponder card on the dashboard: it fills the parent's injected singletons,
 * inflates the pin layout into itself, then looks up each child view and hooks the unpin click.
 * The constructor runs init_, which makes this view's own OnViewChangedNotifier current while it
 * registers itself as listener and assigns the bean fields, then restores the previous notifier.
 * Inflation happens in onFinishInflate, guarded by alreadyInflated_. Only after inflation does the
 * notifier call onViewChanged, so every view field stays null until then. Code that creates the
 * view should use build, which runs both steps in order.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoresponderPinView_
    extends AutoresponderPinView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so the layout is inflated and listeners are notified only
     * once even if onFinishInflate is called again; a second inflate with this as root would add
     * the children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AutoresponderPinView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor does not inflate, so for views made in code build calls onFinishInflate
     * itself; without that call every view field and the unpin listener would stay unset.
     */
    public static AutoresponderPinView build(Context context) {
        AutoresponderPinView_ instance = new AutoresponderPinView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_pin_autoresponder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Making this view's notifier current means the registerOnViewChangedListener call below
        // attaches to it rather than to whatever notifier was installed before; putting the old
        // one back at the end keeps an outer component's notifier working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        connection = Connection_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, from notifyViewChanged right after inflation; each lookup yields null if the
        // inflated layout has no view with that id.
        this.pinMessageSubjectView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_message_subject));
        this.numberOfContactsView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_message_number_of_contacts));
        this.messageCalendarView = ((ImageView) hasViews.internalFindViewById(R.id.dashboard_pin_message_calendar));
        this.dayOfCycleView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_message_day_of_cycle));
        this.activeStateView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_message_active_state));
        this.messageStatusView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_message_status));
        this.lastOpenedView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_opened));
        this.lastClickedView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_clicked));
        this.pinMessagePreview = ((ImageView) hasViews.internalFindViewById(R.id.dashboard_pin_message_preview));
        this.unpinView = hasViews.internalFindViewById(R.id.dashboard_pin_message_unpin);
        this.bottomContainer = hasViews.internalFindViewById(R.id.dashboard_pin_message_bottom_container);
        // The listener is attached only when the unpin view exists, so a layout without it simply
        // has no unpin action; a click delegates to unpinClick in the parent class.
        if (unpinView!= null) {
            unpinView.setOnClickListener(new OnClickListener() {


                                         @Override
                                         public void onClick(View view) {
                AutoresponderPinView_.this .unpinClick();
            }


                                         });
        }
    }

}
