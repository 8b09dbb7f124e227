// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

/**
 * The contact and monthly sending limits of a
 * limited (free) account.
 */
public class AccountLimits {

    private Subscription subscription;
    private Sending sending;

    /**
     * True when both limits are present.
     */
    public boolean hasLimits() {
        return subscription != null && subscription.global != null && sending != null && sending.monthly != null;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public Sending getSending() {
        return sending;
    }

    public static class Subscription {

        private Limit global;

        public Limit getGlobal() {
            return global;
        }
    }

    public static class Sending {

        private Limit monthly;

        public Limit getMonthly() {
            return monthly;
        }
    }
}
