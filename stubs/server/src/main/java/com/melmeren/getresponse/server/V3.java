// Replacement of the app's API server, for running and testing the app here: the v3 REST API.
// Resources that behave alike (list with query/sort/paging, read, create, update, delete) share
// one generic path; the per-resource rules (validation, computed fields, actions) sit beside it.
package com.melmeren.getresponse.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melmeren.getresponse.server.ApiServer.Req;
import com.melmeren.getresponse.server.ApiServer.Res;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import static com.melmeren.getresponse.server.ApiServer.err;
import static com.melmeren.getresponse.server.ApiServer.invalid;
import static com.melmeren.getresponse.server.ApiServer.notAllowed;
import static com.melmeren.getresponse.server.ApiServer.notFound;
import static com.melmeren.getresponse.server.ApiServer.where;
import static com.melmeren.getresponse.server.Store.arr;
import static com.melmeren.getresponse.server.Store.campaignIds;
import static com.melmeren.getresponse.server.Store.inst;
import static com.melmeren.getresponse.server.Store.now;
import static com.melmeren.getresponse.server.Store.obj;
import static com.melmeren.getresponse.server.Store.txt;

final class V3 {
    private static final Set<String> RESOURCES = Set.of("campaigns", "contacts", "custom-fields", "tags", "from-fields",
            "newsletters", "autoresponders", "splittests", "landing-pages", "forms", "webinars", "workflows",
            "autofunnels", "files", "folders", "imports", "search-contacts");
    private static final Pattern LINK = Pattern.compile("href=\"(https?://[^\"]+)\"");

    static Res handle(Req r, String p) {
        if (p.equals("token")) return ApiServer.token(r);
        if (p.equals("magic-link") || p.startsWith("enterprise-domains/")) return ApiServer.anonymous(r, p);
        ApiServer.bearer(r);
        Store s = ApiServer.store;
        deliverDue(s);
        String[] seg = p.split("/");
        if (seg[0].equals("file-library") && seg.length > 1) {
            if (seg[1].equals("quota") && r.is("GET"))
                return ok(obj().put("limit", s.seed.path("limits").path("fileQuota").asLong()).put("usage", usage(s)));
            if (seg[1].equals("extensions") && r.is("GET")) return ok(s.seed.get("extensions"));
            seg = Arrays.copyOfRange(seg, 1, seg.length);
        }
        if (seg[0].equals("accounts")) return accounts(r, s, seg);
        if (seg[0].equals("push")) return push(r, s, seg);
        if (seg.length == 3 && p.startsWith("campaigns/statistics/") && r.is("GET")) return Stats.campaigns(r, seg[2]);
        if (p.equals("newsletters/statistics") && r.is("GET")) return Stats.newsletters(r);
        if (p.equals("search-contacts/contacts") && r.is("POST")) {
            JsonNode env = r.json();
            return list(r, "contacts", where("contacts", c -> Search.matches(s, c, env, r.zone)));
        }
        String coll = seg[0];
        if (!RESOURCES.contains(coll)) throw notFound();
        if (seg.length == 1) {
            if (r.is("GET")) return list(r, coll, s.all(coll));
            if (r.is("POST")) return create(r, s, coll);
            throw notAllowed();
        }
        ObjectNode item = s.get(coll, seg[1]);
        if (seg.length == 2) {
            if (r.is("GET")) return ok(view(r, coll, item));
            if (r.is("POST")) return update(r, s, coll, item);
            if (r.is("DELETE")) return delete(s, coll, item, seg[1]);
            throw notAllowed();
        }
        return action(r, s, coll, item, seg);
    }

    static Res ok(JsonNode n) {
        return Res.json(200, n);
    }

    // ---- generic list: query[...] filters, sort[...] order, page/perPage, TotalCount/TotalPages

    static Res list(Req r, String coll, List<ObjectNode> items) {
        List<ObjectNode> out = items.stream().map(n -> view(r, coll, n)).filter(filter(r, coll)).collect(Collectors.toList());
        Comparator<ObjectNode> order = null;
        for (String[] p : r.params) {
            if (!p[0].startsWith("sort[") || !p[0].endsWith("]")) continue;
            String f = p[0].substring(5, p[0].length() - 1);
            Comparator<ObjectNode> one = (a, b) -> cmp(field(a, f), field(b, f));
            if (p[1].equalsIgnoreCase("desc")) one = one.reversed();
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null) out.sort(order);
        int perPage = Math.max(1, r.qi("perPage", 100)), page = Math.max(1, r.qi("page", 1));
        long from = (long) (page - 1) * perPage;
        ArrayNode a = arr();
        for (long i = from; i < Math.min(out.size(), from + perPage); i++) a.add(out.get((int) i));
        return ok(a).header("TotalCount", out.size()).header("TotalPages", Math.max(1, (out.size() + perPage - 1) / perPage));
    }

    private static Predicate<ObjectNode> filter(Req r, String coll) {
        Predicate<ObjectNode> all = n -> true;
        for (String[] p : r.params) {
            if (!p[0].startsWith("query[")) continue;
            String[] k = p[0].substring(6).split("]\\[?");
            String f = k[0], v = p[1];
            if (k.length > 1) all = all.and(inRange(f, k[1].equals("from") ? v : null, k[1].equals("to") ? v : null, r.zone));
            else if (f.equals("campaignId")) {
                Set<String> ids = new HashSet<>(Arrays.asList(v.split(",")));
                all = all.and(n -> !Collections.disjoint(campaignIds(n), ids));
            } else if (f.equals("folderId")) all = all.and(n -> v.equals(txt(n, "folder.folderId")));
            else if (f.equals("group")) {
                Set<String> g = new HashSet<>(Arrays.asList(v.toLowerCase().split(",")));
                all = all.and(n -> g.contains(String.valueOf(txt(n, "group"))));
            } else if (f.equals("excludeEditor")) all = all.and(n -> !v.equals(txt(n, "editor")));
            else if (f.equals("name") || f.equals("email") || f.equals("subject"))
                all = all.and(n -> !field(n, f).isNull() && field(n, f).asText().toLowerCase().contains(v.toLowerCase()));
            else if (!Set.of("groupBy", "timeFrame", "allFolders").contains(f)) all = all.and(n -> v.equalsIgnoreCase(txt(n, f)));
        }
        if (coll.equals("files") && r.q("query[folderId]") == null && r.q("query[allFolders]") == null)
            all = all.and(n -> txt(n, "folder.folderId") == null); // root listing
        return all;
    }

    /** Field filter for query[f][from] / query[f][to]; a date-only "to" includes that whole day. */
    static Predicate<ObjectNode> inRange(String f, String from, String to, ZoneId zone) {
        Instant a = Store.parse(from, zone), b = Store.parse(to, zone);
        Instant end = b != null && Store.isDateOnly(to) ? b.plus(1, ChronoUnit.DAYS) : b == null ? null : b.plusMillis(1);
        return n -> {
            Instant t = inst(n, f);
            return t != null && (a == null || !t.isBefore(a)) && (end == null || t.isBefore(end));
        };
    }

    private static JsonNode field(ObjectNode n, String f) {
        JsonNode v = n.get(f);
        if ((v == null || v.isNull()) && f.equals("size")) v = n.get("fileSize");
        if ((v == null || v.isNull()) && f.equals("name")) v = n.get("metaTitle");
        return v == null ? com.fasterxml.jackson.databind.node.NullNode.instance : v;
    }

    private static int cmp(JsonNode a, JsonNode b) {
        if (a.isNull() || b.isNull()) return Boolean.compare(!a.isNull(), !b.isNull());
        if (a.isNumber() && b.isNumber()) return Double.compare(a.asDouble(), b.asDouble());
        return a.asText().compareToIgnoreCase(b.asText());
    }

    /** A copy of a stored item with its computed fields. */
    static ObjectNode view(Req r, String coll, ObjectNode n) {
        ObjectNode v = n.deepCopy();
        String id = txt(n, ApiServer.store.idFields.get(coll));
        switch (coll) {
            case "newsletters":
                if (!v.has("sendMetrics")) v.set("sendMetrics", obj().put("sent", 0).put("total", 0).putNull("status")); // drafts: nothing sent
            case "autoresponders":
                for (JsonNode ct : v.path("clickTracks"))
                    ((ObjectNode) ct).put("amount", where("activities", a -> "click".equals(txt(a, "activityType"))
                            && id.equals(txt(a, "messageId")) && txt(ct, "clickTrackId").equals(txt(a, "clickTrackId"))).size());
                break;
            case "folders":
                v.put("size", where("files", f -> id.equals(txt(f, "folder.folderId"))).stream().mapToLong(f -> f.path("fileSize").asLong()).sum());
                break;
            case "files":
                v.put("url", r.base + txt(n, "url")).put("href", r.base + "/v3/file-library/files/" + id);
                if (n.hasNonNull("thumbnail")) v.put("thumbnail", r.base + txt(n, "thumbnail"));
                break;
            case "contacts":
                List<ObjectNode> events = where("scoring", e -> id.equals(txt(e, "contactId")));
                events.sort(Comparator.comparing(e -> txt(e, "createdAt")));
                int score = 0;
                for (ObjectNode e : events) score = "unset".equals(txt(e, "action")) ? 0 : score + e.path("delta").asInt();
                if (!events.isEmpty()) v.put("scoring", score);
                break;
            case "forms":
                v.with("statistics").put("subscribed", where("contacts", c -> id.equals(txt(c, "originId"))).size());
                break;
            case "splittests": // at choose_winning the best variant by the test's criterion is marked chosen
                if (!"choose_winning".equals(txt(n, "stage"))) break;
                String criterion = "click".equals(txt(n, "winningCriteria")) ? "scoreClicks" : "scoreOpens";
                JsonNode best = null;
                for (JsonNode x : v.path("newsletters")) if (best == null || x.path(criterion).asDouble() > best.path(criterion).asDouble()) best = x;
                if (best != null) ((ObjectNode) best).put("status", "chosen");
                break;
            case "landing-pages":
                v.with("sumVariant").put("subscribed", where("contacts", c -> id.equals(txt(c, "originId"))).size());
                break;
            default:
        }
        return v;
    }

    // ---- create / update / delete

    private static ObjectNode body(Req r) {
        JsonNode b = r.json();
        if (!b.isObject()) throw invalid("Expected a JSON object");
        return (ObjectNode) b;
    }

    private static ObjectNode fromDefaults(Store s, String coll, ObjectNode body) {
        ObjectNode n = s.seed.path("defaults").has(coll) ? s.seed.path("defaults").get(coll).deepCopy() : obj();
        Store.merge(n, body);
        n.remove(s.idFields.get(coll));
        n.put("createdOn", now());
        return n;
    }

    private static Res create(Req r, Store s, String coll) {
        ObjectNode n = fromDefaults(s, coll, body(r));
        String name = txt(n, "name");
        switch (coll) {
            case "campaigns":
                checkCampaignName(s, name, null);
                n.put("isDefault", false);
                break;
            case "contacts":
                return createContact(s, n);
            case "tags":
                if (name == null || name.isBlank() || name.length() > 255) throw invalid("Tag name must be 1-255 characters");
                if (!where("tags", t -> name.equalsIgnoreCase(txt(t, "name"))).isEmpty()) throw err(409, 1008, "Tag already exists");
                n.remove("createdOn");
                break;
            case "newsletters":
                message(s, n, true);
                break;
            case "autoresponders":
                message(s, n, false);
                break;
            case "folders":
                if (name == null || name.isBlank()) throw invalid("Folder name is required");
                if (!where("folders", f -> name.equalsIgnoreCase(txt(f, "name"))).isEmpty()) throw err(409, 1008, "Folder already exists");
                break;
            case "files":
                file(s, n);
                break;
            case "search-contacts":
                if (name == null || name.isBlank()) throw invalid("Search name is required");
                break;
            default:
                throw notAllowed();
        }
        s.add(coll, n);
        if (coll.equals("newsletters")) deliverDue(s);
        return Res.json(201, view(r, coll, n));
    }

    private static Res update(Req r, Store s, String coll, ObjectNode item) {
        ObjectNode b = body(r);
        String id = txt(item, s.idFields.get(coll));
        b.remove(List.of(s.idFields.get(coll), "createdOn", "href"));
        ObjectNode n = item.deepCopy();
        switch (coll) {
            case "campaigns":
                b.remove("isDefault");
                Store.merge(n, b);
                if (b.has("name")) checkCampaignName(s, txt(n, "name"), id);
                break;
            case "contacts":
                b.remove(List.of("origin", "scoring"));
                Store.merge(n, b);
                if (b.has("dayOfCycle") && b.get("dayOfCycle").isNull()) n.putNull("dayOfCycle"); // "no cycle"
                contact(s, n, id);
                break;
            case "autoresponders":
                Store.merge(n, b);
                message(s, n, false);
                break;
            case "workflows":
                String st = txt(b, "status");
                if (!"active".equals(st) && !"inactive".equals(st)) throw invalid("status must be active or inactive");
                if ("incomplete".equals(txt(item, "status"))) throw invalid("An incomplete workflow cannot be switched on or off");
                n.put("status", st);
                if (st.equals("active") && !n.hasNonNull("dateStart")) n.put("dateStart", now());
                break;
            default:
                throw notAllowed();
        }
        s.map(coll).put(id, n);
        return ok(view(r, coll, n));
    }

    private static Res delete(Store s, String coll, ObjectNode item, String id) {
        switch (coll) {
            case "contacts":
                s.add("removals", obj().put("campaignId", txt(item, "campaign.campaignId")).put("createdOn", now()).put("reason", "api"));
                break;
            case "files":
                s.fileBytes.remove(id);
                break;
            case "folders":
                if (!where("files", f -> id.equals(txt(f, "folder.folderId"))).isEmpty()) throw invalid("The folder is not empty");
                break;
            case "newsletters":
            case "autoresponders":
            case "tags":
                break;
            default:
                throw notAllowed();
        }
        s.map(coll).remove(id);
        return new Res(204);
    }

    private static void checkCampaignName(Store s, String name, String selfId) {
        if (name == null || !name.matches("[a-z0-9_]{3,64}"))
            throw invalid("Campaign name must be 3-64 lower-case letters, digits or underscores");
        if (!where("campaigns", c -> name.equals(txt(c, "name")) && !txt(c, "campaignId").equals(selfId)).isEmpty())
            throw err(409, 1008, "Campaign name already taken");
    }

    // ---- contacts

    private static Res createContact(Store s, ObjectNode n) {
        if (s.all("contacts").size() >= s.seed.path("limits").path("subscribers").asInt())
            throw err(400, 1027, "Subscriber limit of the account reached");
        if (!n.hasNonNull("origin")) n.put("origin", "api");
        contact(s, n, null);
        ObjectNode camp = s.get("campaigns", txt(n, "campaign.campaignId"));
        boolean doubleOptin = "double".equals(txt(camp, "optinTypes.api"));
        // With double opt-in the contact is only held in the unconfirmed collection and no
        // confirmation email goes out, whereas a real double opt-in subscription emails the
        // contact a confirmation link first.
        s.add(doubleOptin ? "unconfirmed" : "contacts", n); // double opt-in: listed after confirmation only
        String day = txt(n, "dayOfCycle");
        if (!doubleOptin && day != null)
            for (ObjectNode a : s.all("autoresponders"))
                if ("enabled".equals(txt(a, "status")) && "onday".equals(txt(a, "triggerSettings.type"))
                        && day.equals(txt(a, "triggerSettings.dayOfCycle")) && campaignIds(a).contains(txt(camp, "campaignId")))
                    Stats.activity(s, n, a, "autoresponderId", "send");
        return new Res(202);
    }

    /** Validates a contact and resolves its campaign, tags and custom field values. */
    private static void contact(Store s, ObjectNode c, String selfId) {
        String email = txt(c, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("A valid email is required");
        ObjectNode camp = s.find("campaigns", txt(c, "campaign.campaignId"));
        if (camp == null) throw invalid("Unknown campaign");
        c.set("campaign", obj().put("campaignId", txt(camp, "campaignId")).put("name", txt(camp, "name")));
        List<ObjectNode> same = new ArrayList<>(s.all("contacts"));
        same.addAll(s.all("unconfirmed"));
        if (same.stream().anyMatch(o -> email.equalsIgnoreCase(txt(o, "email")) && !String.valueOf(txt(o, "contactId")).equals(selfId)
                && txt(camp, "campaignId").equals(txt(o, "campaign.campaignId"))))
            throw err(409, 1008, "Contact already added to the campaign");
        ArrayNode tags = arr();
        for (JsonNode t : c.path("tags")) {
            List<ObjectNode> m = where("tags", x -> txt(x, "tagId").equals(txt(t, "tagId")) || txt(t, "tagId") == null && txt(x, "name").equals(txt(t, "name")));
            if (m.isEmpty()) throw invalid("Unknown tag");
            tags.add(m.get(0).deepCopy());
        }
        c.set("tags", tags);
        ArrayNode values = arr();
        for (JsonNode v : c.path("customFieldValues")) {
            ObjectNode f = s.find("custom-fields", txt(v, "customFieldId"));
            if (f == null) throw invalid("Unknown custom field");
            ObjectNode o = obj().put("customFieldId", txt(f, "customFieldId")).put("name", txt(f, "name"))
                    .put("valueType", txt(f, "valueType")).put("fieldType", txt(f, "fieldType"));
            o.set("value", v.path("value").isArray() ? v.get("value") : arr().add(v.path("value").asText()));
            values.add(o);
        }
        c.set("customFieldValues", values);
    }

    // ---- newsletters and autoresponders

    /** Validates and completes a newsletter or autoresponder (campaign, from field, click tracks). */
    private static void message(Store s, ObjectNode m, boolean newsletter) {
        if (txt(m, "name") == null || txt(m, "name").isBlank()) throw invalid("name is required");
        ObjectNode camp = s.find("campaigns", txt(m, "campaign.campaignId"));
        if (camp == null) throw invalid("Unknown campaign");
        m.set("campaign", obj().put("campaignId", txt(camp, "campaignId")).put("name", txt(camp, "name")));
        String ff = txt(m, "fromField.fromFieldId");
        if (ff != null) m.set("fromField", s.get("from-fields", ff).deepCopy());
        String type = newsletter ? txt(m, "type") : "autoresponder";
        if (newsletter && !"draft".equals(type) && !"broadcast".equals(type)) throw invalid("type must be draft or broadcast");
        if (!newsletter && !Set.of("enabled", "disabled").contains(String.valueOf(txt(m, "status"))))
            throw invalid("status must be enabled or disabled");
        if (!"draft".equals(type)) {
            if (txt(m, "subject") == null || txt(m, "subject").isBlank()) throw invalid("subject is required");
            if (ff == null) throw invalid("fromField is required");
            if (String.valueOf(txt(m, "content.html")).length() < 2 && String.valueOf(txt(m, "content.plain")).length() < 2)
                throw invalid("content is required");
        }
        if (!newsletter && m.path("triggerSettings").path("selectedCampaigns").isEmpty())
            m.with("triggerSettings").putArray("selectedCampaigns").add(txt(camp, "campaignId"));
        ArrayNode tracks = arr();
        Matcher link = LINK.matcher(String.valueOf(txt(m, "content.html")));
        while (link.find()) tracks.add(obj().put("clickTrackId", s.newId()).put("url", link.group(1)).put("amount", 0));
        if (m.path("clickTracks").isEmpty()) m.set("clickTracks", tracks);
        if ("broadcast".equals(type) && !m.has("sendMetrics")) {
            if (!m.hasNonNull("sendOn")) m.put("sendOn", now());
            int n = recipients(s, m).size();
            if (n == 0) throw invalid("The newsletter has no recipients");
            m.set("sendMetrics", obj().put("sent", 0).put("total", n).put("status", "scheduled"));
        }
    }

    /** Contacts selected by the sendSettings (picked contacts if any, else campaigns and saved searches) less the excluded ones. */
    static List<ObjectNode> recipients(Store s, JsonNode m) {
        JsonNode ss = m.path("sendSettings");
        Set<String> camps = texts(ss.path("selectedCampaigns")), ids = texts(ss.path("selectedContacts")), exCamps = texts(ss.path("excludedCampaigns"));
        List<JsonNode> segs = segments(s, ss.path("selectedSegments")), exSegs = segments(s, ss.path("excludedSegments"));
        return where("contacts", c -> (ids.isEmpty() ? camps.contains(txt(c, "campaign.campaignId"))
                || segs.stream().anyMatch(e -> Search.matches(s, c, e, ZoneOffset.UTC)) : ids.contains(txt(c, "contactId")))
                && !exCamps.contains(txt(c, "campaign.campaignId")) && exSegs.stream().noneMatch(e -> Search.matches(s, c, e, ZoneOffset.UTC)));
    }

    private static List<JsonNode> segments(Store s, JsonNode ids) {
        List<JsonNode> out = new ArrayList<>();
        for (String id : texts(ids)) {
            if (s.find("search-contacts", id) == null) throw invalid("Unknown segment " + id);
            out.add(s.find("search-contacts", id));
        }
        return out;
    }

    private static Set<String> texts(JsonNode a) {
        Set<String> out = new HashSet<>();
        a.forEach(x -> out.add(x.asText()));
        return out;
    }

    /** Sends scheduled newsletters whose time has come: one "send" activity per recipient. */
    static void deliverDue(Store s) {
        // No email is sent here: when any request reaches the API after a newsletter's send time,
        // each recipient only gets a "send" activity and the metrics are marked finished, whereas
        // the real service delivers the messages to the recipients.
        for (ObjectNode n : s.all("newsletters")) {
            if (!"scheduled".equals(txt(n, "sendMetrics.status")) || inst(n, "sendOn").isAfter(Instant.now())) continue;
            List<ObjectNode> to = recipients(s, n);
            to.forEach(c -> Stats.activity(s, c, n, "newsletterId", "send"));
            n.with("sendMetrics").put("sent", to.size()).put("total", to.size()).put("status", "finished");
        }
    }

    // ---- files

    private static long usage(Store s) {
        return s.all("files").stream().mapToLong(f -> f.path("fileSize").asLong()).sum();
    }

    private static void file(Store s, ObjectNode n) {
        String name = txt(n, "name"), ext = String.valueOf(txt(n, "extension")).toLowerCase();
        String group = null;
        for (JsonNode g : s.seed.get("extensions"))
            for (JsonNode e : g.get("extensions")) if (e.asText().equalsIgnoreCase(ext)) group = txt(g, "group");
        if (name != null && name.toLowerCase().endsWith("." + ext)) n.put("name", name = name.substring(0, name.length() - ext.length() - 1)); // the name is kept without its extension
        if (name == null || name.isBlank()) throw invalid("name is required");
        if (group == null) throw invalid("Extension not accepted: " + ext);
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(String.valueOf(n.remove("content").asText())); // line breaks allowed, as Android's Base64.DEFAULT writes them
        } catch (RuntimeException e) {
            throw invalid("content must be base64");
        }
        if (usage(s) + b.length > s.seed.path("limits").path("fileQuota").asLong()) throw invalid("File library quota exceeded");
        String folderId = txt(n, "folder.folderId");
        if (folderId != null) n.set("folder", s.get("folders", folderId).deepCopy());
        else n.putNull("folder");
        String id = s.newId();
        n.put("fileId", id).put("extension", ext).put("group", group).put("fileSize", b.length)
                .put("url", "/files/" + id + "/" + URLEncoder.encode(name + "." + ext, StandardCharsets.UTF_8).replace("+", "%20"));
        ArrayNode props = n.putArray("properties");
        n.putNull("thumbnail");
        if (group.equals("photo")) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
                if (img != null) {
                    props.add(obj().put("name", "width").put("value", String.valueOf(img.getWidth())));
                    props.add(obj().put("name", "height").put("value", String.valueOf(img.getHeight())));
                    n.put("thumbnail", txt(n, "url"));
                }
            } catch (IOException ignored) {
            }
        }
        s.fileBytes.put(id, b);
    }

    // ---- accounts, push devices, item actions

    private static Res accounts(Req r, Store s, String[] seg) {
        if (!r.is("GET") || seg.length > 2) throw notFound();
        String k = seg.length == 1 ? "account" : seg[1];
        if (Set.of("account", "permissions", "billing", "package").contains(k)) return ok(s.seed.get(k));
        if (k.equals("parents")) return ok(obj().set("parents", s.seed.get("parents")));
        if (!k.equals("limits")) throw notFound();
        JsonNode l = s.seed.get("limits");
        Instant month = Instant.now().atZone(r.zone).withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS).toInstant();
        ObjectNode o = obj();
        o.with("sending").with("monthly").put("amount", l.path("monthlySends").asInt())
                .put("usage", where("activities", a -> "send".equals(txt(a, "activityType")) && !inst(a, "createdOn").isBefore(month)).size());
        o.with("subscription").with("global").put("amount", l.path("subscribers").asInt()).put("usage", s.all("contacts").size());
        return ok(o);
    }

    private static Res push(Req r, Store s, String[] seg) {
        if (seg.length < 2 || !seg[1].equals("devices")) throw notFound();
        if (seg.length == 2) {
            if (!r.is("POST")) throw notAllowed();
            JsonNode b = r.json();
            String token = txt(b, "token"), device = txt(b, "device");
            if (token == null || token.isBlank() || !Set.of("android", "ios").contains(String.valueOf(device)))
                throw invalid("token and device (android|ios) are required");
            ObjectNode d = s.find("push-devices", token);
            if (d == null) d = s.add("push-devices", obj().put("token", token));
            d.remove("deleted");
            d.put("device", device).put("createdOn", now());
            if (!d.has("permissions")) d.set("permissions", obj().put("sendMessageStats", true).put("marketing", true));
            return new Res(204);
        }
        ObjectNode d = s.find("push-devices", seg[2]);
        // A deleted device (push switched off, or logged out) gets no pushes; a token never registered is unknown.
        if (d != null && d.has("deleted") && seg.length == 4 && seg[3].equals("permissions") && r.is("GET"))
            return ok(obj().put("sendMessageStats", false).put("marketing", false));
        if (d == null || d.has("deleted")) throw notFound();
        if (seg.length == 3 && r.is("DELETE")) {
            s.map("push-devices").put(seg[2], obj().put("token", seg[2]).put("deleted", true));
            return new Res(204);
        }
        if (seg.length != 4 || !seg[3].equals("permissions")) throw notFound();
        if (r.is("POST")) {
            JsonNode b = r.json();
            String perm = txt(b, "permission"), action = txt(b, "action");
            String key = "send_message_stats".equals(perm) ? "sendMessageStats" : "marketing".equals(perm) ? "marketing" : null;
            if (key == null || !Set.of("add", "delete").contains(String.valueOf(action))) throw invalid("action add|delete and permission send_message_stats|marketing required");
            d.with("permissions").put(key, action.equals("add"));
        }
        return ok(d.get("permissions"));
    }

    private static Res action(Req r, Store s, String coll, ObjectNode item, String[] seg) {
        String id = seg[1], act = seg[seg.length - 1];
        if (act.equals("thumbnail") && r.is("GET")) return ApiServer.png(String.join("/", seg), "small".equals(r.q("size")));
        if (seg.length != 3) throw notFound();
        switch (coll + "/" + seg[2] + " " + r.method.toUpperCase()) {
            case "newsletters/statistics GET":
                return Stats.message(r, item, id);
            case "autoresponders/statistics GET":
                return Stats.message(r, item, id);
            case "newsletters/email-client-statistics GET":
            case "autoresponders/email-client-statistics GET":
                return ok(Stats.clients(id));
            case "newsletters/cancel POST":
                if (!"scheduled".equals(txt(item, "sendMetrics.status"))) throw invalid("Only a scheduled newsletter can be canceled");
                item.put("type", "draft").remove(List.of("sendOn", "sendMetrics"));
                return ok(view(r, coll, item));
            case "newsletters/draft POST":
                if (!"draft".equals(txt(item, "type"))) throw invalid("Only a draft can be updated");
                ObjectNode b = body(r);
                b.remove(List.of("newsletterId", "createdOn", "type", "sendMetrics"));
                ObjectNode n = item.deepCopy();
                Store.merge(n, b);
                message(s, n, true);
                s.map(coll).put(id, n);
                return ok(view(r, coll, n));
            case "contacts/activities GET":
                List<ObjectNode> acts = where("activities", a -> id.equals(txt(a, "contactId")));
                acts.sort(Comparator.comparing((ObjectNode a) -> txt(a, "createdOn")).reversed());
                return list(r, "activities", acts);
            case "contacts/scoring GET":
                List<ObjectNode> events = where("scoring", e -> id.equals(txt(e, "contactId")));
                events.sort(Comparator.comparing((ObjectNode e) -> txt(e, "createdAt")).reversed());
                return list(r, "scoring", events);
            case "splittests/choose-winner POST":
                String winner = txt(r.json(), "newsletterId");
                if (!"choose_winning".equals(txt(item, "stage"))) throw invalid("The winner cannot be chosen at this stage");
                List<JsonNode> ns = new ArrayList<>();
                item.path("newsletters").forEach(ns::add);
                if (ns.stream().noneMatch(x -> txt(x, "newsletterId").equals(winner))) throw invalid("Unknown newsletterId");
                for (JsonNode x : ns) {
                    boolean w = txt(x, "newsletterId").equals(winner);
                    ((ObjectNode) x).put("isWinner", w);
                    if (w) ((ObjectNode) x).put("status", "chosen");
                }
                item.put("stage", "schedule_winning").put("chooseWinning", "manual").put("winningScheduledOn", now()).put("nextStepOn", now());
                return ok(item);
            case "autofunnels/statistics GET":
                return ok(Stats.autofunnel(r, item));
            default:
                throw notFound();
        }
    }
}
