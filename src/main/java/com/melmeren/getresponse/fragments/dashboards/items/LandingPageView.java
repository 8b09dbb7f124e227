/*
 * Shows one pinned landing page as a dashboard card and describes that card type to the dashboard
 * through the static item. bind fills the title, the URL from the landing pages manager and the
 * thumbnail. It then fetches the full page and fills the visitor, subscriber and sign-up figures
 * from its sum variant. onClick opens the page details. The unpin button removes the card and
 * drops the page id from the persisted LandingPagePinList.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.ViewCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.fragments.landing_pages.details.LandingPageDetailsFragment;
import com.melmeren.getresponse.fragments.landing_pages.details.LandingPageDetailsFragment_;
import com.melmeren.getresponse.managers.LandingPagesManager;
import com.melmeren.getresponse.managers.LandingPagesManager_;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.models.lists.LandingPagePinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.data.PinnedUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_pin_landing_page)
public class LandingPageView extends DashboardView<LandingPage> implements CustomViewAdapter.Clickable {

    public static String ITEM_ID = "LANDING_PAGE_PIN";

    /**
     * Describes the card type: id, title, priority, permission test, and a subtitle from the
     * number of pinned landing pages reported by LandingPagesManager_. With two pinned pages the
     * subtitle is getPinnedItemsText(context, 2).
     */
    public static DashboardManagerItem item = new DashboardManagerItem(
            ITEM_ID,
            R.string.pinned_landing_page,
            DashboardManagerItem.PRIORITY_LANDING_PAGE,
            LandingPageView::isPermitted,
            context -> PinnedUtils.getPinnedItemsText(context, LandingPagesManager_.getInstance_(context).getPinnedItems().size())
    );

    /**
     * The page currently bound. It is compared by reference in the stats callback and read by
     * onClick and unPin.
     */
    protected LandingPage landingPage;

    @Bean
    protected LandingPagesManager landingPagesManager;

    @ViewById(R.id.dashboard_pin_landing_page_preview)
    protected ImageView previewView;

    @ViewById(R.id.dashboard_pin_landing_page_subject)
    protected TextView subjectView;

    @ViewById(R.id.dashboard_pin_landing_page_url)
    protected TextView urlView;

    @ViewById(R.id.dashboard_pin_landing_page_visitors)
    protected TextView visitorsView;

    @ViewById(R.id.dashboard_pin_landing_page_subscribers)
    protected TextView subscribersView;

    @ViewById(R.id.dashboard_pin_landing_page_sign_up)
    protected TextView signUpView;

    @Bean
    protected Connection connection;

    public LandingPageView(Context context) {
        super(context);
    }

    public static boolean isPermitted(PermissionManager permissionManager) {
        // The card is offered only when "write/manage_landing_page" is granted.
        return permissionManager.isGranted("write/manage_landing_page");
    }

    @Override
    public void bind(LandingPage landingPage) {
        this.landingPage = landingPage;
        subjectView.setText(landingPage.getMetaTitle());
        // The URL text comes from the landing pages manager, not from a getter on the page itself.
        urlView.setText(landingPagesManager.getLandingPageUrl(landingPage));
        imageManager.showThumb(landingPage, previewView, false);
        // Cleared before the request so a reused card never shows another page's figures while
        // waiting for the reply.
        visitorsView.setText("");
        subscribersView.setText("");
        signUpView.setText("");
        connection.getApi().landingPage(
                landingPage.getId(),
                new ViewCallback.Builder<LandingPageFull>(this)
                        .onSuccess(landingPageFull -> {
                            // Ignores replies for a page this card no longer shows, which happens
                            // when it is rebound before the request completes.
                            if (this.landingPage != landingPage)
                                return;
                            // All three figures below are read from this one variant.
                            LandingPageFull.Variant sumVariant = landingPageFull.getSumVariant();
                            // Concatenating with "" turns each count into its text.
                            visitorsView.setText(sumVariant.getVisitors() + "");
                            subscribersView.setText(sumVariant.getSubscribed() + "");
                            // getPercent receives subscribed then visitors as ints; for 40
                            // subscribers and 160 visitors the call is getPercent(40, 160). "%" is
                            // appended to the result.
                            signUpView.setText(
                                    StatisticsUtils.getPercent(
                                            sumVariant.getSubscribed().intValue(),
                                            sumVariant.getVisitors().intValue()
                                    ) + "%"
                            );
                        })
                        .build()
        );
    }

    @Override
    public void onClick() {
        // Opens the details for whichever page is bound at click time, passing it through the
        // fragment builder.
        LandingPageDetailsFragment landingPageDetailsFragment = LandingPageDetailsFragment_.builder().landingPage(landingPage).build();
        getMainActivity().openFragment(landingPageDetailsFragment, true);
    }

    @Click(R.id.dashboard_pin_landing_page_unpin)
    protected void unPin() {
        sendClickUi("unpinAutoresponder");
        // Captured so the removal callback and the snackbar text both use the page shown at click
        // time, even if landingPage changes afterwards.
        final LandingPage unpinnedPage = landingPage;
        getFragment().removeItemWithSnackbar(getResources().getString(R.string.unpin_, unpinnedPage.getMetaTitle()), getAdapterPosition(), () -> {
            // Loads the persisted pin list, removes this page's id and saves the list, so the
            // unpin is kept after the dashboard closes.
            LandingPagePinList landingPagePinList = PersistUtils.get(getMainActivity(), LandingPagePinList.class);
            landingPagePinList.remove(unpinnedPage.getId());
            PersistUtils.save(getMainActivity(), landingPagePinList);
        });
    }

}
