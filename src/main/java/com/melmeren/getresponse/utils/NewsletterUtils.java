/*
 * Helpers over newsletter lists: picking the one with the latest send time, filtering the
 * delivered ones, and building a NewslettersGroup. Building the group sorts regular newsletters
 * into draft, scheduled and delivered buckets and indexes newsletters and split tests by id.
 */
package com.melmeren.getresponse.utils;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.Resource;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.models.NewslettersGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NewsletterUtils {

    /**
     * An empty list gives null; a missing send date ranks below any real date, so a dated
     * newsletter wins whenever one exists.
     */
    public static Newsletter getLastDelivered(List<Newsletter> newsletterList) {
        if (newsletterList.size() == 0)
            return null;
        return Collections.max(newsletterList, (o1, o2) -> {
            if (o1.getSendOn() == null && o2.getSendOn() == null)
                return 0;
            else if (o1.getSendOn() == null)
                return -1;
            else if (o2.getSendOn() == null)
                return 1;
            else
                return o1.getSendOn().compareTo(o2.getSendOn());
        });
    }

    /**
     * Returns a new list and leaves the input unchanged.
     */
    public static List<Newsletter> getDelivered(List<Newsletter> newsletterList) {
        List<Newsletter> deliveredList = new ArrayList<>();

        for (Newsletter newsletter : newsletterList) {
            if (newsletter.isDelivered())
                deliveredList.add(newsletter);
        }

        return deliveredList;
    }

    public static NewslettersGroup createNewsletterGroupWithAutomationOnly(List<Newsletter> automation) {
        return createNewsletterGroup(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), automation);
    }

    /**
     * Drafts, split tests and automation are appended as given; each regular newsletter goes to
     * exactly one bucket, with draft checked before scheduled, and everything else counts as
     * delivered.
     */
    public static NewslettersGroup createNewsletterGroup(List<Newsletter> newsletters, List<Newsletter> drafts,
                                                         List<SplitTest> splitTests, List<Newsletter> automation) {
        NewslettersGroup result = new NewslettersGroup();
        result.getDraft().addAll(drafts);
        result.getSplitTest().addAll(splitTests);
        result.getAutomation().addAll(automation);

        // listToMap clears the map first, so automation must fill the newsletter map before
        // regular newsletters are added; a regular newsletter with the same id then replaces the
        // automation entry.
        listToMap(automation, result.getNewslettersMap());
        listToMap(splitTests, result.getSplitTestMap());

        for (Newsletter newsletter : newsletters) {
            if (newsletter.isDraft()) {
                result.getDraft().add(newsletter);
            } else if (newsletter.isScheduled()) {
                result.getScheduled().add(newsletter);
            } else {
                result.getDelivered().add(newsletter);
            }
            result.getNewslettersMap().put(newsletter.getId(), newsletter);
        }
        // Scheduled newsletters come out ordered by ascending send date, which requires every one
        // of them to have a send date.
        Collections.sort(result.getScheduled(), (newsletter1, newsletter2) -> newsletter1.getSendOn().compareTo(newsletter2.getSendOn()));
        return result;
    }

    /**
     * Clears the target map and then fills it by id, so when ids repeat the last element wins.
     */
    public static <T extends Resource> void listToMap(@NonNull List<T> list, @NonNull
            Map<String, T> resourceMap) {
        resourceMap.clear();
        for (T resource : list) {
            resourceMap.put(resource.getId(), resource);
        }
    }
}
