/*
 * Subclass of MenuHeader that carries out the injection its annotations declare. The constructors
 * inject the settings and the managers, while onFinishInflate inflates the header layout into this
 * view once and then binds the child views, click listeners and menu fragment. The construction
 * paths differ: when the view is inflated from XML, the framework calls onFinishInflate, whereas
 * the static build methods call it themselves. Binding ends by calling MenuHeader.init, so init
 * always runs with the views bound and the beans present.
 */
package com.melmeren.getresponse.views.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuHeader_ extends MenuHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip inflating and rebinding.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listener registered in init_ and notifies it once the layout has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_  = new OnViewChangedNotifier();

    public MenuHeader_(Context context) {
        super(context);
        init_();
    }

    public MenuHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MenuHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MenuHeader build(Context context) {
        MenuHeader_ instance = new MenuHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout into this view; the notifier then runs onViewChanged to bind the
            // children.
            inflate(getContext(), R.layout.header_menu_drawer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made the current static one so that
        // registerOnViewChangedListener attaches the view to it. The previous notifier is restored
        // afterwards, so other objects being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new Settings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        campaignsManager = CampaignsManager_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MenuHeader build(Context context, AttributeSet attrs) {
        MenuHeader_ instance = new MenuHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MenuHeader build(Context context, AttributeSet attrs, int defStyle) {
        MenuHeader_ instance = new MenuHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The cast is unchecked, so a mismatch between the expected type and the actual view fails
     * with ClassCastException at the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gravatarImage = ((ImageView) hasViews.internalFindViewById(R.id.menu_gravatar_image));
        accountNameView = ((TextView) hasViews.internalFindViewById(R.id.navigation_drawer_account_name));
        emailView = ((TextView) hasViews.internalFindViewById(R.id.navigation_drawer_account_email));
        campNameView = ((TextView) hasViews.internalFindViewById(R.id.navigation_drawer_campaign_name));
        accountContainerView = hasViews.internalFindViewById(R.id.navigation_drawer_account_container);
        campSettingsView = hasViews.internalFindViewById(R.id.campaign_settings);
        // Each click listener is attached only if its view exists in the layout; a missing view
        // leaves its handler unwired.
        View view = campSettingsView;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MenuHeader_.this.campaignSettingsClick();
                }
            });
        }
        view = campNameView;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MenuHeader_.this.campaignChangeClick();
                }
            });
        }
        view = accountContainerView;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MenuHeader_.this.accountClick();
                }
            });
        }
        // Assigned before init is called, so init and later clicks see the fragment once the
        // lookup succeeds.
        mMenuFragment = ((MenuFragment) findSupportFragmentById(R.id.navigation_drawer));
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Returns null for any context that is not a FragmentActivity, such as a
        // ContextThemeWrapper, which leaves mMenuFragment null.
        if(!(getContext() instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity fragmentActivity = ((FragmentActivity) getContext());
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        return supportFragmentManager.findFragmentById(id);
    }
}
