// Replacement of the app's API server, for running and testing the app here: evaluation of a
// contact search (SearchEnvelope) against one contact, and the named date periods.
package com.melmeren.getresponse.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static com.melmeren.getresponse.server.ApiServer.where;
import static com.melmeren.getresponse.server.Stats.norm;
import static com.melmeren.getresponse.server.Store.txt;

final class Search {

    /**
     * Envelope {sectionLogicOperator: and|or, section: [{campaignIdsList, logicOperator, subscriberCycle,
     * subscriptionDate, customDate{from,to}, conditions: [...]}]}; no sections match every contact.
     */
    static boolean matches(Store s, ObjectNode c, JsonNode env, ZoneId z) {
        JsonNode sections = env.has("section") ? env.get("section") : env.path("sections");
        if (sections.size() == 0) return true;
        boolean and = norm(txt(env, "sectionLogicOperator")).equals("and");
        for (JsonNode sec : sections) {
            boolean m = section(s, c, sec, z);
            if (and != m) return m;
        }
        return and;
    }

    private static boolean section(Store s, ObjectNode c, JsonNode sec, ZoneId z) {
        List<String> camps = new ArrayList<>();
        sec.path("campaignIdsList").forEach(x -> camps.add(x.asText()));
        if (!camps.isEmpty() && !camps.contains(txt(c, "campaign.campaignId"))) return false;
        List<String> cycle = new ArrayList<>();
        sec.path("subscriberCycle").forEach(x -> cycle.add(norm(x.asText())));
        boolean receiving = c.hasNonNull("dayOfCycle");
        if (!cycle.isEmpty() && !cycle.contains(receiving ? "receivingautoresponder" : "notreceivingautoresponder")) return false;
        Instant[] rg = period(txt(sec, "subscriptionDate"), z);
        if (sec.path("customDate").isObject())
            rg = new Instant[]{Store.parse(txt(sec, "customDate.from"), z), end(txt(sec, "customDate.to"), z)};
        Instant t = Store.inst(c, "createdOn");
        if (rg != null && (rg[0] != null && t.isBefore(rg[0]) || rg[1] != null && !t.isBefore(rg[1]))) return false;
        JsonNode conds = sec.path("conditions");
        if (conds.size() == 0) return true;
        boolean and = !norm(txt(sec, "logicOperator")).equals("or");
        for (JsonNode k : conds) {
            boolean m = condition(s, c, k, z);
            if (and != m) return m;
        }
        return and;
    }

    private static boolean condition(Store s, ObjectNode c, JsonNode k, ZoneId z) {
        String type = norm(txt(k, "conditionType")), op = norm(txt(k, "operator"));
        String v = txt(k, "value") == null ? "" : txt(k, "value");
        List<String> vals = new ArrayList<>();
        switch (type) {
            case "name": case "email":
                vals.add(txt(c, type));
                break;
            case "nameoremail": case "nameemail": case "contact":
                vals.add(txt(c, "name"));
                vals.add(txt(c, "email"));
                break;
            case "tag":
                c.path("tags").forEach(x -> { vals.add(txt(x, "tagId")); vals.add(txt(x, "name")); });
                break;
            case "score":
                ObjectNode view = V3.view(null, "contacts", c);
                vals.add(txt(view, "scoring"));
                break;
            case "engagementscore":
                vals.add(txt(c, "engagementScore"));
                break;
            case "subscriptiondate":
                vals.add(txt(c, "createdOn"));
                break;
            case "customfield":
                String field = txt(k, "scope") != null ? txt(k, "scope") : txt(k, "customFieldId");
                for (JsonNode f : c.path("customFieldValues"))
                    if (txt(f, "customFieldId").equals(field)) f.path("value").forEach(x -> vals.add(x.asText()));
                break;
            case "subscriptionmethod": case "subscribedvia": case "method": case "origin":
                String m = norm(txt(k, "method") != null ? txt(k, "method") : v), o = norm(txt(c, "origin"));
                boolean hit = (o.equals(m) || m.equals("webform") && o.equals("www")) && (txt(k, "method") == null || v.isEmpty() || v.equals(txt(c, "originId")));
                return op.startsWith("not") != hit;
            case "open": case "opened": case "messageopen": case "messageopened":
            case "click": case "clicked": case "linkclicked": case "messageclicked": case "webinar":
                String act = type.contains("open") ? "open" : type.contains("click") ? "click" : null, link = txt(k, "clickTrackId");
                boolean any = !where("activities", a -> txt(c, "contactId").equals(txt(a, "contactId"))
                        && (act == null || act.equals(txt(a, "activityType")))
                        && (v.isEmpty() || v.equals("all") || v.equals(txt(a, "messageId")))
                        && (link == null || link.equals("all") || link.equals(txt(a, "clickTrackId")))).isEmpty();
                return op.startsWith("not") != any;
            default:
                return true; // conditions this server cannot evaluate do not narrow the search
        }
        vals.removeIf(x -> x == null || x.isBlank());
        return op(op, vals, v, z);
    }

    private static boolean op(String op, List<String> vals, String arg, ZoneId z) {
        switch (op) {
            case "exists": case "assigned":
                return arg.isEmpty() ? !vals.isEmpty() : vals.stream().anyMatch(x -> x.equalsIgnoreCase(arg));
            case "notexists": case "notassigned":
                return !op("exists", vals, arg, z);
            case "isnot": case "isnotequalto": case "notcontains": case "notstarts": case "notends":
                return !op(op.replaceFirst("not", ""), vals, arg, z);
            default:
                return vals.stream().anyMatch(x -> one(op, x, arg, z));
        }
    }

    private static boolean one(String op, String x, String arg, ZoneId z) {
        String a = x.toLowerCase(), b = arg.toLowerCase();
        double n = num(x), m = num(arg);
        switch (op) {
            case "contains": return a.contains(b);
            case "starts": return a.startsWith(b);
            case "ends": return a.endsWith(b);
            case "islessthan": return n < m;
            case "isgreaterthan": return n > m;
            case "islessthanorequalto": return n <= m;
            case "isgreaterthanorequalto": return n >= m;
            case "datefrom": case "isafter": return !Store.parse(x, z).isBefore(Store.parse(arg, z));
            case "dateto": case "isbefore": return Store.parse(x, z).isBefore(end(arg, z));
            case "custom": case "between":
                String[] p = arg.split("\\s*[,;|/]\\s*|\\s+-\\s+");
                Instant t = Store.parse(x, z);
                return !t.isBefore(Store.parse(p[0], z)) && t.isBefore(end(p[p.length - 1], z));
            default: // is, isequalto
                return !Double.isNaN(n) && !Double.isNaN(m) ? n == m : a.equals(b);
        }
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Exclusive end of a "to" bound: a date-only value includes that whole day. */
    private static Instant end(String to, ZoneId z) {
        Instant t = Store.parse(to, z);
        return t == null ? null : Store.isDateOnly(to) ? t.plus(1, ChronoUnit.DAYS) : t.plusMillis(1);
    }

    /** {from, to-exclusive} of a named period (today, last_7_days, this_month ...); {null, null} for all time; null if unknown. */
    static Instant[] period(String name, ZoneId z) {
        ZonedDateTime today = ZonedDateTime.now(z).truncatedTo(ChronoUnit.DAYS), tomorrow = today.plusDays(1);
        ZonedDateTime week = today.with(DayOfWeek.MONDAY), month = today.withDayOfMonth(1), year = today.withDayOfYear(1);
        ZonedDateTime[] p;
        switch (norm(name)) {
            case "": case "alltime": case "custom": return new Instant[2];
            case "today": p = new ZonedDateTime[]{today, tomorrow}; break;
            case "yesterday": p = new ZonedDateTime[]{today.minusDays(1), today}; break;
            case "thisweek": p = new ZonedDateTime[]{week, tomorrow}; break;
            case "lastweek": p = new ZonedDateTime[]{week.minusWeeks(1), week}; break;
            case "thismonth": p = new ZonedDateTime[]{month, tomorrow}; break;
            case "lastmonth": p = new ZonedDateTime[]{month.minusMonths(1), month}; break;
            case "last7days": p = new ZonedDateTime[]{today.minusDays(6), tomorrow}; break;
            case "last30days": p = new ZonedDateTime[]{today.minusDays(29), tomorrow}; break;
            case "last2months": p = new ZonedDateTime[]{today.minusMonths(2), tomorrow}; break;
            case "yearly": case "thisyear": p = new ZonedDateTime[]{year, tomorrow}; break;
            case "lastyear": p = new ZonedDateTime[]{year.minusYears(1), year}; break;
            default: return null;
        }
        return new Instant[]{p[0].toInstant(), p[1].toInstant()};
    }
}
