/*
 * Shows one webinar's details: its start date, campaigns, name, statistics, a status icon and a
 * pager of invitation messages. The first draw uses the Webinar passed as an argument. start()
 * runs once the views are bound; it wires attendee and registrant taps on the statistics view to
 * contact lists and fills the screen. refresh() asks the API for the same webinar by id and hands
 * the answer to refreshViewCallback, which sets the data-date label, redraws the views and stops
 * the pull-to-refresh spinner. The base DetailsFragment supplies the data, connection and
 * pullToRefreshLayout fields and uses the two layout ids returned here.
 */
package com.melmeren.getresponse.fragments.webinars;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.Webinar;
import com.melmeren.getresponse.api.rest.models.contacts.WebinarContactType;
import com.melmeren.getresponse.fragments.base.details.DetailsFragment;
import com.melmeren.getresponse.ui.contacts.lists.webinars.WebinarContactListFragment;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.views.stats.StatsWebinarView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class WebinarDetailsFragment extends DetailsFragment{
	@FragmentArg
    protected Webinar webinar;

    /**
     * Set in the callback's onStart and read in its onSuccess to decide whether the result is
     * drawn.
     */
    boolean isCached;

	@ViewById(R.id.dateView)
	protected TextView dateView;

    @ViewById(R.id.campaignView)
    protected TextView campaignView;

    @ViewById(com.melmeren.getresponse360.R.id.nameView)
    protected TextView webinarName;

    @ViewById(R.id.landing_page_details_data_date)
    protected TextView dataDateView;

    @ViewById(R.id.landing_page_details_domain)
    protected TextView domainView;

    @ViewById(R.id.stats_view)
    protected StatsWebinarView statsWebinarView;

    @ViewById(R.id.icon)
    protected ImageView iconView;

    @ViewById(R.id.webinar_invite_messages)
    protected ViewPager variantsPager;

    @ViewById(R.id.swipe_to_explore)
    View swipeToExplore;

    @ViewById(R.id.invitation_statistics_title)
    View invitationStatisticsTitle;

    /**
     * onStart flags a cached result and shows its stored time; onSuccess redraws with the current
     * time only when the result was not flagged cached; onFinish stops the refresh spinner.
     */
    private Callback<Webinar> refreshViewCallback= new Callback.Builder<Webinar>()
            .onStart((data, result) -> {
                isCached = false;
                if (data.isCached) {
                    isCached = true;
                    dataDateView.setText(getUpdateTimeString(data.dataTime));
                }
            }).onSuccess(webinar -> {
                if(!isCached) {
                    dataDateView.setText(getUpdateTimeString(System.currentTimeMillis()));
                    updateView(webinar);
                }
            }).onFinish(() -> pullToRefreshLayout.setRefreshing(false))
            .build();

    @Override
    protected void updateActionBar(ActionBar bar) {
        bar.setSubtitle("");
        bar.setTitle(webinar.getName());
        super.updateActionBar(bar);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        callbacksConnector.connectCallback(refreshViewCallback);
    }

    @AfterViews
    protected void start() {
        // Without a current campaign, nothing is wired or displayed.
        if(data.getCurrentCampaign().get()==null){
            return;
        }

        statsWebinarView.setAttendeesClickListener(view -> openContactsList(WebinarContactType.LISTENER));
        statsWebinarView.setRegistrantsClickListener(view -> openContactsList(WebinarContactType.REGISTRANT));

        // The first draw uses the argument webinar, before any network result arrives.
        updateView(webinar);
        init("Webinar Statistics");
    }
    private void updateView(Webinar currentWebinar) {
        dateView.setText(DateUtils.getStartsAtString(getContext(),currentWebinar.isUpcoming(), currentWebinar.getStartsOn()));
        campaignView.setText(TextUtils.join(", ", currentWebinar.getCampaigns()));

        webinarName.setText(currentWebinar.getName());
        statsWebinarView.display(currentWebinar.getStatistics());
        iconView.setBackgroundResource(currentWebinar.isUpcoming() ?  R.drawable.future_webinar_background :  R.drawable.finished_webinar_background);
        // The title shows with one or more newsletters, while the swipe hint needs at least two;
        // e.g. one newsletter gives a visible title and a hidden hint.
        invitationStatisticsTitle.setVisibility(!currentWebinar.getNewsletters().isEmpty() ? View.VISIBLE : View.GONE);
        swipeToExplore.setVisibility(!currentWebinar.getNewsletters().isEmpty() && currentWebinar.getNewsletters().size() > 1 ? View.VISIBLE : View.GONE);
        createViewPager(currentWebinar);
    }

    private void openContactsList(WebinarContactType type) {
        // Passes the argument webinar, not data from a later refresh.
        getMainActivity().openFragment(WebinarContactListFragment.create(type, this.webinar), true);
    }

    @Override
    protected void refresh(boolean invalidate) {
        if(invalidate){
            // With invalidate set, an in-memory cache entry is cleared before the request so that
            // the call does not answer from it.
            connection.clearMemoryCache(18);
        }
        connection.getApi().webinar(webinar.getId(), generateCallback(refreshViewCallback));
    }

    @Override
    protected Boolean openSeparatePreview() {
        return false;
    }

    private void createViewPager(Webinar webinar) {

        // One page per newsletter of the given webinar; with no newsletters the pager is empty.
        FragmentStatePagerAdapter fp = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return webinar.getNewsletters().size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is a new message fragment built for the newsletter id at that
                // position.
                return WebinarInviteMessageFragment_.builder().messageId(((Newsletter) webinar.getNewsletters().get(position)).getId()).build();
            }

            @Override
            public float getPageWidth(int position) {
                // With more than one page, a width of 0.97 leaves a strip of the next page in
                // view; a single page fills the width.
                return getCount() > 1 ? 0.97f : 1f;
            }

            @Override
            public int getItemPosition(Object object) {
                //change this method for refreshment pager when we got data reload
                return POSITION_NONE;
            }
        };

        // Clearing the adapter first makes the pager drop its old pages before the new adapter
        // fills it.
        variantsPager.setAdapter(null);
        variantsPager.setAdapter(fp);
    }

    @Override
    protected int getContainerLayout() {
        return R.layout.fragment_simple_details_container;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_webinar_details;
    }
}
