/*
 * Lists the states an import can be in, each bound by Jackson to the lowercase JSON string that
 * names it when reading or writing.
 */
package com.melmeren.getresponse.api.rest.models.imports

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Status of {@link Import import process}
 */
enum class ImportStatus {
    @JsonProperty("uploaded")
    UPLOADED,

    @JsonProperty("review")
    REVIEW,

    @JsonProperty("approved")
    APPROVED,

    @JsonProperty("rejected")
    REJECTED,

    @JsonProperty("finished")
    FINISHED,

    @JsonProperty("canceled")
    CANCELED,

    /**
     * This is the only status whose JSON name contains an underscore.
     */
    @JsonProperty("to_review")
    TO_REVIEW

}
