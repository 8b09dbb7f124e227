// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController;
import com.melmeren.getresponse.api.DateTimeModule;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * The JSON REST controller of the main API. Models
 * are (de)serialised through their fields only (getters and setters are ignored unless annotated),
 * Joda types by {@link DateTimeModule}. Joda arguments in URLs are written as in JSON.
 */
public class GetResponseRestController extends JsonRestController {

    public GetResponseRestController() {
        mapper.registerModule(new DateTimeModule());
        mapper.setVisibility(PropertyAccessor.ALL, Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
        mapper.setVisibility(PropertyAccessor.CREATOR, Visibility.DEFAULT);
    }

    @Override
    protected String formatArgument(Object arg) {
        if (arg instanceof LocalDateTime) {
            return DateTimeModule.DATE_TIME.print(((LocalDateTime) arg).toDateTime());
        } else if (arg instanceof DateTime) {
            return DateTimeModule.DATE_TIME.print((DateTime) arg);
        } else if (arg instanceof LocalDate) {
            return DateTimeModule.DATE.print((LocalDate) arg);
        }
        return super.formatArgument(arg);
    }
}
