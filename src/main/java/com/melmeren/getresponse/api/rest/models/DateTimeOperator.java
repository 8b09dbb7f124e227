/*
 * Immutable pair of local date-times giving a from and to range; either end may be null.
 */
package com.melmeren.getresponse.api.rest.models;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

public class DateTimeOperator implements Serializable {

    private static final long serialVersionUID = -7406558513668512564L;


    public final LocalDateTime from;

    public final LocalDateTime to;

    public DateTimeOperator(LocalDateTime from, LocalDateTime to) {
        this.from = from;
        this.to = to;
    }

}
