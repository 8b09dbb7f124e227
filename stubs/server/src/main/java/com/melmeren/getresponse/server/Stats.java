// Replacement of the app's API server, for running and testing the app here: statistics computed
// from the stored data (contacts, removals, activities of messages, orders of funnels).
package com.melmeren.getresponse.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melmeren.getresponse.server.ApiServer.Req;
import com.melmeren.getresponse.server.ApiServer.Res;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.melmeren.getresponse.server.ApiServer.notFound;
import static com.melmeren.getresponse.server.ApiServer.where;
import static com.melmeren.getresponse.server.Store.OUT;
import static com.melmeren.getresponse.server.Store.arr;
import static com.melmeren.getresponse.server.Store.campaignIds;
import static com.melmeren.getresponse.server.Store.inst;
import static com.melmeren.getresponse.server.Store.obj;
import static com.melmeren.getresponse.server.Store.txt;
import static com.melmeren.getresponse.server.V3.ok;

final class Stats {
    static final List<String> METHODS = List.of("landing_page", "email", "sale", "forward", "copy", "iphone", "mobile",
            "webinar", "api", "import", "survey", "panel", "www", "leads");
    static final List<String> REASONS = List.of("user", "automation", "api", "support", "blacklisted", "bounce",
            "complaint", "unsubscribe", "other");

    static void activity(Store s, ObjectNode contact, ObjectNode msg, String idField, String type) {
        s.add("activities", obj().put("contactId", txt(contact, "contactId")).put("messageId", txt(msg, idField))
                .put("activityType", type).put("subject", txt(msg, "subject")).put("createdOn", Store.now()));
    }

    static String norm(String s) {
        return s == null ? "" : s.toLowerCase().replace("_", "").replace("-", "");
    }

    /** Start of the hour/day/month holding {@code t} in {@code z}; null for "total". */
    static ZonedDateTime trunc(Instant t, String grouping, ZoneId z) {
        ZonedDateTime d = t.atZone(z);
        switch (norm(grouping)) {
            case "hour": case "hourly": return d.truncatedTo(ChronoUnit.HOURS);
            case "day": case "daily": return d.truncatedTo(ChronoUnit.DAYS);
            case "month": case "monthly": return d.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
            default: return null;
        }
    }

    /** Map key / timeInterval of a bucket; the "total" bucket is keyed by the range start. */
    static String bucket(Instant t, String grouping, ZoneId z, Instant from) {
        ZonedDateTime d = trunc(t, grouping, z);
        return OUT.format(d != null ? d : (from != null ? from : Instant.EPOCH).atZone(z));
    }

    private static Set<String> campaignQuery(Req r) {
        String v = r.q("query[campaignId]");
        if (v == null || v.isEmpty()) return new LinkedHashSet<>(ApiServer.store.map("campaigns").keySet());
        return new LinkedHashSet<>(Arrays.asList(v.split(",")));
    }

    private static Predicate<ObjectNode> created(Req r) {
        return V3.inRange("createdOn", r.q("query[createdOn][from]"), r.q("query[createdOn][to]"), r.zone);
    }

    private static String camp(JsonNode n) {
        return campaignIds(n).stream().findFirst().orElse(null);
    }

    /** GET campaigns/statistics/{summary|subscriptions|removals|list-size|locations}. */
    static Res campaigns(Req r, String kind) {
        Set<String> ids = campaignQuery(r);
        Predicate<ObjectNode> in = created(r).and(n -> ids.contains(camp(n)));
        String g = r.q("query[groupBy]");
        Instant from = Store.parse(r.q("query[createdOn][from]"), r.zone);
        ObjectNode out = obj();
        switch (kind) {
            case "summary":
                for (String id : ids)
                    out.putObject(id).put("totalSubscribers", where("contacts", c -> id.equals(camp(c))).size())
                            .put("totalNewsletters", where("newsletters", n -> id.equals(camp(n)) && !"draft".equals(txt(n, "type"))).size())
                            .put("totalTriggers", where("autoresponders", a -> id.equals(camp(a))).size());
                return ok(out);
            case "subscriptions":
                return ok(series(ids, where("contacts", in), "origin", METHODS, g, r.zone, from));
            case "removals":
                return ok(series(ids, where("removals", in), "reason", REASONS, g, r.zone, from));
            case "locations":
                for (ObjectNode c : where("contacts", in)) {
                    String cc = txt(c, "geolocation.countryCode");
                    if (cc != null) out.with(cc).put("countryCode", cc).put("amount", out.path(cc).path("amount").asInt() + 1); // the app lists a country by its item's code
                }
                return ok(out);
            case "list-size":
                String grouping = g == null ? "day" : g;
                Map<String, Integer> counts = new TreeMap<>();
                String toText = r.q("query[createdOn][to]");
                Instant to = Store.parse(toText, r.zone);
                if (to != null && Store.isDateOnly(toText)) to = to.plus(1, ChronoUnit.DAYS);
                if (from != null && to != null && trunc(from, grouping, r.zone) != null)
                    for (ZonedDateTime d = trunc(from, grouping, r.zone); d.toInstant().isBefore(to) && counts.size() < 5000; d = step(d, grouping))
                        counts.put(OUT.format(d), 0);
                for (ObjectNode c : where("contacts", in)) counts.merge(bucket(inst(c, "createdOn"), grouping, r.zone, from), 1, Integer::sum);
                ArrayNode a = arr();
                counts.forEach((k, v) -> a.add(obj().put("createdOn", k).put("addedSubscribers", v)));
                return ok(a);
            default:
                throw notFound();
        }
    }

    private static ZonedDateTime step(ZonedDateTime d, String grouping) {
        String g = norm(grouping);
        return g.startsWith("hour") ? d.plusHours(1) : g.startsWith("day") || g.equals("daily") ? d.plusDays(1) : d.plusMonths(1);
    }

    /** {campaignId: {bucket: {summary, <kind>: count ...}}} counting items by kindField. */
    private static ObjectNode series(Set<String> ids, List<ObjectNode> items, String kindField, List<String> kinds, String g, ZoneId z, Instant from) {
        ObjectNode out = obj();
        ids.forEach(out::putObject);
        for (ObjectNode x : items) {
            ObjectNode per = (ObjectNode) out.get(camp(x));
            String key = bucket(inst(x, "createdOn"), g, z, from);
            ObjectNode b = (ObjectNode) per.get(key);
            if (b == null) {
                b = per.putObject(key).put("summary", 0);
                for (String k : kinds) b.put(k, 0);
            }
            String k = txt(x, kindField);
            b.put("summary", b.get("summary").asInt() + 1);
            if (k != null) b.put(k, b.path(k).asInt() + 1);
        }
        return out;
    }

    /** GET newsletters|autoresponders/{id}/statistics: totals, or one entry per hour/day/month with query[groupBy]. */
    static Res message(Req r, ObjectNode msg, String id) {
        List<ObjectNode> acts = where("activities", created(r).and(a -> id.equals(txt(a, "messageId"))));
        String g = norm(r.q("query[groupBy]"));
        ArrayNode out = arr();
        if (g.isEmpty() || g.equals("total")) return ok(out.add(send(acts, txt(msg, msg.hasNonNull("sendOn") ? "sendOn" : "createdOn"))));
        Map<String, List<ObjectNode>> by = new TreeMap<>();
        for (ObjectNode a : acts) by.computeIfAbsent(bucket(inst(a, "createdOn"), g, r.zone, null), k -> new ArrayList<>()).add(a);
        by.forEach((k, l) -> out.add(send(l, k)));
        return ok(out);
    }

    /** GET newsletters/statistics: one aggregate over the newsletters of the campaigns. */
    static Res newsletters(Req r) {
        Set<String> ids = campaignQuery(r);
        Set<String> msgs = where("newsletters", n -> ids.contains(camp(n))).stream().map(n -> txt(n, "newsletterId")).collect(Collectors.toSet());
        String from = r.q("query[createdOn][from]");
        return ok(arr().add(send(where("activities", created(r).and(a -> msgs.contains(txt(a, "messageId")))),
                from == null ? null : Store.fmt(Store.parse(from, r.zone)))));
    }

    private static ObjectNode send(List<ObjectNode> acts, String interval) {
        Map<String, Integer> n = new HashMap<>();
        Map<String, Set<String>> u = new HashMap<>();
        for (ObjectNode a : acts) {
            n.merge(txt(a, "activityType"), 1, Integer::sum);
            u.computeIfAbsent(txt(a, "activityType"), k -> new HashSet<>()).add(txt(a, "contactId"));
        }
        int sent = n.getOrDefault("send", 0), bounced = n.getOrDefault("bounce", 0);
        ObjectNode o = obj().put("timeInterval", interval).put("sent", sent).put("delivered", sent - bounced);
        o.put("totalOpened", n.getOrDefault("open", 0)).put("uniqueOpened", u.getOrDefault("open", Set.of()).size());
        o.put("totalClicked", n.getOrDefault("click", 0)).put("uniqueClicked", u.getOrDefault("click", Set.of()).size());
        o.put("goals", n.getOrDefault("goal", 0)).put("uniqueGoals", u.getOrDefault("goal", Set.of()).size());
        return o.put("forwarded", n.getOrDefault("forward", 0)).put("unsubscribed", n.getOrDefault("unsubscribe", 0))
                .put("bounced", bounced).put("complaints", n.getOrDefault("complaint", 0));
    }

    /** {desktop|mobile: {totalMessageOpens, clients: [{name, openCount}]}} from the open activities. */
    static ObjectNode clients(String id) {
        ObjectNode out = obj();
        for (String d : List.of("desktop", "mobile")) out.putObject(d).put("totalMessageOpens", 0).putArray("clients");
        for (ObjectNode a : where("activities", a -> id.equals(txt(a, "messageId")) && "open".equals(txt(a, "activityType")))) {
            ObjectNode d = out.with("mobile".equals(txt(a, "device")) ? "mobile" : "desktop");
            d.put("totalMessageOpens", d.get("totalMessageOpens").asInt() + 1);
            String name = txt(a, "client") == null ? "Other" : txt(a, "client");
            ObjectNode c = null;
            for (JsonNode x : d.get("clients")) if (name.equals(txt(x, "name"))) c = (ObjectNode) x;
            if (c == null) c = ((ArrayNode) d.get("clients")).addObject().put("name", name).put("openCount", 0);
            c.put("openCount", c.get("openCount").asInt() + 1);
        }
        return out;
    }

    /** GET autofunnels/{id}/statistics?query[timeFrame]=…: contacts, orders and attendance in the period. */
    static ObjectNode autofunnel(Req r, ObjectNode f) {
        Instant[] rg = Search.period(r.q("query[timeFrame]"), r.zone);
        if (rg == null) throw ApiServer.invalid("Unknown timeFrame");
        Predicate<ObjectNode> in = x -> {
            Instant t = inst(x, "createdOn");
            return t != null && (rg[0] == null || !t.isBefore(rg[0])) && (rg[1] == null || t.isBefore(rg[1]));
        };
        String cid = txt(f, "campaign.campaignId"), id = txt(f, "autofunnelId"), type = String.valueOf(txt(f, "type"));
        List<ObjectNode> contacts = where("contacts", c -> cid.equals(camp(c)) && in.test(c));
        Set<String> all = where("contacts", c -> cid.equals(camp(c))).stream().map(c -> txt(c, "contactId")).collect(Collectors.toSet());
        ObjectNode o = obj();
        ArrayNode app = o.putArray("applicableStatistics");
        if (type.startsWith("sales") || type.equals("webinar_paid")) {
            List<ObjectNode> orders = where("orders", x -> id.equals(txt(x, "autofunnelId")) && in.test(x));
            double sum = orders.stream().mapToDouble(x -> x.path("amount").asDouble()).sum();
            app.add("revenue").add("customers");
            o.putObject("revenue").put("amount", Math.round(sum * 100) / 100.0)
                    .put("currency", txt(f, "salesSettings.currency") == null ? "USD" : txt(f, "salesSettings.currency"));
            o.put("customers", orders.stream().map(x -> txt(x, "email")).distinct().count());
        }
        if (type.startsWith("webinar")) {
            app.add("attendees").add("registrants");
            o.put("registrants", contacts.stream().filter(c -> "webinar".equals(txt(c, "origin"))).count());
            o.put("attendees", where("activities", a -> "attend".equals(txt(a, "activityType")) && all.contains(txt(a, "contactId")) && in.test(a)).size());
        }
        if (type.equals("lead")) app.add("listGrowth");
        o.put("listGrowth", contacts.size());
        app.add("newContacts");
        return o.put("newContacts", contacts.size());
    }
}
