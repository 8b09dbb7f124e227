// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.split_tests;

import com.melmeren.getresponse.api.rest.models.FromField;
import com.melmeren.getresponse.api.rest.models.Newsletter;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

/**
 * One variant (newsletter) of a split test with its
 * sampling results.
 */
public class SplitTestNewsletter implements Serializable {

    /**
     * Kept at 1 so Java serialisation stays compatible across compatible field changes; a change
     * that old serialised forms cannot be read with needs a new value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Exposed as getId() and passed to Newsletter.getImageUrl, so the thumbnail belongs to this
     * variant's newsletter.
     */
    private String newsletterId;
    private String subject;
    private FromField fromField;
    private LocalDateTime sendOn;
    private SplitTestNewsletterStatus status;
    /**
     * A primitive, so it reads false when the response omits it; the sampling and score counts
     * below read 0 the same way.
     */
    private boolean isWinner;
    private int samplingTargets;
    private int samplingDelivered;
    private int scoreOpens;
    private int scoreClicks;

    public String getId() {
        return newsletterId;
    }

    public String getSubject() {
        return subject;
    }

    public FromField getFromField() {
        return fromField;
    }

    public LocalDateTime getSendOn() {
        return sendOn;
    }

    public SplitTestNewsletterStatus getStatus() {
        return status;
    }

    public boolean isWinner() {
        return isWinner;
    }

    public int getSamplingTargets() {
        return samplingTargets;
    }

    public int getSamplingDelivered() {
        return samplingDelivered;
    }

    public int getScoreOpens() {
        return scoreOpens;
    }

    public int getScoreClicks() {
        return scoreClicks;
    }

    /**
     * The variant's newsletter thumbnail.
     */
    public String getImageUrl(String apiUrl, boolean small) {
        // Delegates to the static Newsletter.getImageUrl with this variant's newsletterId, passing
        // apiUrl and small through unchanged, so host and size handling live there.
        return Newsletter.getImageUrl(newsletterId, apiUrl, small);
    }
}
