/*
 * Shows one split test with a header image preview and an info panel as child fragments, a
 * swipeable pager with one page per variant newsletter, a status line, and the winner's stats once
 * the test has finished. start builds all of this from the test passed in as an argument. A
 * pull-to-refresh downloads the test again, and refreshView stores it, rebuilds the pager and
 * pushes it to both child fragments. The show-details button opens the chosen variant's
 * newsletter. The bottom button appears only while a winner must be picked; it sends the winner
 * and then runs the same download-and-refresh path.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.api.rest.models.split_tests.SplitTestNewsletter;
import com.melmeren.getresponse.api.rest.models.split_tests.SplitTestNewsletterStatus;
import com.melmeren.getresponse.api.rest.models.split_tests.Stage;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.extensions.SplitTestKt;
import com.melmeren.getresponse.fragments.base.details.DetailsFragment;
import com.melmeren.getresponse.managers.NewslettersManager;
import com.melmeren.getresponse.views.stats.StatsFullView;
import com.melmeren.getresponse.views.stats.full.StatsFullViewModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@Title(R.string.split_tests)
@EFragment
public class SplitTestDetailsFragment extends DetailsFragment {

    @Bean
    NewslettersManager newslettersManager;

    /**
     * Must be set before the view is built, because start, updateActionBar, refresh and both click
     * handlers dereference it.
     */
    @FragmentArg
    protected SplitTest initialSplitTest;

    @ViewById(R.id.split_test_details_variants)
    protected ViewPager variantsPager;

    @ViewById(R.id.split_test_state)
    protected TextView splitTestStateView;

    @ViewById(R.id.completed_stats_container)
    protected View completedStatsContainer;

    @ViewById(R.id.completed_stats)
    protected StatsFullView completedStats;

    /**
     * onFinish clears the pull-to-refresh spinner, and only onSuccess rebuilds the screen, through
     * refreshView.
     */
    private Callback<SplitTest> refreshViewCallback = new Callback.Builder<SplitTest>()
            .onSuccess(this::refreshView)
            .onFinish(() -> pullToRefreshLayout.setRefreshing(false))
            .build();

    /**
     * Opens the details screen for the newsletter that showDetailsButton fetched.
     */
    private DialogCallback<Newsletter> openDetailsCallback = new DialogCallback.Builder<Newsletter>(this)
            .onSuccess(newsletter -> getMainActivity().openFragment(NewsletterDetailsFragment_.builder().newsletter(newsletter).build(), true)).build();

    /**
     * Once the server accepts the chosen winner, downloads the test again so the new stage, status
     * and stats are shown.
     */
    private DialogCallback<SplitTest> chooseWinnerCallback = new DialogCallback.Builder<SplitTest>(this)
            .onSuccess(splitTest -> refresh(true))
            .build();

    @Override
    protected void updateActionBar(ActionBar bar) {
        // Clears the subtitle and titles the bar with the test name before the base class finishes
        // setting up the bar.
        bar.setSubtitle("");
        bar.setTitle(initialSplitTest.getName());
        super.updateActionBar(bar);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        // Registers the three callbacks with the connector before delegating to the base class.
        connector.connectCallback(chooseWinnerCallback, openDetailsCallback, refreshViewCallback);
        super.onConnectCallbacks(connector);
    }

    @AfterViews
    protected void start() {
        // The info fragment gets no arguments; its fields are filled only when refresh pushes a
        // test to it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.details_preview_container, SplitTestDetailsHeaderFragment_.builder().splitTest(initialSplitTest).build());
        transaction.add(R.id.split_test_details_info_container, SplitTestInfoFragment_.builder().build());
        transaction.commitAllowingStateLoss();
        // Running the commit at once attaches both children, so refresh and refreshView can find
        // them by container id straight away.
        executePendingFragmentTransactions();
        createViewPager(initialSplitTest);
        updateViews(initialSplitTest);
        init("SplitTest Statistics");
    }

    private void createViewPager(SplitTest splitTest) {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return splitTest.getNewsletters().size();
            }

            @Override
            public Fragment getItem(int position) {
                return SplitTestVariantFragment_.builder().splitTest(splitTest).position(position).build();
            }

            @Override
            public float getPageWidth(int position) {
                // With two or more variants each page takes 95% of the width, so the edge of the
                // next page shows; a single variant fills the pager.
                return getCount() > 1 ? 0.95f : 1f;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as removed when the data changes,
                // so pages are rebuilt rather than reused with stale data.
                return PagerAdapter.POSITION_NONE;
            }

        };
        // Clearing the adapter first detaches the previous adapter and its pages before the new
        // one, built around the new test, is attached.
        variantsPager.setAdapter(null);
        variantsPager.setAdapter(adapter);
    }

    private void updateViews(SplitTest splitTest) {
        collapseToolbar.setTitle(splitTest.getName());
        splitTestStateView.setText(SplitTestKt.getStatus(splitTest, getContext()));
        // The button that calls chooseWinner is shown only in the CHOOSE_WINNING stage and is
        // hidden in every other stage.
        bottomButton.setVisibility(splitTest.getStage().equals(Stage.CHOOSE_WINNING) ? View.VISIBLE : View.GONE);
        bottomButton.setText(R.string.send_best_message);
        // Scrolls the pager to the winner's page, so getWinnerPosition has to be an index into
        // getNewsletters().
        variantsPager.setCurrentItem(splitTest.getWinnerPosition());
        handleFinishedSplitTest(splitTest);
    }

    private void handleFinishedSplitTest(SplitTest splitTest) {
        // Only a FINISHED test shows the winning stats; nothing in this class hides the container
        // again once it is visible.
        if (splitTest.getStage().equals(Stage.FINISHED)) {
            completedStatsContainer.setVisibility(View.VISIBLE);
            completedStats.display(new StatsFullViewModel(splitTest.getWinningTargets(),
                    new StatsFullViewModel.DeliveryStats(splitTest.getWinningDelivered(),
                            splitTest.getWinningScoreOpens(),
                            splitTest.getWinningScoreClicks())));
        }
    }

    /**
     * Rebuilds the whole screen from a downloaded test in this order: stored copy, pager adapter,
     * views, then both child fragments.
     */
    private void refreshView(SplitTest splitTest) {
        initialSplitTest = splitTest;
        createViewPager(splitTest);
        updateViews(splitTest);
        getRefreshableFragment(R.id.details_preview_container).refresh(splitTest);
        getRefreshableFragment(R.id.split_test_details_info_container).refresh(splitTest);
    }

    @Override
    protected void refresh(boolean downloadData) {
        // Without a download the children are redrawn from the stored test; with one, the views
        // change later, in refreshView.
        if (!downloadData) {
            getRefreshableFragment(R.id.details_preview_container).refresh(initialSplitTest);
            getRefreshableFragment(R.id.split_test_details_info_container).refresh(initialSplitTest);
        } else {
            // The downloaded test replaces initialSplitTest in refreshView, so both click
            // handlers use the latest data.
            newslettersManager.downloadSplitTest(initialSplitTest.getId(), generateCallback(refreshViewCallback));
        }
    }

    @Override
    protected Boolean openSeparatePreview() {
        return false;
    }

    @Click(R.id.show_details_button)
    void showDetailsButton() {
        // Starts from the first variant, so the list must not be empty; the loop then picks a
        // CHOSEN variant, the last one if several are CHOSEN.
        SplitTestNewsletter splitTestNewsletter = initialSplitTest.getNewsletters().get(0);
        for (SplitTestNewsletter item : initialSplitTest.getNewsletters()) {
            if (item.getStatus().equals(SplitTestNewsletterStatus.CHOSEN)) {
                splitTestNewsletter = item;
            }
        }
        // Fetches the full newsletter by id, and openDetailsCallback opens its details screen on
        // success.
        connection.getApi().newsletter(splitTestNewsletter.getId(), generateCallback(openDetailsCallback));
    }

    /**
     * Sends the winner taken from the current test to the server, then reloads through
     * chooseWinnerCallback.
     */
    @Click(R.id.bottom_button)
    void chooseWinner() {
        // Both ids come from initialSplitTest, so getWinner() must return a variant at this stage.
        connection.getApi().splitTestChooseWinner(
                initialSplitTest.getId(),
                initialSplitTest.getWinner().getId(),
                generateCallback(chooseWinnerCallback));
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_splittest_details;
    }

}
