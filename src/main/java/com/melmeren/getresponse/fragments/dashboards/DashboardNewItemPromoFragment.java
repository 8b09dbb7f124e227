/*
 * Dialog that previews the account activity card and offers to add it to the dashboard.
 * onCreateDialog builds a themed Dialog that plays a circular reveal when shown on API 21 and
 * later. init fills in a sample AccountActivityView capped at MAX_ITEMS rows and wires two
 * buttons, each of which reports its click and dismisses the dialog. The add button also passes
 * the card's ITEM_ID to the parent fragment when that parent implements AddToDashboard.
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.animation.Animator;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.dashboards.items.AccountActivityView;
import com.melmeren.getresponse.fragments.dashboards.items.AccountActivityView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dashboard_new_item_promo)
@GA(value = "Dashboard Card Promo")
public class DashboardNewItemPromoFragment extends BaseAAFragment {

    /**
     * Row limit for the sample card shown in the dialog.
     */
    public static final int MAX_ITEMS = 3;
    /**
     * Screen name sent with both button click events.
     */
    public static final String SCREEN_NAME = "Dashboard Card Promo";
    @ViewById(R.id.dashboard_view_container)
    FrameLayout dashboardViewContainer;

    @ViewById(R.id.add_to_dashboard)
    Button addToDashboard;

    @ViewById(R.id.not_now)
    TextView notNowButton;

    @ViewById(R.id.card_promo_text)
    TextView cardPromoText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getDialogStyle());
        // createCircularReveal exists only from API 21, so on older devices the dialog appears
        // without the animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reveal the dialog content with a circular animation from its center
            dialog.setOnShowListener(dialog1 -> {
                View view = getView();
                if (view != null) {
                    // Example: a 400x600 view reveals from (200, 300), radius 20 growing to 600
                    // over one second; the corners are 360 away, so using the height as final
                    // radius covers them whenever the width is at most about 1.7 times the height.
                    int cx = view.getWidth() / 2;
                    int cy = view.getHeight() / 2;
                    int finalRadius = view.getHeight();
                    Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 20, finalRadius);
                    anim.setDuration(1000);
                    anim.start();
                }
            });
        }
        return dialog;
    }

    @AfterViews
    void init() {
        cardPromoText.setText(R.string.see_your_account_activity_on_account);
        AccountActivityView accountActivityView = AccountActivityView_.build(getContext());
        accountActivityView.setMaxItems(MAX_ITEMS);
        accountActivityView.bind(null);
        dashboardViewContainer.addView(accountActivityView);
        addToDashboard.setOnClickListener(v -> {
            // With no parent, or a parent that does not implement the interface, the callback and
            // its analytics event are skipped, but the dialog is still dismissed.
            if (getParentFragment() instanceof AddToDashboard) {
                getAnalyticsUtils().sendClickUi(SCREEN_NAME, "addPromoCard");
                AddToDashboard parentFragment = (AddToDashboard) getParentFragment();
                parentFragment.addPromoItem(AccountActivityView.ITEM_ID);
            }
            dismiss();
        });
        notNowButton.setOnClickListener(v -> {
            getAnalyticsUtils().sendClickUi(SCREEN_NAME, "notNowPromoCard");
            dismiss();
        });
    }

    @StyleRes
    protected int getDialogStyle() {
        return R.style.DialogAppTheme;
    }

    /**
     * Implemented by the fragment hosting this dialog so it can receive the id of the card to add.
     */
    public interface AddToDashboard {

        void addPromoItem(String dashboardItemId);
    }
}
