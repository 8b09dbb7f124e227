// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.split_tests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where a split test is in its run.
 */
public enum Stage {
    @JsonProperty("incomplete")
    INCOMPLETE,
    @JsonProperty("schedule_sampling")
    SCHEDULE_SAMPLING,
    @JsonProperty("evaluate_sampling")
    EVALUATE_SAMPLING,
    @JsonProperty("choose_winning")
    CHOOSE_WINNING,
    @JsonProperty("schedule_winning")
    SCHEDULE_WINNING,
    @JsonProperty("send_winning")
    SEND_WINNING,
    @JsonProperty("queued")
    QUEUED,
    @JsonProperty("finished")
    FINISHED,
    /**
     * The three canceled constants match the sampling, winning and queued stages above.
     */
    @JsonProperty("canceled_sampling")
    CANCELED_SAMPLING,
    @JsonProperty("canceled_winning")
    CANCELED_WINNING,
    @JsonProperty("canceled_queued")
    CANCELED_QUEUED
}
