// Replacement of the app's API server, for running and testing the app here: the in-memory store
// (collections of JSON objects loaded from seed.json), ids, dates and the generic JSON helpers.
package com.melmeren.getresponse.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final ObjectMapper M = new ObjectMapper();
    /** Wire format of date-times: ISO-8601 with a +hhmm offset, e.g. 2020-01-31T10:00:00+0100. */
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final DateTimeFormatter IN = new DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').appendPattern("HH:mm").optionalStart().appendPattern(":ss").optionalEnd()
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHmm", "Z").optionalEnd().optionalEnd().toFormatter();
    private static final Pattern STORED = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\+0000");
    private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d(:\\d\\d)?(\\.\\d+)?([ +-]\\d\\d:?\\d\\d|Z)?");
    private static final Pattern RELATIVE = Pattern.compile("@([+-]\\d+)([dhm])");

    final ObjectNode seed;
    final Map<String, Map<String, ObjectNode>> colls = new LinkedHashMap<>();
    final Map<String, String> idFields = new HashMap<>();
    final Map<String, byte[]> fileBytes = new HashMap<>();
    final Map<String, Instant> accessTokens = new HashMap<>();
    final Map<String, Instant> refreshTokens = new HashMap<>();
    final Map<String, Instant> magicTokens = new HashMap<>();
    final Map<String, long[]> rate = new HashMap<>();
    String lastMagicToken;
    String lastPush;
    private long seq = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            seed = (ObjectNode) M.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        resolveRelative(seed);
        seed.remove("collections").fields().forEachRemaining(e -> {
            idFields.put(e.getKey(), e.getValue().get("id").asText());
            Map<String, ObjectNode> items = new LinkedHashMap<>();
            colls.put(e.getKey(), items);
            for (JsonNode n : e.getValue().get("items")) add(e.getKey(), (ObjectNode) n);
        });
        for (ObjectNode f : all("files")) {
            byte[] b = Base64.getDecoder().decode(f.remove("content").asText());
            fileBytes.put(f.get("fileId").asText(), b);
            f.put("fileSize", b.length);
        }
    }

    // ---- collections

    List<ObjectNode> all(String coll) {
        return new ArrayList<>(map(coll).values());
    }

    Map<String, ObjectNode> map(String coll) {
        Map<String, ObjectNode> m = colls.get(coll);
        if (m == null) throw ApiServer.notFound();
        return m;
    }

    ObjectNode find(String coll, String id) {
        return id == null ? null : map(coll).get(id);
    }

    ObjectNode get(String coll, String id) {
        ObjectNode n = find(coll, id);
        if (n == null) throw ApiServer.notFound();
        return n;
    }

    ObjectNode add(String coll, ObjectNode n) {
        String idField = idFields.get(coll);
        if (!n.hasNonNull(idField)) { // the id goes first
            ObjectNode rest = n.deepCopy();
            n.removeAll().put(idField, newId()).setAll(rest);
        }
        map(coll).put(n.get(idField).asText(), n);
        return n;
    }

    String newId() {
        return Long.toString(seq++, 36);
    }

    String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    // ---- JSON helpers

    static ObjectNode obj() {
        return M.createObjectNode();
    }

    static ArrayNode arr() {
        return M.createArrayNode();
    }

    /** Text at a dotted path ("campaign.campaignId"), or null. */
    static String txt(JsonNode n, String path) {
        for (String p : path.split("\\.")) {
            if (n == null) return null;
            n = n.get(p);
        }
        return n == null || n.isNull() ? null : n.asText();
    }

    static Set<String> campaignIds(JsonNode n) {
        Set<String> ids = new LinkedHashSet<>();
        String c = txt(n, "campaign.campaignId");
        if (c == null) c = txt(n, "campaignId");
        if (c != null) ids.add(c);
        for (JsonNode x : n.path("campaigns")) if (x.hasNonNull("campaignId")) ids.add(x.get("campaignId").asText());
        return ids;
    }

    /** Deep merge: objects merge, anything else replaces; nulls leave the target unchanged. */
    static void merge(ObjectNode target, JsonNode patch) {
        patch.fields().forEachRemaining(e -> {
            JsonNode v = e.getValue(), old = target.get(e.getKey());
            if (v.isNull()) return;
            if (v.isObject() && old != null && old.isObject()) merge((ObjectNode) old, v);
            else target.set(e.getKey(), v.deepCopy());
        });
    }

    // ---- dates: stored as UTC "yyyy-MM-ddTHH:mm:ss+0000", rendered in the caller's zone

    static String fmt(Instant i) {
        return OUT.format(i.truncatedTo(ChronoUnit.SECONDS).atOffset(ZoneOffset.UTC));
    }

    static String now() {
        return fmt(Instant.now());
    }

    static boolean isDateOnly(String s) {
        return s != null && s.trim().length() == 10;
    }

    /** Parses an ISO date or date-time (with or without seconds, fraction, offset); zone-less values are in {@code zone}. */
    static Instant parse(String s, ZoneId zone) {
        if (s == null || s.isBlank()) return null;
        s = s.trim().replaceFirst(" (\\d\\d:?\\d\\d)$", "+$1"); // a "+" decoded to a space
        try {
            TemporalAccessor t = IN.parse(s);
            LocalDateTime ldt = LocalDateTime.of(LocalDate.from(t),
                    t.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(t) : LocalTime.MIDNIGHT);
            return t.isSupported(ChronoField.OFFSET_SECONDS) ? ldt.toInstant(ZoneOffset.from(t)) : ldt.atZone(zone).toInstant();
        } catch (RuntimeException e) {
            throw ApiServer.invalid("Invalid date: " + s);
        }
    }

    static Instant inst(JsonNode n, String path) {
        String s = txt(n, path);
        return s == null ? null : parse(s, ZoneOffset.UTC);
    }

    /** Rewrites every date-time string in {@code n} (in place) to the stored UTC form. */
    static JsonNode toStore(JsonNode n, ZoneId zone) {
        if (n == null) return null;
        if (n.isObject()) {
            ObjectNode o = (ObjectNode) n;
            for (Iterator<String> it = o.fieldNames(); it.hasNext(); ) {
                String k = it.next();
                JsonNode v = o.get(k);
                if (v.isTextual() && DATE_TIME.matcher(v.asText()).matches()) o.replace(k, new TextNode(fmt(parse(v.asText(), zone))));
                else toStore(v, zone);
            }
        } else if (n.isArray()) {
            for (int i = 0; i < n.size(); i++) {
                JsonNode v = n.get(i);
                if (v.isTextual() && DATE_TIME.matcher(v.asText()).matches()) ((ArrayNode) n).set(i, new TextNode(fmt(parse(v.asText(), zone))));
                else toStore(v, zone);
            }
        }
        return n;
    }

    /** A copy of {@code n} with stored date-times rendered in {@code zone}. */
    static JsonNode render(JsonNode n, ZoneId zone) {
        if (n.isTextual() && STORED.matcher(n.asText()).matches())
            return new TextNode(OUT.format(parse(n.asText(), ZoneOffset.UTC).atZone(zone)));
        if (n.isObject()) {
            ObjectNode o = obj();
            n.fields().forEachRemaining(e -> o.set(e.getKey(), render(e.getValue(), zone)));
            return o;
        }
        if (n.isArray()) {
            ArrayNode a = arr();
            n.forEach(v -> a.add(render(v, zone)));
            return a;
        }
        return n;
    }

    /** Seed strings "@-3d", "@+2h", "@-30m" become date-times relative to the start. */
    private static void resolveRelative(JsonNode n) {
        Iterator<Map.Entry<String, JsonNode>> fields = n.isObject() ? n.fields() : null;
        if (fields != null) fields.forEachRemaining(e -> {
            JsonNode v = e.getValue();
            Matcher m = v.isTextual() ? RELATIVE.matcher(v.asText()) : null;
            if (m != null && m.matches()) {
                long k = Long.parseLong(m.group(1));
                Duration d = m.group(2).equals("d") ? Duration.ofDays(k) : m.group(2).equals("h") ? Duration.ofHours(k) : Duration.ofMinutes(k);
                ((ObjectNode) n).put(e.getKey(), fmt(Instant.now().plus(d)));
            } else resolveRelative(v);
        });
        else if (n.isArray()) n.forEach(Store::resolveRelative);
    }
}
