/*
 * Holds the state of one newsletter being composed and prepares it for sending.
 * createNewNewsletter starts a session: it records a start time, creates an empty newsletter and,
 * when reusing one, copies its subject, name, flags and editor engine. The getters, hasContent and
 * getNextScreenDimension read that state, so they need createNewNewsletter to have run first.
 * prepareNewsletterToSend normalizes plain-text content, converts the chosen send time into the
 * device zone and strips unsupported flags. The other helpers map between campaigns and their ids
 * and fill screen labels into a caller-supplied map.
 */
package com.melmeren.getresponse.utils.newsletters;

import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.Content;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.DataContainer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * As a singleton, the in-progress newsletter state is shared by every caller, and each
 * createNewNewsletter call replaces the previous session.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SendNewsletterBean {

    @Bean
    protected Connection connection;
    @Bean
    protected DataContainer data;

    private Newsletter reusedNewsletter;
    private Newsletter newNewsletter;
    private long creationStartTimestamp;

    /**
     * Returns null, not an empty set, for null input; duplicate ids collapse into one entry.
     */
    public static HashSet<String> getContactsIds(final Set<Contact> contacts) {
        if (contacts != null) {
            HashSet<String> ids = new HashSet<>();
            for (Contact contact : contacts)
                ids.add(contact.getId());
            return ids;
        }
        return null;
    }

    /**
     * Writes key 1 of the given map in place and returns the same map: null reuse means a new
     * message, a draft reuse a draft, anything else a resend.
     */
    public static Map<Integer, String> getScreenDimension(Map<Integer, String> dimensions, Newsletter reuse) {
        if (reuse == null)
            dimensions.put(1, "New Message");
        else if (reuse.isDraft())
            dimensions.put(1, "Draft Message");
        else
            dimensions.put(1, "Resend Message");
        return dimensions;
    }

    public void createNewNewsletter(Newsletter reuse) {
        this.creationStartTimestamp = System.currentTimeMillis();
        this.newNewsletter = new Newsletter();
        this.reusedNewsletter = reuse;
        if (reuse != null) {
            newNewsletter.setSubject(reuse.getSubject());
            newNewsletter.setName(reuse.getName());
            newNewsletter.setFlags(reuse.getFlags());
            newNewsletter.setEditorEngine(reuse.getEditorEngine());
        }
    }

    public Newsletter getReusedNewsletter() {
        return reusedNewsletter;
    }

    public Newsletter getNewNewsletter() {
        return newNewsletter;
    }

    public long getCreationStartTimestamp() {
        return creationStartTimestamp;
    }


    public Newsletter prepareNewsletterToSend(Newsletter newsletter, LocalDateTime sendOn, DateTimeZone timeZone) {
        Content content = newsletter.getContent();
        // Plain text not already ending in a newline gets a blank line appended, so "Hi" becomes
        // "Hi\n\n"; text ending in '\n' is left unchanged.
        if (content.getType().equals(Content.Type.PLAIN) && content.getPlain().charAt(content.getPlain().length() - 1) != '\n') {
            content.setPlain(content.getPlain() + "\n\n");
        }
        // A null send time stays null, which leaves the newsletter without a scheduled time.
        newsletter.setSendOn(sendOn == null ? null : getSendOn(sendOn, timeZone));
        removeUnsupportedFlags(newsletter);
        return newsletter;
    }

    /**
     * Mutates the message's own flag collection in place; a null collection is skipped.
     */
    public void removeUnsupportedFlags(Message m) {
        if (m.getFlags() != null) {
            m.getFlags().remove("");
            m.getFlags().remove("manual_list");
            m.getFlags().remove("voice_email");
            m.getFlags().remove("google_analytics");
        }
    }

    public Set<String> getCampIds(final Set<Campaign> selectedCampaigns) {
        Set<String> campaigns = new HashSet<>();
        for (Campaign camp : selectedCampaigns) {
            campaigns.add(camp.getId());
        }
        return campaigns;
    }

    /**
     * Resolves ids through the campaign map held by the data container, so the result reflects
     * whatever campaigns are loaded there at call time.
     */
    public Set<Campaign> getCampsFromIds(final Set<String> campaignIds) {
        Set<Campaign> campaigns = new HashSet<>();
        for (String id : campaignIds) {
            campaigns.add(data.getCampaignMapObserver().get().get(id));
        }
        return campaigns;
    }

    /**
     * Reads the wall-clock time in timeZone and re-expresses it in the device's default zone,
     * dropping seconds. For example, 14:30 chosen in UTC+2 on a device set to UTC becomes 12:30.
     */
    public LocalDateTime getSendOn(LocalDateTime localDateTime, DateTimeZone timeZone) {
        return localDateTime != null ?
                new DateTime(localDateTime.getYear(), localDateTime.getMonthOfYear(), localDateTime.getDayOfMonth(), localDateTime.getHourOfDay(), localDateTime.getMinuteOfHour(), timeZone).withZone(DateTimeZone.getDefault()).toLocalDateTime()
                : null;
    }

    /**
     * Sets key 2 to the editor label for the current content type; any type other than plain or
     * supported HTML maps to the full HTML editor.
     */
    public Map<Integer, String> getNextScreenDimension(Map<Integer, String> dimensions) {
        if (newNewsletter.getContent().getType().equals(Content.Type.PLAIN))
            dimensions.put(2, "Text");
        else if (newNewsletter.getContent().getType().equals(Content.Type.SUPPORTED_HTML))
            dimensions.put(2, "htmlEditorMobile");
        else
            dimensions.put(2, "htmlEditor");
        return dimensions;
    }

    /**
     * Content counts only if the HTML or plain text has at least two characters, so a single
     * character or an empty string is treated as no content.
     */
    public boolean hasContent() {
        return newNewsletter.getContent() != null && (validContent(newNewsletter.getContent().getHtml()) || validContent(newNewsletter.getContent().getPlain()));
    }

    private boolean validContent(String content) {
        return content != null && content.length() > 1;
    }

}
