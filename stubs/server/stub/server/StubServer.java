/*
 * Stand-in for the app's backend and web frontend, which cannot be had here. One loopback HTTP
 * server answers the REST API under /api/ (plus the SCORM page), and the frontend pages at its root:
 * wrapper.html, register, profile, forgot password, the OAuth and SAML sign-in pages and the
 * /auth/{token}/... passthrough pages. Its state starts from stubs/server/data.json, where "{base}"
 * stands for its own base URL, and lives in memory, so writes show in later reads.
 *
 * Tests: StubServer server = StubServer.start(); System.setProperty("coach.urlBase", server.baseUrl());
 * ... server.stop(). Alone: java -cp target/test-classes:<gson jar> stub.server.StubServer [port].
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public final class StubServer {

    private static final DateTimeFormatter AUDIT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    /** Session token to member, filled by auth and the SAML page. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** OAuth code to member, filled by the OAuth page and spent by auth. */
    private final Map<String, JsonObject> codes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free loopback port; the working directory must be the repository root. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    /** The URL the app's coach.urlBase setting and the app config's shareUrlBase point at. */
    public String baseUrl() {
        return base;
    }

    /** The live state, as loaded from data.json: tests may change it before the app reads it. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + server.baseUrl() + " (run the app with -Dcoach.urlBase=" + server.baseUrl() + ")");
    }

    // ---- HTTP plumbing

    /** A failed request: the status code and a short text. */
    static final class Status extends RuntimeException {
        final int code;

        Status(int code, String text) {
            super(text, null, false, false);
            this.code = code;
        }
    }

    /** A non-JSON answer: a page, a file or a redirect. */
    static final class Answer {
        final int code;
        final String type;
        final byte[] body;
        final String location;

        Answer(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    /** One request: method, raw path, its non-empty segments, decoded query and form, body. */
    static final class Req {
        final String method;
        final String path;
        final String uri;
        String[] seg;
        final Map<String, String> query;
        final String body;
        final String token;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            uri = ex.getRequestURI().toString();
            seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).map(StubServer::decode).toArray(String[]::new);
            query = params(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String t = ex.getRequestHeaders().getFirst("Auth-Token");
            token = t == null || t.isEmpty() ? null : t;
        }

        boolean at(String m, String... pattern) {
            if (!method.equals(m) || seg.length != pattern.length) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(seg[i])) {
                    return false;
                }
            }
            return true;
        }

        JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        Map<String, String> form() {
            return params(body);
        }

        long id(int i) {
            return Long.parseLong(seg[i]);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req r = new Req(ex);
            if (r.seg.length > 0 && r.seg[0].equals("api")) {
                r.seg = Arrays.copyOfRange(r.seg, 1, r.seg.length);
                answer = api(r);
            } else if (r.at("GET", "scorm")) {
                answer = scorm(r);
            } else {
                answer = frontend(r);
            }
        } catch (Status s) {
            answer = page(s.code, "Error " + s.code, "<p>" + esc(s.getMessage()) + "</p>");
        } catch (NumberFormatException e) {
            answer = page(404, "Error 404", "<p>Not found</p>");
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = page(500, "Error 500", "<p>" + esc(String.valueOf(e)) + "</p>");
        }
        Answer a = answer instanceof Answer ? (Answer) answer
                : new Answer(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
        if (a.location != null) {
            ex.getResponseHeaders().set("Location", a.location);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    // ---- REST API (paths relative to /api/)

    private Object api(Req r) {
        String[] s = r.seg;
        // Requests that run without a session or ignore an unknown token.
        if (r.at("POST", "auth")) {
            return auth(r.json());
        }
        if (r.at("GET", "appConfigs", "appKey", "*")) {
            String loc = r.query.get("locale");
            return obj("appConfig", arr(all("appConfig").filter(c -> s[2].equals(str(c, "appKey"))).map(c -> out(c, loc, "appKey"))));
        }
        if (r.at("GET", "memberships", "appKey", "*")) {
            String loc = r.query.get("locale");
            return obj("memberships", arr(all("memberships").filter(m -> s[2].equals(str(m, "appKey"))).map(m -> out(m, loc, "appKey"))));
        }
        if (r.at("POST", "client-events")) {
            JsonObject event = r.json();
            event.addProperty("userMembershipId", num(sessions.get(r.token), "userMembershipId"));
            event.addProperty("receivedTime", now());
            data.getAsJsonArray("clientEvents").add(event);
            return ok();
        }
        if (r.at("GET", "client-routes", "match")) {
            JsonObject match = routeMatch(r.query.get("appKey"), r.query.get("url"));
            return match == null ? obj("success", false, "error", "Not a link to " + base) : obj("success", true, "match", match);
        }
        if (r.at("GET", "images", "*")) {
            Map<String, String> q = r.query;
            String px = q.getOrDefault("size", q.getOrDefault("width", q.getOrDefault("height", "256")));
            return new Answer(200, "image/png", Documents.png(s[1], Integer.parseInt(px)), null);
        }
        if (r.at("GET", "certificates", "course", "*", "pdf")) {
            JsonObject e = need(first("enrolments", x -> s[2].equals(str(x, "token")) && "COMPLETED".equals(str(x, "status"))));
            JsonObject course = contentOfAsset(num(e, "assetId"));
            return pdf("Certificate of completion", name(memberById(num(e, "userMembershipId"))), "has completed the course",
                    str(course, "title"), "on " + str(e, "dateCompleted").substring(0, 10));
        }
        if (r.at("GET", "certificates", "cert", "*", "pdf")) {
            JsonObject mc = need(first("memberCerts", x -> s[2].equals(str(x, "token")) && "COMPLETED".equals(str(x, "status"))));
            JsonObject cert = find("certs", "certId", num(mc, "certId"));
            return pdf("Certificate", name(memberById(num(mc, "userMembershipId"))), "has earned the award", str(cert, "name"),
                    "on " + str(mc, "earnDate"));
        }
        if (r.at("GET", "assets", "*", "pdf")) {
            JsonObject content = need(contentOfAsset(r.id(1)));
            JsonObject asset = asset(content, r.id(1));
            return pdf(str(asset, "title"), str(content, "title"), Objects.toString(str(content, "detail"), ""));
        }
        if (r.at("GET", "assets", "*", "*") && s[2].matches("pg\\d{5}\\.html")) {
            JsonObject asset = asset(need(contentOfAsset(r.id(1))), r.id(1));
            int n = Integer.parseInt(s[2].substring(2, 7));
            if (n > num(asset, "numPages")) {
                throw new Status(404, "No page " + n);
            }
            return page(200, str(asset, "title"), "<p>Page " + n + " of " + num(asset, "numPages") + "</p>");
        }
        if (r.at(r.method, "memberships", "*", "oauth", "redirect", "login")) {
            return oauthLogin(r, need(find("memberships", "membershipId", r.id(1))));
        }
        if (r.at("GET", "memberships", "*", "oauth", "redirect", "logout")) {
            return redirect(base + "/oauth/logout/response");
        }
        if (r.at(r.method, "auth", "saml", "login", "*")) {
            return samlLogin(r, need(first("memberships", m -> s[3].equals(str(m, "token")))));
        }
        if (r.at("GET", "auth", "saml", "logout", "*")) {
            return redirect(r.query.get("redirect"));
        }
        if (r.at("GET", "ssoRedirect", "*")) {
            JsonObject me = signedIn(sessions.get(s[1]));
            JsonObject asset = asset(need(contentOfAsset(Long.parseLong(r.query.get("assetId")))), Long.parseLong(r.query.get("assetId")));
            return page(200, str(asset, "title"), "<p>Signed in as " + esc(name(me)) + ".</p>");
        }

        // The rest answer 401 to a token the server does not know, so that the app signs in again.
        JsonObject me = sessions.get(r.token);
        if (r.token != null && me == null) {
            throw new Status(401, "Unknown session");
        }
        long uid = num(me, "userMembershipId");
        String loc = r.query.get("locale");
        JsonObject b = r.json();

        if (r.at("GET", "memberships", "*", "pages")) {
            return obj("pages", arr(all("pages").filter(p -> num(p, "membershipId") == r.id(1) && num(p, "parentPageId") == 0)
                    .map(p -> page(p, me, loc))));
        }
        if (r.at("GET", "pages", "*")) {
            JsonObject p = need(find("pages", "pageId", r.id(1)));
            if (hidden(p, me)) {
                throw new Status(401, "Sign in to see this page");
            }
            return obj("page", page(p, me, loc));
        }
        if (r.at("GET", "*", "*") && Arrays.asList("courses", "resources", "contents").contains(s[0])) {
            JsonObject c = need(find("contents", "contentId", r.id(1)));
            String type = str(c, "contentType");
            if (s[0].equals("courses") && !type.equals("COURSE") || s[0].equals("resources") && !type.equals("CONTENT")) {
                throw new Status(404, "No " + s[0] + " " + s[1]);
            }
            return obj("content", content(c, me, loc));
        }
        if (r.at("GET", "memberships", "*", "contents", "search")) {
            String q = r.query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            Set<Long> seen = new HashSet<>();
            JsonArray matches = new JsonArray();
            all("pages").filter(p -> num(p, "membershipId") == r.id(1) && !hidden(p, me)).forEach(p -> ids(p, "contentIds").forEach(id -> {
                JsonObject c = content(find("contents", "contentId", id), me, loc);
                String text = Stream.of("title", "subTitle", "detail", "keywords").map(k -> Objects.toString(str(c, k), ""))
                        .collect(Collectors.joining(" ")).toLowerCase(Locale.ROOT);
                if (text.contains(q) && seen.add(id)) {
                    matches.add(obj("page", out(p, loc, "contentIds", "playlistIds"), "content", c));
                }
            }));
            return obj("matches", matches);
        }
        if (r.at("GET", "memberships", "*", "tags")) {
            return obj("tags", arr(all("tags").filter(t -> num(t, "membershipId") == r.id(1))));
        }
        if (r.at("GET", "memberships", "*", "playlists", "templates")) {
            return obj("playlists", arr(all("playlists").filter(p -> num(p, "membershipId") == r.id(1) && flag(p, "isTemplate"))
                    .map(p -> playlist(p, me, null))));
        }
        if (r.at("GET", "memberships", "*", "guestNotifications")) {
            return obj("notifications", arr(all("notifications").filter(n -> num(n, "membershipId") == r.id(1) && flag(n, "forGuests"))
                    .map(n -> notification(n, 3))));
        }
        if (r.at("GET", "playlists", "*")) {
            return obj("playlist", playlist(need(find("playlists", "playlistId", r.id(1))), me, loc));
        }
        if (r.at("GET", "playlists", "*", "availableContents")) {
            JsonObject p = need(find("playlists", "playlistId", r.id(1)));
            return obj("contents", arr(all("contents").filter(c -> num(c, "membershipId") == num(p, "membershipId")
                    && "CONTENT".equals(str(c, "contentType"))).map(c -> content(c, me, loc))));
        }
        if (r.at("POST", "devices", "register")) {
            remove("devices", d -> Objects.equals(str(d, "udid"), str(b, "udid")));
            b.addProperty("userMembershipId", uid);
            data.getAsJsonArray("devices").add(b);
            return ok();
        }
        if (r.at("POST", "devices", "unregister")) {
            remove("devices", d -> Objects.equals(str(d, "udid"), str(b, "udid")));
            return ok();
        }

        // The rest need a signed-in member.
        signedIn(me);
        if (r.at("GET", "memberships", "*", "members", "search")) {
            String number = r.query.get("query"), lastName = r.query.get("lastName");
            return obj("matches", arr(all("members").filter(m -> num(m, "membershipId") == r.id(1)
                    && str(m, "membershipNumber").equalsIgnoreCase(number) && str(m, "lastName").equalsIgnoreCase(lastName))
                    .map(m -> obj("userMembershipId", num(m, "userMembershipId"), "membershipNumber", str(m, "membershipNumber"),
                            "firstName", str(m, "firstName"), "lastName", str(m, "lastName")))));
        }
        if (r.at("GET", "memberships", "*", "whiteboards")) {
            return obj("whiteboards", arr(all("whiteboards").filter(w -> num(w, "membershipId") == r.id(1) && (flag(w, "isSystem")
                    || num(w, "userMembershipId") == uid || all("contentShares").anyMatch(cs -> "WHITEBOARD".equals(str(cs, "contentType"))
                    && num(cs, "contentId") == num(w, "whiteboardId") && num(cs, "recipientId") == uid)))));
        }
        if (s.length == 3 && s[0].equals("userMemberships")) {
            JsonObject um = need(memberById(r.id(1)));
            long mid = num(um, "membershipId");
            switch (s[2]) {
                case "certs":
                    return obj("certs", arr(all("certs").filter(c -> num(c, "membershipId") == mid).map(c -> cert(c, um, true))));
                case "courses":
                    return obj("contents", arr(all("contents").filter(c -> num(c, "membershipId") == mid
                            && "COURSE".equals(str(c, "contentType"))).map(c -> content(c, um, null))));
                case "groups":
                    Set<Long> groups = all("groupMembers").filter(g -> num(g, "userMembershipId") == r.id(1))
                            .map(g -> num(g, "groupId")).collect(Collectors.toSet());
                    return obj("groupMembers", arr(all("groupMembers").filter(g -> groups.contains(num(g, "groupId"))).map(this::groupMember)));
                case "playlists":
                    return obj("playlists", arr(all("playlists").filter(p -> num(p, "userMembershipId") == r.id(1) && !flag(p, "isTemplate"))
                            .map(p -> playlist(p, um, null))));
                case "status":
                    long open = all("certs").filter(c -> num(c, "membershipId") == mid).filter(c -> {
                        JsonObject mc = memberCert(num(c, "certId"), r.id(1));
                        return (flag(c, "required") || mc != null) && (mc == null || !"COMPLETED".equals(str(mc, "status")));
                    }).count();
                    return obj("memberStatus", obj("incompleteCerts", open));
                default:
                    throw new Status(404, "Not found");
            }
        }
        if (r.at("POST", "certs", "*", "enroll")) {
            JsonObject cert = need(find("certs", "certId", r.id(1)));
            long member = num(b, "userMembershipId");
            if (memberCert(r.id(1), member) == null) {
                data.getAsJsonArray("memberCerts").add(obj("certId", r.id(1), "userMembershipId", member, "token", UUID.randomUUID().toString(),
                        "status", "ENROLLED", "startDate", today(), "creditsEarned", 0));
                for (JsonElement e : cert.getAsJsonArray("prereqs")) {
                    JsonObject p = e.getAsJsonObject();
                    if ("EXTERNAL".equals(str(p, "typeCode"))) {
                        data.getAsJsonArray("memberPrereqs").add(obj("memberPrereqId", nextId("memberPrereqs", "memberPrereqId"),
                                "prereqId", num(p, "prereqId"), "userMembershipId", member, "status", "ENROLLED",
                                "startDate", today(), "actionUrl", str(p, "actionUrl")));
                    }
                }
            }
            return ok();
        }
        if (r.at("POST", "courses", "*", "enroll")) {
            JsonObject course = need(find("contents", "contentId", r.id(1)));
            long assetId = num(course.getAsJsonArray("assets").get(0).getAsJsonObject(), "assetId"), member = num(b, "userMembershipId");
            if (enrolment(assetId, member) == null) {
                data.getAsJsonArray("enrolments").add(obj("assetUserMembershipId", nextId("enrolments", "assetUserMembershipId"),
                        "assetId", assetId, "userMembershipId", member, "token", UUID.randomUUID().toString(), "progress", 0,
                        "status", "NOT_STARTED", "dateStarted", now() + "Z"));
            }
            return ok();
        }
        if (r.at("PUT", "memberPrereqs", "prereq", "*")) {
            JsonObject mp = first("memberPrereqs", m -> num(m, "prereqId") == r.id(2) && num(m, "userMembershipId") == uid);
            if (mp == null) {
                mp = obj("memberPrereqId", nextId("memberPrereqs", "memberPrereqId"), "prereqId", r.id(2), "userMembershipId", uid,
                        "startDate", str(b, "completeDate"));
                data.getAsJsonArray("memberPrereqs").add(mp);
            }
            mp.addProperty("status", "COMPLETED");
            mp.addProperty("completeDate", str(b, "completeDate"));
            // Completing a cert can complete another that needs it, so go round until nothing changes.
            while (all("certs").anyMatch(c -> completeCert(c, uid))) {
                continue;
            }
            return ok();
        }
        if (r.at("GET", "userNotifications")) {
            return obj("userNotifications", arr(all("userNotifications").filter(u -> num(u, "userMembershipId") == uid)
                    .map(u -> obj("userNotificationId", num(u, "userNotificationId"), "notificationStatusId", num(u, "notificationStatusId"),
                            "notification", notification(find("notifications", "notificationId", num(u, "notificationId")),
                                    num(u, "notificationStatusId"))))));
        }
        if (r.at("PUT", "userNotifications", "markAllAsRead")) {
            all("userNotifications").filter(u -> num(u, "userMembershipId") == uid).forEach(u -> u.addProperty("notificationStatusId", 4));
            return ok();
        }
        if (r.at("POST", "playlists")) {
            JsonObject p = obj("playlistId", nextId("playlists", "playlistId"), "userMembershipId", uid, "membershipId", num(b, "membershipId"),
                    "isTemplate", false, "audit", obj("createdTime", now()));
            data.getAsJsonArray("playlists").add(savePlaylist(p, b));
            return obj("success", true, "playlist", playlist(p, me, null));
        }
        if (r.at("PUT", "playlists", "*")) {
            return obj("success", true, "playlist", playlist(savePlaylist(need(find("playlists", "playlistId", r.id(1))), b), me, null));
        }
        if (r.at("DELETE", "playlists", "*")) {
            remove("playlists", p -> num(p, "playlistId") == r.id(1));
            return ok();
        }
        if (r.at("POST", "playlists", "*", "copy")) {
            JsonObject p = need(find("playlists", "playlistId", r.id(1))).deepCopy();
            p.addProperty("playlistId", nextId("playlists", "playlistId"));
            p.addProperty("userMembershipId", uid);
            p.addProperty("isTemplate", false);
            p.add("audit", obj("createdTime", now(), "modifiedTime", now()));
            copy(b, p, "title", "description");
            long next = nextSectionId();
            for (JsonElement section : p.getAsJsonArray("playlistSections")) {
                section.getAsJsonObject().addProperty("playlistSectionId", next++);
            }
            data.getAsJsonArray("playlists").add(p);
            return obj("playlist", playlist(p, me, null));
        }
        if (r.at("GET", "whiteboards", "*")) {
            return need(find("whiteboards", "whiteboardId", r.id(1)));
        }
        if (r.at("POST", "whiteboards")) {
            JsonObject w = obj("whiteboardId", nextId("whiteboards", "whiteboardId"), "userMembershipId", uid,
                    "membershipId", num(me, "membershipId"), "isSystem", false, "audit", obj("createdTime", now()));
            data.getAsJsonArray("whiteboards").add(saveBoard(w, b));
            return obj("success", true, "whiteboard", w);
        }
        if (r.at("PUT", "whiteboards", "*")) {
            return obj("success", true, "whiteboard", saveBoard(need(find("whiteboards", "whiteboardId", r.id(1))), b));
        }
        if (r.at("DELETE", "whiteboards", "*")) {
            remove("whiteboards", w -> num(w, "whiteboardId") == r.id(1));
            remove("contentShares", cs -> "WHITEBOARD".equals(str(cs, "contentType")) && num(cs, "contentId") == r.id(1));
            return ok();
        }
        if (r.at("GET", "contentShares", "received") || r.at("GET", "contentShares", "owned")) {
            String key = s[1].equals("received") ? "recipientId" : "ownerId";
            return obj("contentShares", arr(all("contentShares").filter(cs -> num(cs, key) == uid).map(this::share)));
        }
        if (r.at("POST", "contentShares")) {
            need(memberById(num(b, "recipientId")));
            JsonObject cs = obj("contentShareId", nextId("contentShares", "contentShareId"), "contentType", str(b, "contentType"),
                    "contentId", num(b, "contentId"), "ownerId", uid, "recipientId", num(b, "recipientId"), "status", "SENT",
                    "audit", obj("createdTime", now(), "modifiedTime", now()));
            data.getAsJsonArray("contentShares").add(cs);
            return obj("success", true, "contentShare", share(cs));
        }
        if (r.at("PUT", "contentShares", "*")) {
            JsonObject cs = need(find("contentShares", "contentShareId", r.id(1)));
            cs.addProperty("status", str(b, "status"));
            cs.getAsJsonObject("audit").addProperty("modifiedTime", now());
            return obj("success", true, "contentShare", share(cs));
        }
        if (r.at("DELETE", "contentShares", "*")) {
            remove("contentShares", cs -> num(cs, "contentShareId") == r.id(1));
            return ok();
        }
        throw new Status(404, "No route " + r.method + " " + r.path);
    }

    /** Signs a member in by session token, OAuth code, or member number and password. */
    private JsonObject auth(JsonObject b) {
        JsonObject ms = find("memberships", "membershipId", num(b, "membershipId"));
        JsonObject m = sessions.get(str(b, "userSessionId"));
        if (m == null) {
            m = codes.remove(str(b, "authCode"));
        }
        if (m == null && ms != null) {
            m = login(ms, str(b, "memberNumber"), str(b, "password"));
        }
        if (m == null || ms == null || num(m, "membershipId") != num(ms, "membershipId")) {
            return obj("success", false, "error", "The member number or password is not right.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, m);
        return obj("success", true, "token", token, "userMembership", member(m));
    }

    /** The member of the membership with this number, if the password matches where one is needed. */
    private JsonObject login(JsonObject ms, String number, String password) {
        JsonObject m = first("members", x -> num(x, "membershipId") == num(ms, "membershipId") && Objects.equals(str(x, "membershipNumber"), number));
        boolean needsPassword = flag(ms.getAsJsonObject("membershipType"), "isPasswordRequired");
        return m != null && (!needsPassword || Objects.equals(str(m, "password"), password)) ? m : null;
    }

    /** The route of a frontend link; null for a link elsewhere, which the server cannot resolve. */
    private JsonObject routeMatch(String appKey, String url) {
        JsonObject none = obj("isMatch", false);
        if (url == null || !url.startsWith(base + "/")) {
            return null;
        }
        String[] s = Arrays.stream(url.substring(base.length()).split("[?#]")[0].split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        if (s.length == 0 || s[0].equals("api") || s[0].equals("scorm")) {
            return none;
        }
        if (!s[0].equals("page")) {
            // Another frontend page: the app opens it through the passthrough.
            return obj("isMatch", true, "route", "FRONTEND", "params", new JsonObject());
        }
        JsonObject p = s.length > 1 && s[1].matches("\\d+") ? find("pages", "pageId", Long.parseLong(s[1])) : null;
        JsonObject ms = p == null ? null : find("memberships", "membershipId", num(p, "membershipId"));
        if (ms == null || !Objects.equals(appKey, str(ms, "appKey"))) {
            return none;
        }
        JsonObject params = obj("membershipId", num(ms, "membershipId"), "pageId", num(p, "pageId"),
                "isPrivateMembership", flag(ms, "isPrivate"), "isPrivatePage", flag(p, "isPrivate"));
        String route = "PAGE";
        if (s.length >= 4 && s[2].equals("content")) {
            route = "PAGE_CONTENT";
            params.addProperty("contentId", Long.parseLong(s[3]));
        } else if (s.length >= 4 && s[2].equals("playlist")) {
            route = "PAGE_PLAYLIST";
            params.addProperty("playlistId", Long.parseLong(s[3]));
            if (s.length >= 6 && s[4].equals("content")) {
                route = "PAGE_PLAYLIST_CONTENT";
                params.addProperty("contentId", Long.parseLong(s[5]));
            }
        }
        return obj("isMatch", true, "route", route, "params", params);
    }

    // ---- Sign-in pages and the frontend

    private Answer oauthLogin(Req r, JsonObject ms) {
        JsonObject m = r.method.equals("POST") ? login(ms, r.form().get("memberNumber"), r.form().get("password")) : null;
        if (m == null) {
            return signInForm(r, ms);
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, m);
        String state = r.query.get("state");
        return redirect(base + "/oauth/login/response?code=" + code + (state == null ? "" : "&state=" + encode(state)));
    }

    private Answer samlLogin(Req r, JsonObject ms) {
        JsonObject m = r.method.equals("POST") ? login(ms, r.form().get("memberNumber"), r.form().get("password")) : null;
        if (m == null) {
            return signInForm(r, ms);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, m);
        String target = r.query.get("redirect");
        return redirect(target + (target.contains("?") ? "&" : "?") + "token=" + token);
    }

    private Answer signInForm(Req r, JsonObject ms) {
        String error = r.method.equals("POST") ? "The member number or password is not right." : null;
        return form("Sign in to " + str(ms, "title"), error, true, "memberNumber:Member number,password:Password", new HashMap<>(), "");
    }

    private Answer scorm(Req r) {
        JsonObject me = signedIn(sessions.get(r.query.get("token")));
        JsonObject asset = need(all("contents").flatMap(c -> list(c.getAsJsonArray("assets")).stream())
                .filter(a -> Objects.equals(str(a, "token"), r.query.get("asset"))).findFirst().orElse(null));
        return page(200, str(asset, "title"), "<p>SCORM module for " + esc(name(me)) + " (" + esc(r.query.get("locale")) + ").</p>");
    }

    private Object frontend(Req r) {
        String[] s = r.seg;
        if (r.at("GET", "wrapper.html")) {
            return new Answer(200, "text/html; charset=utf-8", Documents.WRAPPER.getBytes(StandardCharsets.UTF_8), null);
        }
        if (s.length > 3 && s[0].equals("memberships") && s[2].equals("register") && r.path.contains("/redirect/")) {
            return register(r, need(find("memberships", "membershipId", r.id(1))));
        }
        if (r.at("GET", "memberships", "*", "forgotPassword")) {
            JsonObject ms = need(find("memberships", "membershipId", r.id(1)));
            String number = r.query.get("memberNumber");
            if (number == null) {
                return form("Forgot password: " + str(ms, "title"), null, false, "memberNumber:Member number", new HashMap<>(), "");
            }
            JsonObject m = first("members", x -> num(x, "membershipId") == r.id(1) && number.equals(str(x, "membershipNumber")));
            return page(200, "Forgot password", "<p>" + (m == null ? "No member has the number " + esc(number) + "."
                    : "A link to set a new password went to " + esc(str(m, "email")) + ".") + "</p>");
        }
        if (r.at("GET", "page", "*", "content", "*")) {
            JsonObject p = need(find("pages", "pageId", r.id(1)));
            if (hidden(p, null)) {
                throw new Status(401, "Sign in to see this page");
            }
            return contentPage(need(find("contents", "contentId", r.id(3))), null);
        }
        if (r.at("GET", "vimeo")) {
            String id = r.query.get("id");
            JsonObject asset = need(all("contents").flatMap(c -> list(c.getAsJsonArray("assets")).stream())
                    .filter(a -> Objects.toString(str(a, "url"), "").endsWith("vimeo.com/" + id)).findFirst().orElse(null));
            return page(200, str(asset, "title"), "<p>Vimeo video " + esc(id) + "</p>");
        }
        if (s.length > 1 && s[0].equals("auth")) {
            return passthrough(r, sessions.get(s[1]), Arrays.copyOfRange(s, 2, s.length));
        }
        throw new Status(404, "No page " + r.path);
    }

    private Answer register(Req r, JsonObject ms) {
        String target = r.path.substring(r.path.indexOf("/redirect/") + "/redirect/".length());
        Map<String, String> f = r.form();
        String fields = "firstName:First name,lastName:Last name,email:E-mail,password:Password";
        boolean complete = Stream.of("firstName", "lastName", "email", "password").allMatch(k -> !f.getOrDefault(k, "").isEmpty());
        if (!r.method.equals("POST") || !complete) {
            String login = "<p><a href=\"" + esc(target + "?membershipId=" + num(ms, "membershipId") + "&login=true") + "\">Already a member? Sign in</a></p>";
            return form("Join " + str(ms, "title"), r.method.equals("POST") ? "Please fill in every field." : null, true, fields, f, login);
        }
        long id = nextId("members", "userMembershipId");
        String number = num(ms, "membershipId") + "-" + id;
        data.getAsJsonArray("members").add(obj("userMembershipId", id, "membershipId", num(ms, "membershipId"),
                "firstName", f.get("firstName"), "lastName", f.get("lastName"), "email", f.get("email"),
                "membershipNumber", number, "password", f.get("password"), "hasIncompleteProfile", false));
        return redirect(target + "?membershipId=" + num(ms, "membershipId") + "&memberNumber=" + encode(number) + "&password=" + encode(f.get("password")));
    }

    /** The pages under /auth/{token}/: profile, activity, group member, challenges, asset, and any other frontend page. */
    private Answer passthrough(Req r, JsonObject me, String[] s) {
        if (s.length > 2 && s[0].equals("memberships") && s[2].equals("profile")) {
            signedIn(me);
            String target = r.path.substring(r.path.indexOf("/redirect/") + "/redirect/".length());
            Map<String, String> f = r.form();
            if (r.method.equals("POST")) {
                for (String key : new String[]{"firstName", "lastName", "email"}) {
                    if (!f.getOrDefault(key, "").isEmpty()) {
                        me.addProperty(key, f.get(key));
                    }
                }
                me.addProperty("hasIncompleteProfile", false);
                return redirect(target + "?update=true");
            }
            Map<String, String> values = new HashMap<>();
            for (String key : new String[]{"firstName", "lastName", "email"}) {
                values.put(key, str(me, key));
            }
            return form("Profile", null, true, "firstName:First name,lastName:Last name,email:E-mail", values,
                    "<p><a href=\"" + esc(target + "?logout=true") + "\">Sign out</a></p><p><a href=\"" + esc(target) + "\">Back</a></p>");
        }
        if (s.length == 4 && s[0].equals("page") && s[2].equals("content") || s.length == 2 && s[0].equals("activities")) {
            return contentPage(need(find("contents", "contentId", Long.parseLong(s[s.length - 1]))), me);
        }
        if (s.length == 5 && s[0].equals("embed") && s[1].equals("groups") && s[3].equals("members")) {
            signedIn(me);
            JsonObject g = need(find("groups", "groupId", Long.parseLong(s[2])));
            JsonObject m = need(memberById(Long.parseLong(s[4])));
            return page(200, str(g, "name"), "<p>" + esc(name(m)) + ", coached by " + esc(name(me)) + ".</p>");
        }
        if (s.length == 2 && s[0].equals("embed") && s[1].equals("challenges")) {
            String who = me == null ? "guests" : name(me);
            return page(200, "Challenges", "<p>This week's challenges for " + esc(who) + ".</p>");
        }
        if (s.length == 2 && s[0].equals("assets")) {
            JsonObject asset = asset(need(contentOfAsset(Long.parseLong(s[1]))), Long.parseLong(s[1]));
            return page(200, str(asset, "title"), "<p>" + esc(Objects.toString(str(asset, "detail"), "")) + "</p>");
        }
        return page(200, "Coach", "<p>/" + esc(String.join("/", s)) + " for " + esc(me == null ? "a guest" : name(me)) + ".</p>");
    }

    private Answer contentPage(JsonObject c, JsonObject me) {
        String who = me == null ? "" : "<p>Signed in as " + esc(name(me)) + ".</p>";
        return page(200, str(c, "title"), "<p>" + esc(Objects.toString(str(c, "detail"), "")) + "</p>"
                + Objects.toString(str(c, "body"), "") + who + "<p><a href=\"app://redirect\">Done</a></p>");
    }

    // ---- Objects as the app reads them

    /** A copy of o with its translations for the locale (or its language) laid over it, less the given keys. */
    private static JsonObject out(JsonObject o, String locale, String... drop) {
        JsonObject c = o.deepCopy();
        JsonObject t = (JsonObject) c.remove("translations");
        if (t != null && locale != null) {
            JsonObject l = t.has(locale) ? t.getAsJsonObject(locale) : t.getAsJsonObject(locale.split("_")[0]);
            if (l != null) {
                l.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
            }
        }
        for (String key : drop) {
            c.remove(key);
        }
        return c;
    }

    /** Guests see a private page (or a page of a private membership) without what it holds. */
    private boolean hidden(JsonObject page, JsonObject me) {
        return me == null && (flag(page, "isPrivate") || flag(find("memberships", "membershipId", num(page, "membershipId")), "isPrivate"));
    }

    private JsonObject page(JsonObject p, JsonObject me, String loc) {
        JsonObject o = out(p, loc, "contentIds", "playlistIds");
        if (!hidden(p, me)) {
            o.add("contents", arr(ids(p, "contentIds").mapToObj(id -> content(find("contents", "contentId", id), me, loc))));
            o.add("playlists", arr(ids(p, "playlistIds").mapToObj(id -> playlist(find("playlists", "playlistId", id), me, loc))));
            o.add("pages", arr(all("pages").filter(c -> num(c, "parentPageId") == num(p, "pageId")).map(c -> page(c, me, loc))));
        }
        return o;
    }

    /** A content with its tags, and the member's enrolment on each asset that has one. */
    private JsonObject content(JsonObject c, JsonObject me, String loc) {
        JsonObject o = out(c, loc, "tagIds");
        o.add("tags", arr(ids(c, "tagIds").mapToObj(id -> find("tags", "tagId", id))));
        if (me != null && o.has("assets")) {
            for (JsonObject a : list(o.getAsJsonArray("assets"))) {
                JsonObject e = enrolment(num(a, "assetId"), num(me, "userMembershipId"));
                if (e != null) {
                    a.add("assetUserMembership", e.deepCopy());
                }
            }
        }
        return o;
    }

    private JsonObject playlist(JsonObject p, JsonObject me, String loc) {
        JsonObject o = out(p, loc);
        for (JsonObject s : list(o.getAsJsonArray("playlistSections"))) {
            s.addProperty("playlistId", num(p, "playlistId"));
            s.add("contents", arr(ids(s, "contentIds").mapToObj(id -> content(find("contents", "contentId", id), me, loc))));
            s.remove("contentIds");
        }
        return o;
    }

    private JsonObject savePlaylist(JsonObject p, JsonObject b) {
        copy(b, p, "title", "description");
        long next = nextSectionId();
        JsonArray sections = new JsonArray();
        for (JsonObject s : list(b.getAsJsonArray("playlistSections"))) {
            JsonObject n = out(s, null, "contents", "playlistId");
            if (num(s, "playlistSectionId") <= 0) {
                n.addProperty("playlistSectionId", next++);
            }
            List<JsonObject> contents = list(s.getAsJsonArray("contents"));
            contents.sort(Comparator.comparingLong(c -> num(c, "sequence")));
            n.add("contentIds", arr(contents.stream().map(c -> c.get("contentId"))));
            sections.add(n);
        }
        p.add("playlistSections", sections);
        p.getAsJsonObject("audit").addProperty("modifiedTime", now());
        return p;
    }

    private long nextSectionId() {
        return all("playlists").flatMap(p -> list(p.getAsJsonArray("playlistSections")).stream())
                .mapToLong(s -> num(s, "playlistSectionId")).max().orElse(0) + 1;
    }

    private JsonObject saveBoard(JsonObject w, JsonObject b) {
        copy(b, w, "title", "assetPack", "data");
        w.getAsJsonObject("audit").addProperty("modifiedTime", now());
        return w;
    }

    /** A cert with the member's progress; prereqs with their own progress, target cert and content. */
    private JsonObject cert(JsonObject c, JsonObject me, boolean withPrereqs) {
        JsonObject o = out(c, null, "prereqs");
        long uid = num(me, "userMembershipId");
        JsonObject mc = memberCert(num(c, "certId"), uid);
        if (mc != null) {
            o.add("memberCert", mc);
        }
        if (withPrereqs) {
            JsonArray prereqs = new JsonArray();
            for (JsonObject p : list(c.getAsJsonArray("prereqs"))) {
                JsonObject po = out(p, null, "actionUrl");
                JsonObject mp = memberPrereq(p, uid);
                if (mp != null) {
                    po.add("memberPrereq", mp);
                }
                if (p.has("targetCertId")) {
                    po.add("targetCert", cert(find("certs", "certId", num(p, "targetCertId")), me, false));
                }
                if (p.has("contentId")) {
                    po.add("content", content(find("contents", "contentId", num(p, "contentId")), me, null));
                }
                prereqs.add(po);
            }
            o.add("prereqs", prereqs);
        }
        return o;
    }

    /** OTHER_CERT and ASSET_COMPLETION prereqs follow the target cert and the course; the others are as stored. */
    private JsonObject memberPrereq(JsonObject p, long uid) {
        String type = str(p, "typeCode");
        if (type.equals("OTHER_CERT")) {
            JsonObject mc = memberCert(num(p, "targetCertId"), uid);
            boolean done = mc != null && "COMPLETED".equals(str(mc, "status"));
            return done ? obj("memberPrereqId", derivedId(p, uid), "status", "COMPLETED", "startDate", str(mc, "startDate"),
                    "completeDate", str(mc, "earnDate")) : null;
        }
        if (type.equals("ASSET_COMPLETION")) {
            JsonObject course = find("contents", "contentId", num(p, "contentId"));
            JsonObject e = enrolment(num(course.getAsJsonArray("assets").get(0).getAsJsonObject(), "assetId"), uid);
            if (e == null) {
                return null;
            }
            String status = str(e, "status");
            String started = str(e, "dateStarted"), completed = str(e, "dateCompleted");
            return obj("memberPrereqId", derivedId(p, uid), "status", status.equals("COMPLETED") ? "COMPLETED" : status.equals("NOT_STARTED") ? "ENROLLED" : "IN_PROGRESS",
                    "startDate", started == null ? null : started.substring(0, 10), "completeDate", completed == null ? null : completed.substring(0, 10));
        }
        return first("memberPrereqs", m -> num(m, "prereqId") == num(p, "prereqId") && num(m, "userMembershipId") == uid);
    }

    /** The id of a member prereq the server derives from a cert or course: one per prereq and member. */
    private static long derivedId(JsonObject p, long uid) {
        return num(p, "prereqId") * 100_000 + uid;
    }

    /** Counts the member's credits on a cert; returns true when this call completed it. */
    private boolean completeCert(JsonObject c, long uid) {
        JsonObject mc = memberCert(num(c, "certId"), uid);
        if (mc == null) {
            return false;
        }
        double credits = 0;
        boolean done = true;
        for (JsonObject p : list(c.getAsJsonArray("prereqs"))) {
            JsonObject mp = memberPrereq(p, uid);
            if (mp != null && "COMPLETED".equals(str(mp, "status"))) {
                credits += p.get("credits").getAsDouble();
            } else if (flag(p, "required")) {
                done = false;
            }
        }
        mc.addProperty("creditsEarned", credits);
        if (!done || credits < c.get("creditsRequired").getAsDouble() || "COMPLETED".equals(str(mc, "status"))) {
            return false;
        }
        mc.addProperty("status", "COMPLETED");
        mc.addProperty("earnDate", today());
        if (!mc.has("firstEarnDate")) {
            mc.addProperty("firstEarnDate", today());
        }
        return true;
    }

    private JsonObject notification(JsonObject n, long status) {
        JsonObject o = out(n, null, "forGuests", "contentId");
        o.addProperty("notificationStatusId", status);
        JsonObject c = find("contents", "contentId", num(n, "contentId"));
        if (c != null) {
            o.add("content", obj("contentId", num(c, "contentId"), "contentType", str(c, "contentType"), "title", str(c, "title")));
        }
        return o;
    }

    private JsonObject groupMember(JsonObject g) {
        return obj("groupMemberId", num(g, "groupMemberId"), "groupRole", find("groupRoles", "groupRoleId", num(g, "groupRoleId")),
                "group", group(num(g, "groupId")), "member", member(memberById(num(g, "userMembershipId"))));
    }

    private JsonObject group(long id) {
        JsonObject g = find("groups", "groupId", id), o = out(g, null, "parentGroupId");
        if (num(g, "parentGroupId") > 0) {
            o.add("parentGroup", group(num(g, "parentGroupId")));
        }
        return o;
    }

    private JsonObject share(JsonObject cs) {
        JsonObject o = cs.deepCopy();
        o.add("owner", member(memberById(num(cs, "ownerId"))));
        o.add("recipient", member(memberById(num(cs, "recipientId"))));
        return o;
    }

    /** A member as the app reads one: no password. */
    private static JsonObject member(JsonObject m) {
        return out(m, null, "password");
    }

    // ---- Data helpers

    private Stream<JsonObject> all(String name) {
        return list(data.getAsJsonArray(name)).stream();
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) {
            a.forEach(e -> l.add(e.getAsJsonObject()));
        }
        return l;
    }

    private JsonObject first(String name, Predicate<JsonObject> test) {
        return all(name).filter(test).findFirst().orElse(null);
    }

    private JsonObject find(String name, String key, long id) {
        return first(name, o -> num(o, key) == id);
    }

    private JsonObject memberById(long id) {
        return find("members", "userMembershipId", id);
    }

    private JsonObject memberCert(long certId, long uid) {
        return first("memberCerts", m -> num(m, "certId") == certId && num(m, "userMembershipId") == uid);
    }

    private JsonObject enrolment(long assetId, long uid) {
        return first("enrolments", e -> num(e, "assetId") == assetId && num(e, "userMembershipId") == uid);
    }

    private JsonObject contentOfAsset(long assetId) {
        return all("contents").filter(c -> asset(c, assetId) != null).findFirst().orElse(null);
    }

    private static JsonObject asset(JsonObject content, long assetId) {
        return list(content.getAsJsonArray("assets")).stream().filter(a -> num(a, "assetId") == assetId).findFirst().orElse(null);
    }

    private long nextId(String name, String key) {
        return all(name).mapToLong(o -> num(o, key)).max().orElse(0) + 1;
    }

    private void remove(String name, Predicate<JsonObject> test) {
        data.getAsJsonArray(name).asList().removeIf(e -> test.test(e.getAsJsonObject()));
    }

    private static LongStream ids(JsonObject o, String key) {
        JsonArray a = o.getAsJsonArray(key);
        return a == null ? LongStream.empty() : a.asList().stream().mapToLong(JsonElement::getAsLong);
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.getAsBoolean();
    }

    /** An object from key, value pairs; null values are left out, as the app fails on a JSON null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else if (v != null) {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    /** Copies the keys the request sent; the app leaves out null fields. */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    private static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject ok() {
        return obj("success", true);
    }

    private static <T> T need(T found) {
        if (found == null) {
            throw new Status(404, "Not found");
        }
        return found;
    }

    private static JsonObject signedIn(JsonObject me) {
        if (me == null) {
            throw new Status(401, "Sign in first");
        }
        return me;
    }

    private static String name(JsonObject m) {
        return str(m, "firstName") + " " + str(m, "lastName");
    }

    private static String now() {
        return AUDIT.format(Instant.now());
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return m;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- Answers

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Answer page(int code, String title, String html) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + html + "</body></html>";
        return new Answer(code, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8), null);
    }

    /** A form sent back to the page's own URL. Fields: "name:Label,...". */
    private static Answer form(String title, String error, boolean post, String fields, Map<String, String> values, String extra) {
        StringBuilder html = new StringBuilder(error == null ? "" : "<p>" + esc(error) + "</p>");
        html.append("<form method=\"").append(post ? "post" : "get").append("\">");
        for (String field : fields.split(",")) {
            String[] f = field.split(":");
            html.append("<p><label>").append(esc(f[1])).append(" <input name=\"").append(f[0]).append("\" type=\"")
                    .append(f[0].equals("password") ? "password" : "text").append("\" value=\"").append(esc(values.get(f[0]))).append("\"></label></p>");
        }
        html.append("<p><button type=\"submit\">OK</button></p></form>").append(extra);
        return page(200, title, html.toString());
    }

    private static Answer redirect(String location) {
        return new Answer(302, "text/plain", new byte[0], location);
    }

    private static Answer pdf(String... lines) {
        return new Answer(200, "application/pdf", Documents.pdf(lines), null);
    }
}
