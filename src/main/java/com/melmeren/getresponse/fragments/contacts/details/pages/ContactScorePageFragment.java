/*
 * Shows a contact's score as a current number, a filled chart of the running score for each day,
 * date labels under the chart and a list of the individual score events. Two inputs arrive
 * independently: the event list from the scoring request started in init, and the contact passed
 * to setDownloadedContact. Each of them calls showData, which acts only once both are present,
 * then hides the progress view and shows either the chart or the empty message. preparePlot
 * rebuilds the daily series from the events and fillPlot hands it to the chart together with tap
 * handlers, while the adapter reads the same scoreEvents list for its rows.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.score.Action;
import com.melmeren.getresponse.api.rest.models.score.ScoreEvent;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils;
import com.melmeren.getresponse.views.stats.PlotView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.joda.time.Days;
import org.joda.time.LocalDate;

@EFragment(R.layout.fragment_contact_score_page)
public class ContactScorePageFragment extends BaseAAFragment implements ContactPageFragment {

    @FragmentArg
    protected String contactId;

    @ViewById(com.melmeren.getresponse360.R.id.emptyView)
    protected TextView emptyView;

    @ViewById(R.id.contacts_page_progress)
    protected View progressView;

    @ViewById(R.id.contacts_plot_scroll_view)
    protected NestedScrollView scrollView;

    @ViewById(R.id.contact_score_plot_legend_left)
    protected TextView leftLegendView;

    @ViewById(R.id.contact_score_plot_legend_center)
    protected TextView centerLegendView;

    @ViewById(R.id.contact_score_plot_legend_right)
    protected TextView rightLegendView;

    @ViewById(R.id.contact_score)
    protected TextView scoreView;

    @ViewById(R.id.contact_score_date)
    protected TextView scoreDateView;

    @ViewById(R.id.contact_score_plot)
    protected PlotView plotView;

    @ViewById(R.id.contact_score_events_recycler_view)
    protected RecyclerView scoreEventsRecyclerView;

    @ViewById(R.id.animation_container)
    protected ViewGroup animationContainer;

    /**
     * The latest score taken from the contact, kept across recreation and shown again when a tap
     * on the chart ends.
     */
    @InstanceState
    protected int scoring;

    @SystemService
    protected LayoutInflater inflater;

    @ColorRes(R.color.red)
    protected int redColor;

    @ColorRes(R.color.green)
    protected int greenColor;

    /**
     * Null until setDownloadedContact runs; together with scoreEvents it decides, through
     * isDataDownloaded, whether showData may draw anything.
     */
    private Contact contact;

    /**
     * Null until the scoring request succeeds; the adapter and the chart both read this list, and
     * preparePlot treats it as ordered newest first.
     */
    private List<ScoreEvent> scoreEvents;

    @AfterViews
    protected void init() {
        emptyView.setText(R.string.no_score);
        // Views appear and disappear without waiting for the layout change animations
        animationContainer.getLayoutTransition().setStartDelay(LayoutTransition.APPEARING, 0);
        animationContainer.getLayoutTransition().setStartDelay(LayoutTransition.DISAPPEARING, 0);
        initRecyclerView();
        downloadScoring();
    }

    private void initRecyclerView() {
        scoreEventsRecyclerView.addItemDecoration(RecyclerViewUtils.INSTANCE.getStandardHorizontalDivider(getContext()));
        scoreEventsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        scoreEventsRecyclerView.setAdapter(new ScoreEventsAdapter());
    }

    private void downloadScoring() {
        // The success handler stores the list before notifying the adapter, because getItemCount
        // and onBindViewHolder read this field; showData then draws only if the contact has also
        // arrived.
        connection.getApi().contactScoring(contactId, 0, Integer.MAX_VALUE, new FragmentCallback.Builder<List<ScoreEvent>>(this)
            .onSuccess(scoreEvents -> {
                this.scoreEvents = scoreEvents;
                scoreEventsRecyclerView.getAdapter().notifyDataSetChanged();
                showData();
            }).build());
    }

    private void showData() {
        // Either arrival order works: whichever of the contact and the events comes second
        // triggers the drawing, and the earlier call returns here without changing anything.
        if (isDataDownloaded()) {
            // An empty event list or a contact without a score both lead to the empty message
            // instead of the chart.
            if (hasScoring()) {
                progressView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                preparePlot();
            } else {
                progressView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void preparePlot() {
        // The AtomicInteger serves as a mutable holder, letting calcDailyValue update the running
        // total that this loop reads after each day.
        AtomicInteger runningScore = new AtomicInteger(0);
        List<Integer> values = new ArrayList<>();
        // The chart starts one day before the earliest event, taken from the last element, and
        // ends on the newest event, the first element; for example, events on day 12 and day 10
        // give days 9 to 12, four values, the first of them 0.
        LocalDate date = scoreEvents.get(scoreEvents.size() - 1) .getCreatedAt().toLocalDate().minusDays(1);
        LocalDate lastDate = scoreEvents.get(0).getCreatedAt().toLocalDate();

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        // A do-while adds at least one value, so min and max always move off their start values
        // and the value list is never empty.
        do {
            calcDailyValue(date, runningScore);
            min = Math.min(runningScore.get(), min);
            max = Math.max(runningScore.get(), max);

            values.add(runningScore.get());
            date = date.plusDays(1);
        } while (!date.isAfter(lastDate));
        // The first date is computed the same way as the loop start, so tap index 0 maps to the
        // day before the earliest event.
        fillPlot(min, max, values, scoreEvents.get(scoreEvents.size() - 1).getCreatedAt().toLocalDate().minusDays(1), lastDate);
    }

    /**
     * Scans every event for each day, so the chart costs days times events. Deltas for the day are
     * summed and added after the scan, while an UNSET event zeroes the total at once; for example,
     * a total of 10 with +5, UNSET and +3 on one day ends at 8, whatever the order of those
     * events.
     */
    private void calcDailyValue(LocalDate date, AtomicInteger runningScore) {
        int value = 0;
        for (ScoreEvent scoreEvent : this.scoreEvents) {
            if (scoreEvent.getCreatedAt().toLocalDate().equals(date)) {
                if (Action.UNSET.equals(scoreEvent.getAction())) {
                    runningScore.set(0);
                } else {
                    value += scoreEvent.getDelta();
                }
            }
        }
        runningScore.addAndGet(value);
    }


    private void fillPlot(int min, int max, List<Integer> values, LocalDate firstDate, LocalDate lastDate) {
        plotView.setLinear(false);
        plotView.setIntegerData(values, max, min);
        plotView.setStyleFilled(true);
        plotView.setMulticolor(true);
        // The legend shows max, half of max by integer division, and min, for example 9, 4 and 0;
        // the middle label is not the midpoint of min and max unless min is 0.
        plotView.setLegend(Integer.toString(max), Integer.toString(max / 2), Integer.toString(min));
        // When a tap ends, the date label is hidden but keeps its space (INVISIBLE), and the
        // stored contact score returns to the score label.
        plotView.setOnTap(isValueTaped -> {
            scoreDateView.setVisibility(isValueTaped ? View.VISIBLE : View.INVISIBLE);
            if (!isValueTaped) {
                showScoring(scoring);
            }
        });
        plotView.setOnValueTap(index -> {
            // The index counts days from firstDate, matching the position in values, so the labels
            // show that day's date and running score.
            scoreDateView.setText(Config.LONG_DATE_FORMAT.print(firstDate.plusDays(index)));
            showScoring(values.get(index));
        });
        fillLegend(firstDate, lastDate);
        animatePlotProgress();
    }

    private boolean isDataDownloaded() {
        return contact != null && scoreEvents != null;
    }

    private boolean hasScoring() {
        return scoreEvents.size() > 0 && contact.getScoring() != null;
    }

    private void fillLegend(LocalDate firstDate, LocalDate lastDate) {
        // The centre label is the day halfway through the range, rounded down; for example, a
        // first and last date 3 days apart give the first date plus 1.
        LocalDate centerDate = firstDate.plusDays(Days.daysBetween(firstDate, lastDate).getDays() / 2);
        leftLegendView.setText(firstDate.toString(Config.LONG_DATE_FORMAT));
        centerLegendView.setText(centerDate.toString(Config.LONG_DATE_FORMAT));
        rightLegendView.setText(lastDate.toString(Config.LONG_DATE_FORMAT));
    }

    private void animatePlotProgress() {
        // The ObjectAnimator drives the chart's progress property from 0 to 100 over 2000 ms
        // through its setter, starting slowly and speeding up because of the accelerate
        // interpolator.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(plotView, "progress", 0, 100)
                .setDuration(2000);
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.start();
    }

    @Override
    public void setDownloadedContact(Contact contact) {
        this.contact = contact;
        // When getScoring is null, the score label and the saved scoring keep their earlier
        // values, and hasScoring later routes to the empty message.
        if (contact.getScoring() != null) {
            this.scoring = contact.getScoring();
            showScoring(scoring);
        }
        showData();
    }

    private void showScoring(int scoring) {
        scoreView.setText(NumbersUtils.formatNumber(scoring));
    }

    /**
     * Row holder for one score event; ButterKnife fills its three labels from the row view.
     */
    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.score_event_name)
        public TextView scoreEventName;

        @BindView(R.id.score_event_date)
        public TextView scoreEventDate;

        @BindView(R.id.score_event_value)
        public TextView scoreEventValue;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    private class ScoreEventsAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false leaves attaching the row to the parent to RecyclerView.
            return new Holder(inflater.inflate(R.layout.item_score_event, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ScoreEvent scoreEvent = scoreEvents.get(position);
            holder.scoreEventName.setText(getComment(scoreEvent.getComment()));
            holder.scoreEventDate.setText(DateUtils.getAtDateString(getContext(), scoreEvent.getCreatedAt()));
            int value = scoreEvent.getDelta();
            // Positive deltas are shown in green; zero and negative ones in red.
            holder.scoreEventValue.setTextColor(value > 0? greenColor : redColor);
            holder.scoreEventValue.setText(NumbersUtils.formatNumberWithPlus(value));
        }

        private String getComment(String comment) {
            // A null or empty comment shows the added-manually text instead.
            return (comment == null || comment.isEmpty()? getString(R.string.added_manually) : comment);
        }

        @Override
        public int getItemCount() {
            // Before the download finishes, the list counts as empty rather than failing on the
            // null field.
            return scoreEvents != null ? scoreEvents.size() : 0;
        }
    }
}
