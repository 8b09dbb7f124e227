// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

/**
 * The account owner's details.
 */
public class Account {

    private String email;
    private String firstName;
    private String lastName;
    private String companyName;
    private String phone;
    private String city;
    private String state;
    private String zipCode;
    private CountryCode countryCode;

    public String getEmail() {
        return email;
    }

    /**
     * First and last name joined by a space; either may be missing.
     */
    public String getFullName() {
        if (firstName == null || lastName == null) {
            return firstName != null ? firstName : lastName != null ? lastName : "";
        }
        return firstName + " " + lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public static class CountryCode {

        private String countryCode;

        /**
         * ISO 3166 code, e.g. "PL".
         */
        public String getCountryCode() {
            return countryCode;
        }
    }
}
