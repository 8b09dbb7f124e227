// Replacement of the app's API server, for running and testing the app here: the HTTP front
// (JDK HttpServer on 127.0.0.1), start/stop, request and error handling, the OAuth token endpoint,
// the anonymous API, and the blog, Beam templates and file download endpoints. /v3/ goes to V3.
package com.melmeren.getresponse.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static com.melmeren.getresponse.server.Store.M;
import static com.melmeren.getresponse.server.Store.obj;
import static com.melmeren.getresponse.server.Store.txt;

public final class ApiServer {
    static final long TOKEN_SECONDS = 24 * 3600, REFRESH_DAYS = 30, MAGIC_MINUTES = 15;
    private static HttpServer server;
    static Store store;

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API server listening on http://127.0.0.1:" + port + "/v3/ (port " + port + ")");
    }

    /** Starts on 127.0.0.1 with fresh seed data (port 0 = any free port); returns the port. */
    public static synchronized int start(int port) {
        stop();
        System.setProperty("java.awt.headless", "true");
        store = new Store();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ApiServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The token of the last magic link "e-mailed" (also printed), for tests of the magic-link login. */
    public static synchronized String lastMagicToken() {
        return store == null ? null : store.lastMagicToken;
    }

    /** The body of the last debug test push sent to /fcm/send, for tests of the debug screen. */
    public static synchronized String lastPush() {
        return store == null ? null : store.lastPush;
    }

    /** POST /fcm/send (the messaging service's legacy send call, used by the debug screen): kept, not delivered. */
    private static Res fcmSend(Req r) {
        store.lastPush = new String(r.body, StandardCharsets.UTF_8);
        // The reply holds only success and failure, and no server key or target is checked. The
        // legacy messaging send call rejects an unauthorised request with 401, and its reply also
        // carries multicast_id, canonical_ids and a results array.
        return Res.json(200, obj().put("success", 1).put("failure", 0));
    }

    // ---- errors: HTTP status plus body {httpStatus, code, message}

    static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError err(int status, int code, String message) {
        return new ApiError(status, code, message);
    }

    static ApiError notFound() {
        return err(404, 1013, "Resource not found");
    }

    static ApiError invalid(String message) {
        return err(400, 1000, message);
    }

    static ApiError notAllowed() {
        return err(405, 1000, "Method not allowed");
    }

    // ---- request and response

    static final class Req {
        final String method, path, base;
        final List<String[]> params = new ArrayList<>();
        final Headers headers;
        final byte[] body;
        final ZoneId zone;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                params.add(new String[]{dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1))});
            }
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            String host = headers.getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            zone = zone(headers.getFirst("X-Time-Zone"));
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        boolean is(String m) {
            return method.equalsIgnoreCase(m);
        }

        String q(String key) {
            for (String[] p : params) if (p[0].equals(key)) return p[1];
            return null;
        }

        int qi(String key, int def) {
            String v = q(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Math.min(Integer.MAX_VALUE, Long.parseLong(v));
            } catch (NumberFormatException e) {
                throw invalid("Not a number: " + key);
            }
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.isBlank() ? null : v.trim();
        }

        /** The JSON body with its date-times converted to the stored UTC form. */
        JsonNode json() {
            try {
                JsonNode n = body.length == 0 ? obj() : M.readTree(body);
                return Store.toStore(n == null || n.isMissingNode() ? obj() : n, zone);
            } catch (IOException e) {
                throw invalid("Malformed JSON body");
            }
        }
    }

    static final class Res {
        final int status;
        JsonNode json;
        byte[] bytes;
        String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status) {
            this.status = status;
        }

        static Res json(int status, JsonNode n) {
            Res r = new Res(status);
            r.json = n;
            return r;
        }

        static Res bytes(byte[] b, String type) {
            Res r = new Res(200);
            r.bytes = b;
            r.type = type;
            return r;
        }

        Res header(String k, Object v) {
            headers.put(k, String.valueOf(v));
            return this;
        }
    }

    static ZoneId zone(String h) {
        try {
            return ZoneId.of(h != null && !h.isBlank() ? h.trim() : store.seed.path("auth").path("timeZone").asText("UTC"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        ZoneId zone = ZoneId.of("UTC");
        try {
            Req r = new Req(ex);
            zone = r.zone;
            synchronized (store) {
                res = route(r);
            }
        } catch (ApiError e) {
            // Error bodies here carry only httpStatus, code and message. The real API's error
            // bodies also carry codeDescription, moreInfo, context and uuid, so those fields are
            // absent from every error this server returns.
            res = Res.json(e.status, obj().put("httpStatus", e.status).put("code", e.code).put("message", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, obj().put("httpStatus", 500).put("code", 1099).put("message", String.valueOf(e)));
        }
        byte[] out = res.bytes;
        String type = res.type;
        if (res.json != null) {
            out = M.writeValueAsBytes(Store.render(res.json, zone));
            type = "application/json; charset=utf-8";
        }
        res.headers.forEach(ex.getResponseHeaders()::set);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(res.status, out == null || out.length == 0 ? -1 : out.length);
        if (out != null && out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Res route(Req r) {
        String p = r.path;
        if (p.startsWith("/v3/")) return V3.handle(r, p.substring(4).replaceAll("/+$", ""));
        if (p.startsWith("/api/v1/services/blog/") && r.is("GET")) return blog(p.substring(22).replaceAll("/+$", ""));
        if (p.equals("/v1/gr_af_sales") && r.is("POST")) return beamSales(r);
        if (p.equals("/v1/gr_af_leads") && r.is("GET")) return Res.json(200, store.seed.path("beam").path("leads"));
        if (p.startsWith("/files/") && r.is("GET")) return download(p.substring(7).split("/")[0]);
        if (p.equals("/fcm/send") && r.is("POST")) return fcmSend(r);
        throw notFound();
    }

    // ---- auth

    /** POST /v3/token: password grant (login or username) and refresh_token grant (also magic-link tokens). */
    static Res token(Req r) {
        if (!r.is("POST")) throw notAllowed();
        String ct = r.header("Content-Type");
        JsonNode b;
        if (ct == null || !ct.startsWith("application/x-www-form-urlencoded")) b = r.json();
        else {
            ObjectNode f = obj();
            for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) f.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
            }
            b = f;
        }
        JsonNode auth = store.seed.get("auth");
        String grant = txt(b, "grant_type"), client = basicClient(r);
        Instant now = Instant.now();
        if ("password".equals(grant)) {
            String login = txt(b, "username") != null ? txt(b, "username") : txt(b, "login"), password = txt(b, "password");
            if (login == null || password == null) throw invalid("username and password are required");
            if (txt(b, "client_id") == null && client == null) throw invalid("client_id is required");
            String domain = r.header("X-Domain");
            if (!login.equalsIgnoreCase(txt(auth, "login")) || !password.equals(txt(auth, "password"))
                    || domain != null && !domain.equalsIgnoreCase(txt(auth, "domain")))
                throw err(401, 1014, "Wrong login or password");
        } else if ("refresh_token".equals(grant)) {
            if (client == null) throw err(401, 1015, "Client authentication (Basic) required");
            String rt = txt(b, "refresh_token");
            Instant magic = rt == null ? null : store.magicTokens.remove(rt), exp = rt == null ? null : store.refreshTokens.get(rt);
            if ((magic == null || magic.isBefore(now)) && (exp == null || exp.isBefore(now)))
                throw err(401, 1014, "Invalid or expired refresh token");
        } else throw invalid("Unsupported grant_type");
        String access = store.newToken(), refresh = store.newToken();
        store.accessTokens.put(access, now.plusSeconds(TOKEN_SECONDS));
        store.refreshTokens.put(refresh, now.plusSeconds(REFRESH_DAYS * 86400));
        ObjectNode o = obj().put("access_token", access).put("token_type", "Bearer").put("expires_in", TOKEN_SECONDS)
                .put("refresh_token", refresh).putNull("scope").put("api_endpoint", r.base);
        return Res.json(200, o).header("X-Time-Zone", txt(auth, "timeZone")).header("User-Type", txt(auth, "userType"));
    }

    /** The client id of an "Authorization: Basic base64(clientId:)" header, null without one. */
    private static String basicClient(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            if (s.indexOf(':') > 0) return s.substring(0, s.indexOf(':'));
        } catch (IllegalArgumentException ignored) {
        }
        throw err(401, 1015, "Malformed Basic authorization");
    }

    /** Every other /v3/ call: "Authorization: Bearer <access token or the account's API key>". */
    static void bearer(Req r) {
        String h = r.header("Authorization");
        String t = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
        if (t != null && t.equals(txt(store.seed.get("auth"), "apiKey"))) return;
        Instant exp = t == null ? null : store.accessTokens.get(t);
        if (exp == null || exp.isBefore(Instant.now()))
            throw err(401, 1015, t == null ? "Missing access token" : "Access token invalid or expired");
    }

    /** The anonymous API: GET enterprise-domains/{domain}, POST magic-link {email}. */
    static Res anonymous(Req r, String p) {
        String client = r.header("X-Client-id");
        if (!"anonymous".equalsIgnoreCase(r.header("Authorization")) || client == null)
            throw err(401, 1015, "Anonymous client authorization required");
        if (p.equals("magic-link") && r.is("POST")) {
            String email = txt(r.json(), "email");
            if (email == null || !email.contains("@")) throw invalid("A valid email is required");
            if (email.equalsIgnoreCase(txt(store.seed.get("auth"), "login"))) {
                String t = store.newToken();
                store.magicTokens.put(t, Instant.now().plusSeconds(MAGIC_MINUTES * 60));
                store.lastMagicToken = t;
                System.out.println("Magic link for " + email + ": ?token=" + t);
            }
            return new Res(204);
        }
        if (!p.startsWith("enterprise-domains/") || !r.is("GET")) throw notFound();
        long[] w = store.rate.computeIfAbsent(client, k -> new long[2]);
        long minute = System.currentTimeMillis() / 60000;
        if (w[0] != minute) {
            w[0] = minute;
            w[1] = 0;
        }
        if (++w[1] > 10) throw err(429, 1029, "Too many domain checks, try again in a minute");
        ObjectNode d = store.find("enterprise-domains", p.substring(19).toLowerCase());
        if (d == null) throw err(404, 1013, "Unknown domain");
        if (d.path("quotaReached").asBoolean()) throw err(429, 1029, "Domain quota reached");
        return Res.json(200, d);
    }

    // ---- blog, Beam templates, files, thumbnails

    private static Res blog(String languageId) {
        ArrayNode el = Store.arr();
        store.all("blog").stream().filter(b -> languageId.equals(txt(b, "languageId")))
                .sorted(Comparator.comparing((ObjectNode b) -> txt(b, "publication_date")).reversed())
                .forEach(b -> el.add(b.deepCopy().without("languageId")));
        ObjectNode env = obj();
        env.set("elements", el);
        return Res.json(200, env);
    }

    /** One filled copy of the seed's sales template per posted product. */
    private static Res beamSales(Req r) {
        JsonNode products = r.json();
        if (!products.isArray()) throw invalid("Expected an array of products");
        ArrayNode out = Store.arr();
        try {
            String tpl = M.writeValueAsString(store.seed.path("beam").path("sales"));
            for (JsonNode p : products) {
                String s = tpl;
                for (String k : List.of("productName", "productPrice", "productImageUrl")) {
                    String v = M.writeValueAsString(txt(p, k) == null ? "" : txt(p, k));
                    s = s.replace("{{" + k + "}}", v.substring(1, v.length() - 1));
                }
                out.add(M.readTree(s));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Res.json(200, out);
    }

    private static Res download(String fileId) {
        ObjectNode f = store.find("files", fileId);
        byte[] b = store.fileBytes.get(fileId);
        if (f == null || b == null) throw notFound();
        String type = URLConnection.guessContentTypeFromName(txt(f, "name") + "." + txt(f, "extension"));
        return Res.bytes(b, type == null ? "application/octet-stream" : type);
    }

    /** A small generated PNG (header bar in a colour of the resource, grey text lines). */
    static Res png(String key, boolean small) {
        int w = small ? 120 : 360, h = small ? 160 : 480;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(key.hashCode() & 0xffffff));
        g.fillRect(0, 0, w, h / 5);
        g.setColor(Color.LIGHT_GRAY);
        for (int y = h / 4; y < h - h / 10; y += h / 12) g.fillRect(w / 10, y, w * 8 / 10, h / 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Res.bytes(out.toByteArray(), "image/png");
    }

    static List<ObjectNode> where(String coll, Predicate<ObjectNode> p) {
        return store.all(coll).stream().filter(p).collect(Collectors.toList());
    }
}
