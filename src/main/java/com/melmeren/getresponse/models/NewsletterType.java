/*
 * Four newsletter states, whose names match NewslettersGroup's four newsletter lists.
 */
package com.melmeren.getresponse.models;

public enum NewsletterType
{
    DELIVERED,
    SCHEDULED,
    DRAFT,
    AUTOMATION
}
