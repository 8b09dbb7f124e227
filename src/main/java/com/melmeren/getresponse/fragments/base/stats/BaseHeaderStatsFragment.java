/*
 * Header showing visitor, unique visitor and subscriber counts with a sign-up ratio circle, plus a
 * collapsible pager of per-variant stats. After the views are injected it creates the pager
 * adapter from the subclass; updateView fills in the counts, and the variants button slides the
 * pager in or out by animating its top margin. Tapping subscribers opens the subscribed-contacts
 * list when that is permitted.
 */
package com.melmeren.getresponse.fragments.base.stats;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.ui.contacts.lists.subscribed.SubscribedContactListFragment;
import com.melmeren.getresponse.utils.ui.CircleStatsUtils;
import com.melmeren.getresponse.views.StatCircleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseHeaderStatsFragment<T extends FragmentPagerAdapter> extends BaseAAFragment {

    @ViewById(R.id.subscribers_count)
    protected TextView subscribersView;
    @ViewById(R.id.visitors_count)
    protected TextView visitorsView;
    @ViewById(R.id.unique_visitors_count)
    protected TextView uniqueVisitorsView;
    @ViewById(R.id.signup_ratio_circle_chart)
    protected StatCircleView signUpView;
    @ViewById(R.id.subscribers_click_container)
    protected ViewGroup subscribersButton;
    @ViewById(R.id.variants_container)
    protected View variantsContainerView;
    @ViewById(R.id.variants_stats_pager)
    protected ViewPager variantsPagerView;
    @ViewById(R.id.variants_stats_pager_container)
    protected View variantsPagerContainerView;
    @ViewById(R.id.variants_stats_button_text)
    protected TextView variantsPagerButtonTextView;

    private T adapter;

    public T getAdapter() {
        return adapter;
    }

    @AfterViews
    protected void init() {
        // Views are injected by now, so the pager exists; the adapter is built only here and stays
        // null before this point.
        adapter = createAdapter();
        variantsPagerView.setAdapter(getAdapter());
        variantsPagerView.setPageMargin(getResources().getDimensionPixelSize(R.dimen.default_margin));
    }

    @SuppressLint("SetTextI18n")
    protected void updateView(Integer visitors, Integer uniqueVisitors, Integer subscribers, int variantsCount) {
        visitorsView.setText(visitors.toString());
        uniqueVisitorsView.setText(uniqueVisitors.toString());
        subscribersView.setText(subscribers.toString());
        CircleStatsUtils.init(signUpView, subscribers, visitors);
        // INVISIBLE hides the button when there are no subscribers but keeps its space in the
        // layout.
        subscribersButton.setVisibility(subscribers == 0 ? View.INVISIBLE : View.VISIBLE);
        // The variants toggle appears only when there are two or more variants.
        variantsContainerView.setVisibility(variantsCount > 1 ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.variants_stats_button)
    protected void variantButtonClick() {
        // Visibility GONE marks the collapsed state; index 2 of getCompoundDrawables is the
        // right-hand drawable, and its level 1 or 0 marks expanded or collapsed.
        if (variantsPagerContainerView.getVisibility() == View.GONE) {
            variantsVisibility(true);
            variantsPagerButtonTextView.getCompoundDrawables()[2].setLevel(1);
        } else {
            variantsVisibility(false);
            variantsPagerButtonTextView.getCompoundDrawables()[2].setLevel(0);
        }
    }

    protected void variantsVisibility(final boolean visible) {
        analyticsUtils.sendClickUi(getScreenName(), visible ? "variantsOn" : "variantsOff");
        // Made visible before measuring, so a pager being shown has a height to slide in from.
        if (visible) {
            variantsPagerContainerView.setVisibility(View.VISIBLE);
        }
        // Unspecified measure specs give the container's natural height, which becomes the slide
        // distance.
        variantsPagerContainerView.measure(0, 0);
        final int targetHeight = variantsPagerContainerView.getMeasuredHeight();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) variantsPagerContainerView.getLayoutParams();
        // The starting margin puts the container fully above its slot when showing and in place
        // when hiding.
        lp.topMargin = visible ? -targetHeight : 0;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) variantsPagerContainerView.getLayoutParams();
                if (visible) {
                    // When showing with height 200 at interpolatedTime 0.25, this gives
                    // -(int)(200*0.75) = -150, and the margin reaches 0 at the end.
                    lp.topMargin = -(int) (targetHeight * (1 - interpolatedTime));
                } else {
                    lp.topMargin = -(int) (targetHeight * interpolatedTime);
                }
                variantsPagerContainerView.requestLayout();
                // The container is taken out of the layout only at the very end of hiding, which
                // also makes the next click show it again.
                if (!visible && interpolatedTime == 1) {
                    variantsPagerContainerView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        variantsPagerContainerView.startAnimation(a);
    }

    @Click(R.id.subscribers_click_container)
    protected void openContactsSubscribed() {
        // Needs both the contact read/search permission and some subscribers; otherwise the click
        // does nothing.
        if (permissionManager.isGrantedReadSearchContacts() && hasSubscribers()) {
            getMainActivity().openFragment(SubscribedContactListFragment.create(getSubscriptionMethod(), getResourceId()), true);
        }
    }

    protected abstract T createAdapter();

    protected abstract String getResourceId();

    protected abstract SubscriptionMethod getSubscriptionMethod();

    protected abstract boolean hasSubscribers();

}
