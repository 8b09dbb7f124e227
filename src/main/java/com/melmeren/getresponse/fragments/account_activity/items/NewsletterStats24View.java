/*
 * Shows an account-activity entry for a newsletter one day after it was sent, with its combined
 * unique open and click percentages. Each bind shows placeholders if the newsletter changed, then
 * asks MessageManager for the 24-hour statistics. On success it merges every returned entry into
 * one SendStatistics before writing both percentages through showStats. Clicking the entry opens
 * the newsletter's details fragment.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.ViewCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.managers.MessageManager;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_recent_activity_item_newsletter_24_stats)
public class NewsletterStats24View extends AccountActivityItemView<Newsletter> implements CustomViewAdapter.Clickable {

    @ViewById(R.id.open_stats)
    TextView openStatsView;

    @ViewById(R.id.click_stats)
    TextView clickStatsView;

    @Bean
    MessageManager messageManager;

    public NewsletterStats24View(Context context) {
        super(context);
    }

    @Override
    public void bind(Newsletter o) {
        // This check runs before super.bind, so getItem() still reflects the earlier state. On a
        // first bind or a newsletter with a different id, both lines reset to "-". Rebinding the
        // same newsletter keeps the old figures until the new download reports.
        boolean needsUpdate = getItem() == null || !o.getId().equals(getItem().getId());
        super.bind(o);
        if (needsUpdate) {
            showStats("-", "-");
        }
        // The download starts on every bind, even for an unchanged newsletter.
        messageManager.downloadStatisticsFor24h(o,
                ((ViewCallback.Builder<List<SendStatistics>>) ViewCallback.<List<SendStatistics>>builder(this).onSuccess(list -> {
            // Starts from an empty SendStatistics and folds each entry in with merge, so any
            // number of entries yields one pair of percentages.
            SendStatistics stats = new SendStatistics();
            for (SendStatistics s : list) {
                SendStatistics.merge(stats, s);
            }
            // A percent sign is appended to each value, so a unique-open figure of 42 shows as
            // "42%" followed by the opened label.
            showStats(stats.getUniqueOpenedPercent() + "%", stats.getUniqueClickedPercent() + "%");
        })).build());
    }

    /**
     * Both lines share the format of value, a space, then the localized label; placeholders use
     * the same format, giving "- opened".
     */
    private void showStats(String openStats, String clickStats) {
        openStatsView.setText(openStats + " " + getContext().getString(R.string.opened));
        clickStatsView.setText(clickStats + " " + getContext().getString(R.string.clicked));
    }

    @Override
    public String getText() {
        return getResources().getString(R.string.newsletter_stats_24, getItem().getName());
    }

    @Override
    public LocalDateTime getDate() {
        // The entry is dated one day after the send time, the end of the 24-hour window its
        // figures cover. For example, a newsletter sent at 10:00 shows at 10:00 the next day.
        return getItem().getSendOn().plusDays(1);
    }

    @Override
    public void onClick() {
        // Passes the bound newsletter to the details fragment, with the same true flag the other
        // items use.
        getMainActivity().openFragment(NewsletterDetailsFragment_.builder().newsletter(getItem()).build(), true);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_menu_newsletters;
    }
}
