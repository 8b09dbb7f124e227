// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Plan, prices (in currencyCode) and add-ons of the
 * account. listSize and renewalDate are display texts.
 */
public class Billing {

    /**
     * The doubles below are primitives, so an amount the response leaves out reads as 0.0 and
     * cannot be told apart from a real zero.
     */
    private String currencyCode;
    private double accountBalance;
    private double price;
    private double subscriptionPrice;
    private String listSize;
    private String paymentPlan;
    private String renewalDate;
    /**
     * Null when the response has no payment method; otherwise one of the PaymentMethod constants
     * below.
     */
    private PaymentMethod paymentMethod;
    /**
     * Null rather than empty when the response has no add-ons, so callers must check it before
     * iterating.
     */
    private List<Addon> addons;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public double getPrice() {
        return price;
    }

    public double getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getListSize() {
        return listSize;
    }

    public String getPaymentPlan() {
        return paymentPlan;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public List<Addon> getAddons() {
        return addons;
    }

    public enum PaymentMethod {
        @JsonProperty("credit_card")
        CREDIT_CARD,
        @JsonProperty("platnosci_pl")
        PLATNOSCI_PL,
        @JsonProperty("outside_system")
        OUTSIDE_SYSTEM,
        @JsonProperty("direct_debit")
        DIRECT_DEBIT,
        @JsonProperty("paypal")
        PAYPAL,
        @JsonProperty("inside_system")
        INSIDE_SYSTEM
    }

    /**
     * A paid add-on: its name and price (in the billing currency).
     */
    public static class Addon {

        private String name;
        private double price;

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }
}
