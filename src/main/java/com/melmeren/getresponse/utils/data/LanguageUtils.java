package com.melmeren.getresponse.utils.data;

import java.util.Locale;

public class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The country's name in the device language for an ISO 3166 code, e.g. "PL" as "Poland".
     */
    public static String getCountryByCode(String countryCode) {
        return new Locale("", countryCode).getDisplayCountry();
    }
}
