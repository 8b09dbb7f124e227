/*
 * Builds one pie chart item per client in the ClientStatistic argument, named after the client and
 * sized by its open count, and hands the list with the total opens to the inherited showStats; the
 * empty-page text comes from a second argument.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import com.melmeren.getresponse.api.rest.models.statistics.Client;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistic;
import com.melmeren.getresponse.fragments.base.details.PageStatsFragment;
import com.melmeren.getresponse.views.stats.MultiValuePieChartView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class NewsletterClientPageStatsFragment extends PageStatsFragment{

    @FragmentArg
    protected ClientStatistic statistic;
    @FragmentArg
    protected int emptyViewText;

    @AfterViews
    protected void init(){
        final List<MultiValuePieChartView.StatItem> clientStats = new ArrayList<>();

        // Requires the statistic argument; if it was never set the field is null and this loop
        // throws NullPointerException.
        for(Client client : statistic.getClients()){
            clientStats.add(new MultiValuePieChartView.StatItem(client.getName(), client.getOpenCount().intValue()));
        }

        showStats(statistic.getTotalMessageOpens(), clientStats);
    }

    @Override
    protected int getEmptyTextRes() {
        return emptyViewText;
    }

}
