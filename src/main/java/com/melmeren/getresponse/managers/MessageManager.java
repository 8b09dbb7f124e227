/*
 * Sends statistics, detail and email-client requests for a single message, routing each one to the
 * autoresponder or the newsletter variant of the API. The branch depends only on whether the
 * message is an Autoresponder; every other Message goes to the newsletter calls. It also supplies
 * the default newest-first ordering for message lists.
 */
package com.melmeren.getresponse.managers;

import androidx.annotation.NonNull;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.CastCallback;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistics;

import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;

@EBean(scope = EBean.Scope.Singleton)
public class MessageManager extends Manager {

    @NonNull
    public static Comparator<Message> getDefaultMessagesComparator() {
        // The arguments are compared in reverse, so the later createdOn sorts first.
        return (m1, m2) -> m2.getCreatedOn().compareTo(m1.getCreatedOn());
    }

    /**
     * Autoresponders get hourly buckets for the 24 hours up to now. Newsletters get a window that
     * starts an hour before sending and ends 25 hours after it, e.g. sent at 10:00 gives 09:00 to
     * 11:00 the next day.
     */
    public void downloadStatisticsFor24h(Message msg, Callback<List<SendStatistics>> resultCallback) {
        if (msg instanceof Autoresponder) {
            connection.getApi().autoresponderStatistics(msg.getId(), Grouping.HOURLY, DateTime.now().minusDays(1), DateTime.now(), resultCallback);
        } else {
            connection.getApi().newsletterStatistics(msg.getId(), Grouping.HOURLY, msg.getSendOn().toDateTime().minusHours(1), msg.getSendOn().toDateTime().plusDays(1).plusHours(1), resultCallback);
        }
    }

    public void downloadStatisticsForAllTime(Message msg, Callback<List<SendStatistics>> resultCallback) {
        if (msg instanceof Autoresponder) {
            connection.getApi().autoresponderTotalStatistics(msg.getId(), resultCallback);
        } else {
            connection.getApi().newsletterTotalStatistics(msg.getId(), resultCallback);
        }
    }

    /**
     * CastCallback adapts the subtype-specific response to the caller's Callback of Message.
     */
    public void downloadMessageDetails(Message msg, Callback<Message> resultCallback) {
        if (msg instanceof Autoresponder) {
            connection.getApi().autoresponder(msg.getId(), CastCallback.builder(resultCallback));
        } else {
            connection.getApi().newsletter(msg.getId(), CastCallback.builder(resultCallback));
        }
    }

    /**
     * Both branches pass the caller's callback straight through.
     */
    public void downloadEmailClientStatistics(Message msg, Callback<ClientStatistics> resultCallback) {
        if (msg instanceof Autoresponder) {
            connection.getApi().autoresponderEmailClientStatistics(msg.getId(), resultCallback);
        } else {
            connection.getApi().newsletterEmailClientStatistics(msg.getId(), resultCallback);
        }
    }
}
