/*
 * Base for the cards in the dashboard list: a white card with a touch highlight that an adapter
 * binds to a view holder. Helpers let it reach the hosting activity, the dashboard fragment,
 * analytics and navigation. Rx subscriptions that subclasses register go into one composite, which
 * is cleared each time the card leaves the window, so work tied to a removed card stops. The
 * ComponentCallbacks methods have empty bodies.
 */
package com.melmeren.getresponse.views.dashboard;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.extensions.DisposableRegistrants;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.ui.navigation.GrNavigation;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;
import com.melmeren.getresponse.utils.rate.AppRate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.jetbrains.annotations.NotNull;

@EViewGroup
public abstract class DashboardView<T> extends CardView implements CustomViewAdapter.CustomView<T>, DisposableRegistrants, ComponentCallbacks {

    @Bean
    protected DataContainer data;

    @Bean
    protected ToastUtils toastUtils;

    @Bean
    protected ImageManager imageManager;

    @Bean
    protected PermissionManager permissionManager;

    @Bean
    protected AnalyticsUtils analyticsUtils;

    @Bean
    protected AppRate appRate;

    /**
     * Set by the adapter through setViewHolder; getAdapterPosition reads it, so it must not be
     * called before binding.
     */
    private RecyclerView.ViewHolder holder;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public DashboardView(Context context) {
        super(context);
        setForeground(ContextCompat.getDrawable(context, R.drawable.card_touch_selector));
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
    }

    public int getAdapterPosition() {
        // RecyclerView returns NO_POSITION (-1) while the holder has no adapter position, for
        // example during removal.
        return holder.getAdapterPosition();
    }

    @Override
    public void setViewHolder(CustomViewAdapter.Holder holder) {
        this.holder = holder;
    }

    public MainActivity getMainActivity() {
        // Casts without a check, so a context that is not a MainActivity throws
        // ClassCastException.
        return (MainActivity) getContext();
    }

    public DashboardFragment getFragment() {
        // Uses the simple name of DashboardFragment_ as the tag. Returns null when the context is
        // not a FragmentActivity or when no fragment has that tag.
        return (DashboardFragment) findSupportFragmentByTag(DashboardFragment_.class.getSimpleName());
    }

    protected void sendClickUi(String label) {
        // The fragment's screen name is read without a null check, so the dashboard fragment must
        // be present.
        analyticsUtils.sendClickUi(getFragment().getScreenName(), label);
    }

    private Fragment findSupportFragmentByTag(String tag) {
        if (!(getContext() instanceof FragmentActivity)) {
            return null;
        }
        return ((FragmentActivity) getContext()).getSupportFragmentManager()
                .findFragmentByTag(tag);
    }

    @Override
    public void registerDisposable(@NotNull Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public GrNavigation getNavigator() {
        // Builds a new navigator on each call from the current context and activity.
        return new GrNavigation(getContext(), getMainActivity(), toastUtils);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes the current subscriptions but leaves the composite usable, so a card that
        // is attached again can register new ones; dispose would reject later additions.
        compositeDisposable.clear();
    }

    /**
     * Configuration and low-memory events cause no action in the card.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
