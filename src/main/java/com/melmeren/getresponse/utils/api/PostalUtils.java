/*
 * Turns a campaign's postal data into multi-line text, one address part per line.
 */
package com.melmeren.getresponse.utils.api;

import com.melmeren.getresponse.api.rest.models.Campaign;

public class PostalUtils {

    private PostalUtils() {
    }

    /**
     * One line per part: company, street, "zip city", state, country; empty parts are left out.
     */
    public static String buildAddress(Campaign.Postal postal) {
        StringBuilder builder = new StringBuilder();
        // Null parts become "" first, so a zip of "00-950" with a null city gives "00-950", and
        // two nulls give "", which is then skipped.
        String zipCity = (nonNull(postal.getZipCode()) + " " + nonNull(postal.getCity())).trim();
        for (String part : new String[]{postal.getCompanyName(), postal.getStreet(), zipCity, postal.getState(), postal.getCountry()}) {
            // Parts that are null or only whitespace are dropped, and a newline goes in only
            // between kept parts, so there is no leading or trailing one.
            if (part != null && !part.trim().isEmpty()) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
