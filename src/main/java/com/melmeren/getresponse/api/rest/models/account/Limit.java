// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

/**
 * An account limit and how much of it is used.
 */
public class Limit {

    private int amount;
    private int usage;

    public int getAmount() {
        return amount;
    }

    public int getUsage() {
        return usage;
    }

    /**
     * usage / amount, at most 1; 0 for a zero amount.
     */
    public float getUsageRatio() {
        return amount <= 0 ? 0f : Math.min(1f, (float) usage / amount);
    }

    public boolean limitReached() {
        return usage >= amount;
    }

    public boolean isOverRatio(float ratio) {
        return getUsageRatio() > ratio;
    }
}
