/*
 * Holds one set of newsletters sorted into delivered, scheduled, draft and automation lists, plus
 * split tests, with a String-keyed map of each kind. Getters hand out the live collections, so
 * callers fill and read them directly. Nothing here keeps the lists and maps consistent with each
 * other.
 */
package com.melmeren.getresponse.models;

import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SplitTest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class NewslettersGroup implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Serializing the group succeeds only if every stored element is itself serializable.
     */
    private final ArrayList<SplitTest> splitTest = new ArrayList<SplitTest>();
    private final ArrayList<Newsletter> delivered = new ArrayList<Newsletter>();
    private final ArrayList<Newsletter> scheduled = new ArrayList<Newsletter>();
    private final ArrayList<Newsletter> draft = new ArrayList<Newsletter>();
    private final ArrayList<Newsletter> automation = new ArrayList<Newsletter>();
    /**
     * TreeMap keeps its keys in sorted string order and throws on a null key.
     */
    private final Map<String, Newsletter> newslettersMap = new TreeMap<>();
    private final Map<String, SplitTest> splitTestMap = new TreeMap<>();

    public ArrayList<Newsletter> getDelivered()
    {
        return delivered;
    }

    public ArrayList<Newsletter> getScheduled()
    {
        return scheduled;
    }

    public ArrayList<Newsletter> getDraft()
    {
        return draft;
    }

    public Map<String, Newsletter> getNewslettersMap()
    {
        return newslettersMap;
    }

    public ArrayList<SplitTest> getSplitTest()
    {
        return splitTest;
    }

    public Map<String, SplitTest> getSplitTestMap()
    {
        return splitTestMap;
    }

    public ArrayList<Newsletter> getAutomation()
    {
        return automation;
    }
}
