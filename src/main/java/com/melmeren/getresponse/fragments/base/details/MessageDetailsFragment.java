package com.melmeren.getresponse.fragments.base.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentTransaction;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.extensions.SendStatisticsKtKt;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsHeaderFragment_;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterStatsFragment_;

import org.androidannotations.annotations.EFragment;

import java.util.List;

/**
 * Details screen of a message (newsletter or autoresponder). Messages have no separate preview
 * screen, so their preview always opens in place.
 */
@EFragment
public abstract class MessageDetailsFragment extends DetailsFragment {

    /**
     * Result of a statistics request made for the "report" action: the statistics go out as an
     * e-mail about the message.
     */
    protected final Callback<List<SendStatistics>> sendStatisticsFragmentCallback = new FragmentCallback.Builder<List<SendStatistics>>(this)
            .onSuccess(statistics -> getNavigation().openEmailCreator(
                    getString(R.string.report_for, getMessage().getName()),
                    SendStatisticsKtKt.createStatsMessage(statistics, getContext())))
            .build();

    protected abstract Message getMessage();

    /**
     * Sets up the screen once the message is known: analytics and pull-to-refresh, the subject,
     * the preview header, and the statistics part, which with showStats false is hidden together
     * with its data date. The header and statistics fragments are added at once, so refresh() finds
     * them by container id.
     */
    protected void init(boolean showStats, @IdRes int statsContainerId, TextView dataDateView, TextView subjectView, String analyticsScreenName) {
        init(analyticsScreenName);
        subjectView.setText(getMessage().getSubject());
        View statsContainer = getView().findViewById(statsContainerId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentById(R.id.details_preview_container) == null)
            transaction.add(R.id.details_preview_container, NewsletterDetailsHeaderFragment_.builder().message(getMessage()).build());
        if (showStats && statsContainer != null && getChildFragmentManager().findFragmentById(statsContainerId) == null)
            transaction.add(statsContainerId, NewsletterStatsFragment_.builder().message(getMessage()).build());
        transaction.commitNowAllowingStateLoss();
        if (statsContainer != null) {
            statsContainer.setVisibility(showStats ? View.VISIBLE : View.GONE);
        }
        dataDateView.setVisibility(showStats ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Boolean openSeparatePreview() {
        return false;
    }
}
