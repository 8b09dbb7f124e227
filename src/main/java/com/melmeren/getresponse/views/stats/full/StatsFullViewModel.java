package com.melmeren.getresponse.views.stats.full;

import com.melmeren.getresponse.api.rest.models.SendStatistics;

import java.util.List;

/**
 * What StatsFullView shows: the number sent and the delivered, opened and clicked counts, both
 * total and unique. A model built from a single set of counts has no total/unique switch.
 */
public class StatsFullViewModel {

    public final int send;
    public final DeliveryStats total;
    public final DeliveryStats unique;

    public StatsFullViewModel(int send, DeliveryStats stats) {
        this(send, stats, stats);
    }

    private StatsFullViewModel(int send, DeliveryStats total, DeliveryStats unique) {
        this.send = send;
        this.total = total;
        this.unique = unique;
    }

    public boolean shouldShowUniqueStats() {
        return total != unique;
    }

    public static StatsFullViewModel fromSendStatistics(SendStatistics stats) {
        return new StatsFullViewModel(stats.getSent(),
                new DeliveryStats(stats.getDelivered(), stats.getTotalOpened(), stats.getTotalClicked()),
                new DeliveryStats(stats.getDelivered(), stats.getUniqueOpened(), stats.getUniqueClicked()));
    }

    /**
     * An empty list gives a model with nothing sent, which the view shows as empty.
     */
    public static StatsFullViewModel fromFirstElementOfSendStatisticsList(List<SendStatistics> stats) {
        if (stats == null || stats.isEmpty()) {
            return new StatsFullViewModel(0, new DeliveryStats(0, 0, 0));
        }
        return fromSendStatistics(stats.get(0));
    }

    public static class DeliveryStats {
        public final int delivered;
        public final int opened;
        public final int clicked;

        public DeliveryStats(int delivered, int opened, int clicked) {
            this.delivered = delivered;
            this.opened = opened;
            this.clicked = clicked;
        }
    }
}
