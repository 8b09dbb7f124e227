/*
 * Models a split test that is read from JSON, exposes its fields only through getters, and is
 * identified by splitTestId alone. Its image and its winner come from its list of
 * SplitTestNewsletter entries: the image from the first entry, and the winner from the first entry
 * marked CHOSEN. getDeliveredCount adds up the sampling deliveries of each newsletter and, once
 * the stage is FINISHED, the winning deliveries as well.
 */
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melmeren.getresponse.api.rest.models.split_tests.ChooseWinning;
import com.melmeren.getresponse.api.rest.models.split_tests.SplitTestNewsletter;
import com.melmeren.getresponse.api.rest.models.split_tests.SplitTestNewsletterStatus;
import com.melmeren.getresponse.api.rest.models.split_tests.Stage;
import com.melmeren.getresponse.api.rest.models.split_tests.Type;
import com.melmeren.getresponse.api.rest.models.split_tests.WinningCriteria;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDateTime;

public class SplitTest implements Serializable, Resource {
    private static final long serialVersionUID = 6782287641542815191L;
    /**
     * The JSON key splittestId maps to this field, which getId, equals and hashCode all rely on.
     */
    @JsonProperty("splittestId")
    private String splitTestId;
    private Status status;
    private String name;
    private WinningCriteria winningCriteria;
    private int winningTargets;
    private int winningDelivered;
    private Stage stage;
    private Type type;
    private int samplingPercentage;
    private int samplingTime;
    private ChooseWinning chooseWinning;
    private int winningScoreOpens;
    private int winningScoreClicks;
    private LocalDateTime winningScheduledOn;
    private LocalDateTime nextStepOn;
    private LocalDateTime evaluationSkippedOn;
    private LocalDateTime canceledOn;
    private LocalDateTime createdOn;
    private List<SplitTestNewsletter> newsletters;

    private Newsletter.SendSettings sendSettings;

    private Campaign campaign;

    public int getWinningDelivered() {
        return winningDelivered;
    }

    @Override
    public String getId() {
        return splitTestId;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Two tests are equal when their ids match, whatever their other fields hold; a null
     * splitTestId on this object throws NullPointerException here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SplitTest splitTest = (SplitTest) o;

        return splitTestId.equals(splitTest.splitTestId);

    }

    @Override
    public int hashCode() {
        return splitTestId.hashCode();
    }

    /**
     * Null when there are no newsletters; otherwise the image of the first entry, whether or not
     * that entry won.
     */
    @Override
    public String getImageUrl(String apiUrl, Boolean small) {
        if (getNewsletters() != null && !getNewsletters().isEmpty()) {
            return getNewsletters().get(0).getImageUrl(apiUrl, small);
        }
        return null;
    }

    public Status getStatus() {
        return status;
    }

    public WinningCriteria getWinningCriteria() {
        return winningCriteria;
    }

    public int getWinningTargets() {
        return winningTargets;
    }

    public Stage getStage() {
        return stage;
    }

    public Type getType() {
        return type;
    }

    public int getSamplingPercentage() {
        return samplingPercentage;
    }

    public int getSamplingTime() {
        return samplingTime;
    }

    public ChooseWinning getChooseWinning() {
        return chooseWinning;
    }

    public int getWinningScoreOpens() {
        return winningScoreOpens;
    }

    public int getWinningScoreClicks() {
        return winningScoreClicks;
    }

    public LocalDateTime getWinningScheduledOn() {
        return winningScheduledOn;
    }

    public LocalDateTime getNextStepOn() {
        return nextStepOn;
    }

    public LocalDateTime getEvaluationSkippedOn() {
        return evaluationSkippedOn;
    }

    public LocalDateTime getCanceledOn() {
        return canceledOn;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public List<SplitTestNewsletter> getNewsletters() {
        return newsletters;
    }

    public Newsletter.SendSettings getSendSettings() {
        return sendSettings;
    }

    /**
     * Case-insensitive substring match using the default locale; a null name or a null argument
     * throws NullPointerException.
     */
    public boolean nameContainsIgnoringCase(String what) {
        return getName().toLowerCase().contains(what.toLowerCase());
    }

    /**
     * This sums the sampling sends, then adds the winner sends once the stage is FINISHED. For
     * example, 100 + 120 sampled plus 800 winning deliveries gives 1020. A null stage throws.
     */
    public int getDeliveredCount() {
        int delivered = 0;
        if (getNewsletters() != null) {
            for (SplitTestNewsletter splitTestNewsletter : getNewsletters()) {
                delivered += splitTestNewsletter.getSamplingDelivered();
            }
        }
        if (getStage().equals(Stage.FINISHED)) {
            delivered += getWinningDelivered();
        }
        return delivered;
    }

    /**
     * Index of the first CHOSEN newsletter, so statuses other, CHOSEN, CHOSEN give 1. With no list
     * or no CHOSEN entry it falls back to 0, which looks the same as a winner at index 0. A
     * newsletter with a null status throws NullPointerException.
     */
    public int getWinnerPosition() {
        if (getNewsletters() != null) {
            List<SplitTestNewsletter> newsletters = getNewsletters();
            for (int i = 0; i < newsletters.size(); i++) {
                if (newsletters.get(i).getStatus().equals(SplitTestNewsletterStatus.CHOSEN)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Relies on getWinnerPosition, so without a CHOSEN entry this returns the first newsletter; an
     * empty list throws IndexOutOfBoundsException.
     */
    public SplitTestNewsletter getWinner() {
        return getNewsletters() == null ? null : getNewsletters().get(getWinnerPosition());
    }

    public Campaign getCampaign() {
        return campaign;
    }
}
