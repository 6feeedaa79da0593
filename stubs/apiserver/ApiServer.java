/*
 * Stand-in for the app's server (https://api.service.example/v1/ and /v2/): a small HTTP server on
 * 127.0.0.1 that keeps everything in memory and answers every endpoint the app calls, in the JSON
 * shapes the app's models read. Start it alone with `ApiServer <port>`; tests and the start command
 * start it in-process and point the app at it with the system property wire.api.base. It also
 * serves the uploaded profile images at /<profile id>/<image id> (wire.media.base).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class ApiServer {

    /** Profile flag bits, as the app's Profile model names them. */
    static final int OWN = 1, PRIVATE = 2, FOLLOWING = 4, FOLLOWER = 8, FOLLOW_REQUEST = 16, CONTACT = 32,
            FOLLOW_REQUESTOR = 64, OFFICIAL = 128;
    /** A pack can expire one week after it is made. */
    static final long PACK_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    private final HttpServer server;
    private final Gson gson = new Gson();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> accountByGoogleId = new HashMap<>();
    private final Set<String> follows = new LinkedHashSet<>();      // "follower>followee"
    private final Set<String> requests = new LinkedHashSet<>();     // "requester>target"
    private final Map<String, Set<String>> contacts = new HashMap<>();
    private final Map<String, JsonObject> pages = new LinkedHashMap<>();
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final List<Removal> removals = new ArrayList<>();
    private final Map<String, JsonObject> packs = new HashMap<>();
    /** Uploaded image bytes by "<profile id>/<image id>", the path they are served at. */
    private final Map<String, byte[]> images = new HashMap<>();

    /** A profile and what the server keeps beside it. */
    static final class Account {
        String id;
        String cid;
        String googleId;
        String name = "";
        String email = "";
        String description = "";
        String pictureId;
        String coverId;
        int ownFlags;   // PRIVATE and OFFICIAL only; the other bits depend on who asks
        String pushToken;
        String locale = "";
        Date createdAt = new Date();
        Date updatedAt = new Date();
        List<String> mobile = new ArrayList<>();
    }

    /** A feed: one profile's clip of a page. */
    static final class Feed {
        String id;
        String pageId;
        String owner;
        String originator;
        int flag;
        String originSite;
        int originType;
        Date createdAt = new Date();
        Date updatedAt = new Date();
        List<String> share = new ArrayList<>();
    }

    static final class Removal {
        final String pageId, feedId, owner;
        final long time;

        Removal(String pageId, String feedId, String owner, long time) {
            this.pageId = pageId;
            this.feedId = feedId;
            this.owner = owner;
            this.time = time;
        }
    }

    /** An HTTP error answer. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        seedOfficialChannels();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    /** The base URL the app's ApiServices takes (wire.api.base): it appends v1/ and v2/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + apiServer.baseUrl() + " (run the app with -Dwire.api.base="
                + apiServer.baseUrl() + " -Dwire.media.base=" + apiServer.baseUrl() + ")");
    }

    /** The official channels the app lists on its first run and channel screen. */
    private void seedOfficialChannels() {
        String[][] channels = {{"Wire News", "ko_KR"}, {"Wire Picks", "ko_KR"}, {"Wire Tips", "en_US"}};
        for (String[] channel : channels) {
            Account account = newAccount();
            account.name = channel[0];
            account.description = "Official channel";
            account.ownFlags = OFFICIAL;
            account.locale = channel[1];
        }
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = newId();
        account.cid = newId();
        accounts.put(account.id, account);
        return account;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange exchange) throws IOException {
        byte[] image;
        synchronized (this) {
            image = exchange.getRequestMethod().equals("GET") ? images.get(exchange.getRequestURI().getPath().substring(1)) : null;
        }
        if (image != null) {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            exchange.close();
            return;
        }
        int code = 200;
        JsonElement answer = null;
        try {
            synchronized (this) {
                answer = route(new Request(exchange));
            }
        } catch (Failure failure) {
            code = failure.code;
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            answer = error;
        }
        byte[] body = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JsonElement route(Request r) throws Failure {
        String[] p = r.path;
        if (p.length < 2 || !(p[0].equals("v1") || p[0].equals("v2"))) {
            throw new Failure(404, "no such path");
        }
        boolean v2 = p[0].equals("v2");
        String m = r.method;
        // Sign-up and sign-in are the only calls made before the app holds an Authorization.
        if (v2 && m.equals("POST") && p.length == 2 && p[1].equals("check-registered")) {
            return checkRegistered(r);
        }
        if (v2 && m.equals("POST") && p.length == 2 && p[1].equals("profiles")) {
            return register(r);
        }
        if (v2 && m.equals("POST") && p.length == 3 && p[1].equals("profiles") && p[2].equals("signin")) {
            return signIn(r);
        }
        if (v2 && m.equals("POST") && p.length == 3 && p[1].equals("profiles") && p[2].equals("anonymous")) {
            return registerAnonymous(r);
        }
        Account me = authorize(r);
        if (p[1].equals("profiles") && p.length >= 3) {
            Account profile = account(p[2]);
            String sub = p.length > 3 ? p[3] : "";
            if (v2) {
                if (m.equals("GET") && sub.isEmpty()) {
                    JsonObject answer = new JsonObject();
                    answer.add("profile", profileJson(profile, me));
                    return answer;
                }
                if (m.equals("PUT") && sub.isEmpty()) {
                    return updateProfile(me, profile, r.json());
                }
                if (m.equals("POST") && sub.equals("image")) {
                    return uploadImage(me, profile, r);
                }
                if (m.equals("PUT") && sub.equals("push-token")) {
                    requireSelf(me, profile);
                    profile.pushToken = string(r.json().getAsJsonObject(), "newPushToken");
                    return null;
                }
            } else {
                if (m.equals("GET") && sub.equals("pages")) {
                    return pagesOf(me, profile, r);
                }
                if (m.equals("GET") && sub.equals("follow")) {
                    return follow(me, profile, r.intQuery("action", -1));
                }
                if (m.equals("GET") && sub.equals("list")) {
                    return listOf(me, profile, r);
                }
            }
        }
        if (!v2) {
            if (m.equals("GET") && p.length == 2 && p[1].equals("profiles")) {
                return findProfiles(me, r);
            }
            if (m.equals("GET") && p.length == 2 && p[1].equals("officials")) {
                return officials(me, r);
            }
            if (m.equals("POST") && p.length == 2 && p[1].equals("contacts")) {
                return matchContacts(me, r.json().getAsJsonArray());
            }
            if (p[1].equals("feeds")) {
                if (m.equals("GET") && p.length == 3 && p[2].equals("stats")) {
                    return feedStats(me);
                }
                if (m.equals("GET") && p.length == 2) {
                    return syncFeeds(me, r.longQuery("ls", -1));
                }
                if (m.equals("POST") && p.length == 2) {
                    return addFeed(me, r.json().getAsJsonObject());
                }
                if (m.equals("PUT") && p.length == 2) {
                    return undoFeeds(me, r.json().getAsJsonObject());
                }
                if (m.equals("PUT") && p.length == 4 && p[3].equals("flag")) {
                    return modifyFlag(me, p[2], r.intQuery("new", 0), r.intQuery("current", -1));
                }
                if (m.equals("PUT") && p.length == 4 && p[3].equals("tag")) {
                    return modifyTags(me, p[2], r.json().getAsJsonArray());
                }
                if (m.equals("GET") && p.length == 4 && p[3].equals("clipper")) {
                    return clippers(me, p[2], r);
                }
            }
            if (p[1].equals("packs")) {
                if (m.equals("POST") && p.length == 2) {
                    return makePack(me, r.json().getAsJsonObject());
                }
                if (m.equals("GET") && p.length == 3) {
                    return pack(p[2]);
                }
                if (m.equals("GET") && p.length == 4 && p[3].equals("add")) {
                    return addPack(me, p[2]);
                }
            }
        }
        throw new Failure(404, "no such endpoint: " + m + " " + String.join("/", p));
    }

    /** The Authorization header is "<cid>:<profile id>" as the app's AuthHttpClient sends it. */
    private Account authorize(Request r) throws Failure {
        String authorization = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || authorization.indexOf(':') < 0) {
            throw new Failure(401, "authorization required");
        }
        String cid = authorization.substring(0, authorization.indexOf(':'));
        Account account = accounts.get(authorization.substring(authorization.indexOf(':') + 1));
        if (account == null || !account.cid.equals(cid)) {
            throw new Failure(401, "authorization refused");
        }
        return account;
    }

    private Account account(String id) throws Failure {
        Account account = accounts.get(id);
        if (account == null) {
            throw new Failure(404, "no such profile");
        }
        return account;
    }

    private static void requireSelf(Account me, Account profile) throws Failure {
        if (me != profile) {
            throw new Failure(403, "not your profile");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-up and profiles (v2)

    /**
     * The Google id token names the account: a JWT-shaped token's payload "sub" when it has one,
     * else the token itself.
     */
    private static String googleId(String token) {
        if (token == null) {
            return "";
        }
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                if (claims.has("sub")) {
                    return claims.get("sub").getAsString();
                }
            } catch (RuntimeException ignored) {
                // Not a JWT: the raw token is the id.
            }
        }
        return token;
    }

    private static String claim(String token, String name) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                return claims.has(name) ? claims.get(name).getAsString() : "";
            } catch (RuntimeException ignored) {
                // Not a JWT.
            }
        }
        return "";
    }

    private JsonElement checkRegistered(Request r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("registeredUser", accountByGoogleId.containsKey(googleId(r.form("googleToken"))));
        return answer;
    }

    private JsonElement register(Request r) throws Failure {
        String token = r.form("googleToken");
        String googleId = googleId(token);
        if (googleId.isEmpty()) {
            throw new Failure(400, "googleToken required");
        }
        if (accountByGoogleId.containsKey(googleId)) {
            throw new Failure(409, "already registered");
        }
        Account account = newAccount();
        account.googleId = googleId;
        account.name = r.form("userName") == null ? claim(token, "name") : r.form("userName");
        account.email = claim(token, "email");
        account.pushToken = r.form("pushToken");
        if (r.form("mobile") != null && !r.form("mobile").isEmpty()) {
            account.mobile.add(r.form("mobile"));
        }
        accountByGoogleId.put(googleId, account.id);
        return registerResponse(account);
    }

    private JsonElement signIn(Request r) throws Failure {
        String id = accountByGoogleId.get(googleId(r.form("googleToken")));
        if (id == null) {
            throw new Failure(404, "not registered");
        }
        Account account = accounts.get(id);
        account.pushToken = r.form("pushToken");
        return registerResponse(account);
    }

    private JsonElement registerAnonymous(Request r) {
        Account account = newAccount();
        account.pushToken = r.form("pushToken");
        return registerResponse(account);
    }

    private JsonObject registerResponse(Account account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("cid", account.cid);
        answer.add("profile", profileJson(account, account));
        return answer;
    }

    private JsonElement updateProfile(Account me, Account profile, JsonElement body) throws Failure {
        requireSelf(me, profile);
        JsonObject data = body.getAsJsonObject();
        if (data.has("name") && !data.get("name").isJsonNull()) {
            profile.name = data.get("name").getAsString();
        }
        if (data.has("description") && !data.get("description").isJsonNull()) {
            profile.description = data.get("description").getAsString();
        }
        if (data.has("flag") && !data.get("flag").isJsonNull()) {
            // Only the private bit is the profile's own; the others describe relations.
            profile.ownFlags = (profile.ownFlags & ~PRIVATE) | (data.get("flag").getAsInt() & PRIVATE);
        }
        if (data.has("mobile") && data.get("mobile").isJsonArray()) {
            profile.mobile.clear();
            for (JsonElement number : data.getAsJsonArray("mobile")) {
                profile.mobile.add(number.getAsString());
            }
        }
        profile.updatedAt = new Date();
        return null;
    }

    private JsonElement uploadImage(Account me, Account profile, Request r) throws Failure {
        requireSelf(me, profile);
        String part = r.partName();
        byte[] bytes = part == null ? new byte[0] : r.partBytes();
        if (bytes.length == 0) {
            throw new Failure(400, "image part required");
        }
        String imageId = newId();
        images.put(profile.id + "/" + imageId, bytes);
        if (part.equals("cover")) {
            profile.coverId = imageId;
        } else {
            profile.pictureId = imageId;
        }
        profile.updatedAt = new Date();
        return profileJson(profile, me);
    }

    /** A profile as the asker sees it: the flag holds the relation bits between the two. */
    private JsonObject profileJson(Account profile, Account asker) {
        JsonObject json = new JsonObject();
        json.addProperty("object_id", profile.id);
        json.addProperty("name", profile.name);
        json.addProperty("email", profile == asker ? profile.email : "");
        json.addProperty("profile_image_id", profile.pictureId);
        json.addProperty("background_image_id", profile.coverId);
        json.addProperty("description", profile.description);
        json.addProperty("num_follower", count(f -> f.endsWith(">" + profile.id), follows));
        json.addProperty("num_following", count(f -> f.startsWith(profile.id + ">"), follows));
        json.addProperty("num_clip", (int) feeds.values().stream()
                .filter(f -> f.owner.equals(profile.id) && (f.flag & 7) != 0).count());
        json.addProperty("num_follow_request", count(f -> f.endsWith(">" + profile.id), requests));
        json.addProperty("flag", flagsFor(profile, asker));
        json.addProperty("created_at", date(profile.createdAt));
        json.addProperty("updated_at", date(profile.updatedAt));
        JsonArray mobile = new JsonArray();
        if (profile == asker) {
            profile.mobile.forEach(mobile::add);
        }
        json.add("mobile", mobile);
        return json;
    }

    private int flagsFor(Account profile, Account asker) {
        int flag = profile.ownFlags;
        if (asker == null) {
            return flag;
        }
        if (profile == asker) {
            flag |= OWN;
        }
        if (follows.contains(asker.id + ">" + profile.id)) {
            flag |= FOLLOWING;
        }
        if (follows.contains(profile.id + ">" + asker.id)) {
            flag |= FOLLOWER;
        }
        if (requests.contains(asker.id + ">" + profile.id)) {
            flag |= FOLLOW_REQUEST;
        }
        if (requests.contains(profile.id + ">" + asker.id)) {
            flag |= FOLLOW_REQUESTOR;
        }
        if (contacts.getOrDefault(asker.id, Set.of()).contains(profile.id)) {
            flag |= CONTACT;
        }
        return flag;
    }

    private static int count(Predicate<String> test, Set<String> pairs) {
        return (int) pairs.stream().filter(test).count();
    }

    /** Whether the asker may see a profile's clips and lists: its own, public, or followed. */
    private boolean canSee(Account asker, Account profile) {
        return asker == profile || (profile.ownFlags & PRIVATE) == 0 || follows.contains(asker.id + ">" + profile.id);
    }

    // ---------------------------------------------------------------------------------------------
    // Following, lists, search, channels, contacts (v1)

    /** Actions: 0 follow, 1 unfollow, 2 request to follow, 3 cancel the request, 4 accept, 5 decline. */
    private JsonElement follow(Account me, Account target, int action) throws Failure {
        if (me == target) {
            throw new Failure(400, "cannot follow yourself");
        }
        String mine = me.id + ">" + target.id;
        String theirs = target.id + ">" + me.id;
        switch (action) {
            case 0:
                if ((target.ownFlags & PRIVATE) != 0) {
                    throw new Failure(403, "private profile: request to follow");
                }
                follows.add(mine);
                return null;
            case 1:
                if (!follows.remove(mine)) {
                    throw new Failure(409, "not following");
                }
                return null;
            case 2:
                if (follows.contains(mine)) {
                    throw new Failure(409, "already following");
                }
                requests.add(mine);
                return null;
            case 3:
                if (!requests.remove(mine)) {
                    throw new Failure(409, "no request");
                }
                return null;
            case 4:
                if (!requests.remove(theirs)) {
                    throw new Failure(409, "no request");
                }
                follows.add(theirs);
                return null;
            case 5:
                if (!requests.remove(theirs)) {
                    throw new Failure(409, "no request");
                }
                return null;
            default:
                throw new Failure(400, "unknown action");
        }
    }

    /** Filters: 4 following, 8 followers, 32 contacts, 64 follow requests (own list only). */
    private JsonElement listOf(Account me, Account profile, Request r) throws Failure {
        int filter = r.intQuery("filter", 0);
        List<Account> list = new ArrayList<>();
        if (!canSee(me, profile)) {
            return new JsonArray();
        }
        for (Account other : accounts.values()) {
            boolean match = false;
            if ((filter & FOLLOWING) != 0 && follows.contains(profile.id + ">" + other.id)) {
                match = true;
            }
            if ((filter & FOLLOWER) != 0 && follows.contains(other.id + ">" + profile.id)) {
                match = true;
            }
            if ((filter & CONTACT) != 0 && contacts.getOrDefault(profile.id, Set.of()).contains(other.id)) {
                match = true;
            }
            if ((filter & FOLLOW_REQUESTOR) != 0 && me == profile && requests.contains(other.id + ">" + profile.id)) {
                match = true;
            }
            if (match) {
                list.add(other);
            }
        }
        return profiles(page(list, r), me);
    }

    /** Profiles whose name contains q, or whose e-mail address is q (the app sends an address trimmed). */
    private JsonElement findProfiles(Account me, Request r) {
        String q = r.query("q") == null ? "" : r.query("q").toLowerCase(Locale.ROOT);
        List<Account> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account != me && !q.isEmpty() && (account.name.toLowerCase(Locale.ROOT).contains(q)
                    || account.email.equalsIgnoreCase(q))) {
                found.add(account);
            }
        }
        return profiles(page(found, r), me);
    }

    /**
     * Official channels. A locale such as "en" or "ko_KR" keeps the channels of that language; any
     * other value (OfficialPage sends its screen title) lists them all.
     */
    private JsonElement officials(Account me, Request r) {
        String locale = r.query("locale");
        String language = locale != null && locale.matches("[a-zA-Z]{2}([_-][a-zA-Z]{2})?")
                ? locale.substring(0, 2).toLowerCase(Locale.ROOT) : null;
        List<Account> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if ((account.ownFlags & OFFICIAL) != 0 && (language == null || account.locale.startsWith(language))) {
                found.add(account);
            }
        }
        return profiles(page(found, r), me);
    }

    /** Contacts: [{name, email:[..], mobile:[..]}]; answers the profiles they match, kept as the asker's contacts. */
    private JsonElement matchContacts(Account me, JsonArray body) {
        Set<String> matched = contacts.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
        List<Account> found = new ArrayList<>();
        for (JsonElement element : body) {
            JsonObject contact = element.getAsJsonObject();
            Set<String> keys = new LinkedHashSet<>();
            for (String field : new String[] {"email", "mobile"}) {
                if (contact.has(field) && contact.get(field).isJsonArray()) {
                    for (JsonElement value : contact.getAsJsonArray(field)) {
                        keys.add(normalize(value.getAsString()));
                    }
                }
            }
            for (Account account : accounts.values()) {
                boolean match = account != me && (keys.contains(normalize(account.email))
                        || account.mobile.stream().anyMatch(n -> keys.contains(normalize(n))));
                if (match && !found.contains(account)) {
                    found.add(account);
                    matched.add(account.id);
                }
            }
        }
        return profiles(found, me);
    }

    private static String normalize(String value) {
        if (value == null || value.isEmpty()) {
            return "\0";
        }
        return value.contains("@") ? value.trim().toLowerCase(Locale.ROOT) : value.replaceAll("[^0-9]", "");
    }

    private JsonArray profiles(List<Account> list, Account asker) {
        JsonArray array = new JsonArray();
        for (Account account : list) {
            array.add(profileJson(account, asker));
        }
        return array;
    }

    private static <T> List<T> page(List<T> list, Request r) {
        int offset = Math.max(0, r.intQuery("offset", 0));
        int limit = r.intQuery("limit", 20);
        if (offset >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + Math.max(0, limit))));
    }

    // ---------------------------------------------------------------------------------------------
    // Pages and feeds (v1)

    /**
     * POST feeds: a page with one feed. Pages are shared by URL: a page clipped before under the same
     * endpoint gets the new feed. Answers {page_id, feed_id}.
     */
    private JsonElement addFeed(Account me, JsonObject body) throws Failure {
        String endpoint = string(body, "endpoint");
        String startpoint = string(body, "startpoint");
        if (endpoint == null && startpoint == null) {
            throw new Failure(400, "page needs a startpoint or endpoint");
        }
        JsonObject page = null;
        for (JsonObject candidate : pages.values()) {
            if (same(string(candidate, "endpoint"), endpoint) || same(string(candidate, "startpoint"), startpoint)) {
                page = candidate;
                break;
            }
        }
        Date now = new Date();
        if (page == null) {
            page = body.deepCopy();
            page.addProperty("object_id", newId());
            page.addProperty("created_at", date(now));
            page.remove("feed");
            page.remove("temporary_id");
            pages.put(page.get("object_id").getAsString(), page);
        } else if (body.has("tag") && body.get("tag").isJsonArray() && body.getAsJsonArray("tag").size() > 0) {
            page.add("tag", body.get("tag"));
        }
        page.addProperty("updated_at", date(now));
        JsonObject sent = body.has("feed") && body.get("feed").isJsonArray() && body.getAsJsonArray("feed").size() > 0
                ? body.getAsJsonArray("feed").get(0).getAsJsonObject() : new JsonObject();
        Feed feed = new Feed();
        feed.id = newId();
        feed.pageId = page.get("object_id").getAsString();
        feed.owner = me.id;
        feed.flag = sent.has("flag") && !sent.get("flag").isJsonNull() ? sent.get("flag").getAsInt() : 1;
        feed.originSite = string(sent, "origin_site");
        feed.originType = sent.has("origin_type") && !sent.get("origin_type").isJsonNull() ? sent.get("origin_type").getAsInt() : 0;
        if (sent.has("originator") && sent.get("originator").isJsonObject()) {
            String originator = string(sent.getAsJsonObject("originator"), "object_id");
            feed.originator = accounts.containsKey(originator) ? originator : null;
        }
        feeds.put(feed.id, feed);
        JsonObject answer = new JsonObject();
        answer.addProperty("page_id", feed.pageId);
        answer.addProperty("feed_id", feed.id);
        return answer;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private Feed ownFeed(Account me, String feedId) throws Failure {
        Feed feed = feeds.get(feedId);
        if (feed == null) {
            throw new Failure(404, "no such feed");
        }
        if (!feed.owner.equals(me.id)) {
            throw new Failure(403, "not your feed");
        }
        return feed;
    }

    private JsonElement modifyFlag(Account me, String feedId, int newFlag, int currentFlag) throws Failure {
        Feed feed = ownFeed(me, feedId);
        if (currentFlag != -1 && currentFlag != feed.flag) {
            throw new Failure(409, "flag changed meanwhile");
        }
        feed.flag = newFlag;
        feed.updatedAt = new Date();
        pages.get(feed.pageId).addProperty("updated_at", date(feed.updatedAt));
        return null;
    }

    /** PUT feeds: {ids, current_time} removes the asker's feeds; a page with no feed left goes too. */
    private JsonElement undoFeeds(Account me, JsonObject body) throws Failure {
        JsonArray ids = body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
        List<Feed> undone = new ArrayList<>();
        for (JsonElement id : ids) {
            undone.add(ownFeed(me, id.getAsString()));
        }
        long now = System.currentTimeMillis();
        for (Feed feed : undone) {
            feeds.remove(feed.id);
            removals.add(new Removal(feed.pageId, feed.id, feed.owner, now));
            if (feeds.values().stream().noneMatch(f -> f.pageId.equals(feed.pageId))) {
                pages.remove(feed.pageId);
            }
        }
        return null;
    }

    /** PUT feeds/{id}/tag: the tags of the page the feed (or page) id names. */
    private JsonElement modifyTags(Account me, String id, JsonArray tags) throws Failure {
        JsonObject page = pages.get(id);
        if (page == null) {
            page = pages.get(ownFeed(me, id).pageId);
        } else if (feeds.values().stream().noneMatch(f -> f.pageId.equals(id) && f.owner.equals(me.id))) {
            throw new Failure(403, "not your page");
        }
        page.add("tag", tags);
        page.addProperty("updated_at", date(new Date()));
        for (Feed feed : feeds.values()) {
            if (feed.pageId.equals(page.get("object_id").getAsString()) && feed.owner.equals(me.id)) {
                feed.updatedAt = new Date();
            }
        }
        return null;
    }

    /** Who else clipped the feed's page: public profiles listed, private ones only counted. */
    private JsonElement clippers(Account me, String feedId, Request r) throws Failure {
        Feed feed = feeds.get(feedId);
        String pageId = feed != null ? feed.pageId : pages.containsKey(feedId) ? feedId : null;
        if (pageId == null) {
            throw new Failure(404, "no such feed");
        }
        List<Account> visible = new ArrayList<>();
        int hidden = 0;
        for (Feed other : feeds.values()) {
            if (!other.pageId.equals(pageId) || (other.flag & 7) == 0) {
                continue;
            }
            Account owner = accounts.get(other.owner);
            if (canSee(me, owner)) {
                if (!visible.contains(owner)) {
                    visible.add(owner);
                }
            } else {
                hidden++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("private", hidden);
        answer.add("public", profiles(page(visible, r), me));
        return answer;
    }

    /**
     * GET feeds?ls=: the asker's pages changed since ls (ms; -1 for all) as "added", with the asker's
     * feeds on them, and the feeds removed since then as "removed".
     */
    private JsonElement syncFeeds(Account me, long lastSync) {
        JsonArray added = new JsonArray();
        Map<String, List<Feed>> byPage = new LinkedHashMap<>();
        for (Feed feed : feeds.values()) {
            if (feed.owner.equals(me.id)) {
                byPage.computeIfAbsent(feed.pageId, k -> new ArrayList<>()).add(feed);
            }
        }
        for (Map.Entry<String, List<Feed>> entry : byPage.entrySet()) {
            boolean changed = entry.getValue().stream().anyMatch(f -> f.updatedAt.getTime() > lastSync);
            if (changed) {
                added.add(pageJson(pages.get(entry.getKey()), entry.getValue(), me));
            }
        }
        Map<String, JsonArray> removedByPage = new LinkedHashMap<>();
        for (Removal removal : removals) {
            if (removal.owner.equals(me.id) && removal.time > lastSync) {
                JsonObject feed = new JsonObject();
                feed.addProperty("object_id", removal.feedId);
                removedByPage.computeIfAbsent(removal.pageId, k -> new JsonArray()).add(feed);
            }
        }
        JsonArray removed = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : removedByPage.entrySet()) {
            JsonObject page = new JsonObject();
            page.addProperty("object_id", entry.getKey());
            page.add("tag", new JsonArray());
            page.add("feed", entry.getValue());
            removed.add(page);
        }
        JsonObject answer = new JsonObject();
        answer.add("added", added);
        answer.add("removed", removed);
        return answer;
    }

    /**
     * GET profiles/{id}/pages: the profile's clips, newest first, as the app's clip lists read the filter bits:
     * 0x10 the pages the profile clipped (any saved flag), 0x20 the pages it received (feeds that profiles it
     * follows shared with it or made public), both for both; 0x40 the page whose id is q, as that profile clipped
     * it; with neither 0x10 nor 0x20, the low bits 1..8 ask for its feeds carrying those flag bits. q otherwise
     * searches titles, addresses and tag values. category, when given, keeps the feeds of that origin type.
     */
    private JsonElement pagesOf(Account me, Account profile, Request r) {
        if (!canSee(me, profile)) {
            return new JsonArray();
        }
        List<Feed> matched = feedsOf(me, profile, r.intQuery("filter", 48), r.query("q") == null ? "" : r.query("q"),
                r.intQuery("category", -1));
        matched.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        JsonArray answer = new JsonArray();
        for (Feed feed : page(matched, r)) {
            answer.add(pageJson(pages.get(feed.pageId), List.of(feed), me));
        }
        return answer;
    }

    /** GET feeds/stats: how many clips the asker's three lists hold (filters 48, 16 and 32, as pagesOf counts them). */
    private JsonElement feedStats(Account me) {
        JsonObject answer = new JsonObject();
        answer.addProperty("all", feedsOf(me, me, 48, "", -1).size());
        answer.addProperty("mine", feedsOf(me, me, 16, "", -1).size());
        answer.addProperty("friends", feedsOf(me, me, 32, "", -1).size());
        return answer;
    }

    /**
     * The feeds pagesOf lists, unsorted; category -1 for any origin type. A feed sent with no origin type (0) has its
     * page's type.
     */
    private List<Feed> feedsOf(Account me, Account profile, int filter, String q, int category) {
        List<Feed> matched = new ArrayList<>();
        for (Feed feed : feeds.values()) {
            JsonObject page = pages.get(feed.pageId);
            boolean own = feed.owner.equals(profile.id);
            boolean match;
            if ((filter & 0x40) != 0) {
                match = own && feed.pageId.equals(q);
            } else if ((filter & 0x30) != 0) {
                boolean received = !own && ((feed.share.contains(profile.id) && (feed.flag & 2) != 0)
                        || (follows.contains(profile.id + ">" + feed.owner) && (feed.flag & 4) != 0));
                match = ((filter & 0x10) != 0 && own && (feed.flag & 7) != 0) || ((filter & 0x20) != 0 && received);
            } else {
                match = own && (feed.flag & filter & 0xf) != 0;
            }
            if (match && me != profile && feed.owner.equals(profile.id) && (feed.flag & 4) == 0) {
                // Others see only what is public.
                match = false;
            }
            if (match && (filter & 0x40) == 0 && !q.isEmpty()) {
                match = matches(page, q);
            }
            if (match && category >= 0) {
                int type = feed.originType != 0 ? feed.originType : page.has("type") ? page.get("type").getAsInt() : 1;
                match = type == category;
            }
            if (match) {
                matched.add(feed);
            }
        }
        return matched;
    }

    private static boolean matches(JsonObject page, String q) {
        String needle = q.toLowerCase(Locale.ROOT);
        for (String field : new String[] {"object_id", "title", "startpoint", "endpoint", "description"}) {
            String value = string(page, field);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        if (page.has("tag") && page.get("tag").isJsonArray()) {
            for (JsonElement tag : page.getAsJsonArray("tag")) {
                String value = tag.isJsonObject() ? string(tag.getAsJsonObject(), "value") : null;
                if (value != null && value.equalsIgnoreCase(q)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject pageJson(JsonObject page, List<Feed> pageFeeds, Account asker) {
        JsonObject json = page.deepCopy();
        for (String list : new String[] {"tag"}) {
            if (!json.has(list) || !json.get(list).isJsonArray()) {
                json.add(list, new JsonArray());
            }
        }
        if (!json.has("created_at") || json.get("created_at").isJsonNull()) {
            json.addProperty("created_at", date(new Date()));
        }
        if (!json.has("updated_at") || json.get("updated_at").isJsonNull()) {
            json.addProperty("updated_at", json.get("created_at").getAsString());
        }
        if (!json.has("type") || json.get("type").isJsonNull()) {
            json.addProperty("type", 1);
        }
        String pageId = page.get("object_id").getAsString();
        int clipCount = (int) feeds.values().stream().filter(f -> f.pageId.equals(pageId) && (f.flag & 7) != 0).count();
        JsonArray feedArray = new JsonArray();
        for (Feed feed : pageFeeds) {
            JsonObject f = new JsonObject();
            f.addProperty("object_id", feed.id);
            f.addProperty("flag", feed.flag);
            f.addProperty("clip_count", clipCount);
            f.addProperty("origin_site", feed.originSite);
            f.addProperty("origin_type", feed.originType);
            f.add("owner", profileJson(accounts.get(feed.owner), asker));
            JsonArray share = new JsonArray();
            for (String id : feed.share) {
                share.add(profileJson(accounts.get(id), asker));
            }
            f.add("share", share);
            f.add("originator", feed.originator == null ? JsonNull.INSTANCE : profileJson(accounts.get(feed.originator), asker));
            f.addProperty("created_at", date(feed.createdAt));
            f.addProperty("updated_at", date(feed.updatedAt));
            feedArray.add(f);
        }
        json.add("feed", feedArray);
        return json;
    }

    // ---------------------------------------------------------------------------------------------
    // Packs (v1)

    /** POST packs {flags, title, clips:[feed or page ids]}: answers {pack_id}. */
    private JsonElement makePack(Account me, JsonObject body) throws Failure {
        JsonArray clips = new JsonArray();
        if (body.has("clips") && body.get("clips").isJsonArray()) {
            for (JsonElement clip : body.getAsJsonArray("clips")) {
                String id = clip.getAsString();
                Feed feed = feeds.get(id);
                String pageId = feed != null ? feed.pageId : id;
                if (!pages.containsKey(pageId)) {
                    throw new Failure(404, "no such clip: " + id);
                }
                clips.add(pageId);
            }
        }
        if (clips.size() == 0) {
            throw new Failure(400, "a pack needs clips");
        }
        Date now = new Date();
        JsonObject pack = new JsonObject();
        pack.addProperty("_id", newId());
        pack.addProperty("owner", me.id);
        pack.addProperty("title", string(body, "title"));
        pack.add("clips", clips);
        pack.addProperty("flags", body.has("flags") && !body.get("flags").isJsonNull() ? body.get("flags").getAsInt() : 1);
        pack.addProperty("created_at", date(now));
        pack.addProperty("expired_at", date(new Date(now.getTime() + PACK_LIFETIME_MS)));
        packs.put(pack.get("_id").getAsString(), pack);
        JsonObject answer = new JsonObject();
        answer.addProperty("pack_id", pack.get("_id").getAsString());
        return answer;
    }

    private JsonObject pack(String id) throws Failure {
        JsonObject pack = packs.get(id);
        if (pack == null) {
            throw new Failure(404, "no such pack");
        }
        return pack;
    }

    /** Makes a pack's time run out (for tests of the app's expired-pack path): its expired_at moves to the past. */
    public synchronized void expirePack(String id) {
        packs.get(id).addProperty("expired_at", date(new Date(System.currentTimeMillis() - 60000)));
    }

    private static boolean expired(JsonObject pack) {
        try {
            return (pack.get("flags").getAsInt() & 1) != 0 && format().parse(pack.get("expired_at").getAsString()).before(new Date());
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** GET packs/{id}/add: saves the pack's pages to the asker's clips and answers them. */
    private JsonElement addPack(Account me, String id) throws Failure {
        JsonObject pack = pack(id);
        if (expired(pack)) {
            throw new Failure(410, "pack expired");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement clip : pack.getAsJsonArray("clips")) {
            JsonObject page = pages.get(clip.getAsString());
            if (page == null) {
                continue;
            }
            Feed feed = null;
            for (Feed existing : feeds.values()) {
                if (existing.pageId.equals(clip.getAsString()) && existing.owner.equals(me.id)) {
                    feed = existing;
                }
            }
            if (feed == null) {
                feed = new Feed();
                feed.id = newId();
                feed.pageId = clip.getAsString();
                feed.owner = me.id;
                feed.flag = 1;
                String owner = pack.get("owner").getAsString();
                feed.originator = owner.equals(me.id) ? null : owner;
                feeds.put(feed.id, feed);
            }
            answer.add(pageJson(page, List.of(feed), me));
        }
        return answer;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** ISO-8601 without milliseconds, as the app's Iso8601DateAdapter reads and writes. */
    static String date(Date date) {
        return format().format(date);
    }

    /** One HTTP request: method, path segments, query, body. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String[] path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        private Map<String, String> form;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getPath();
            this.path = rawPath.replaceAll("^/+|/+$", "").split("/+");
            parse(exchange.getRequestURI().getRawQuery(), query);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                this.body = bytes.toByteArray();
            }
        }

        private static void parse(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.put(key, value);
            }
        }

        String query(String name) {
            return query.get(name);
        }

        int intQuery(String name, int fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        long longQuery(String name, long fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        }

        /** A form field of an application/x-www-form-urlencoded body. */
        String form(String name) {
            if (form == null) {
                form = new HashMap<>();
                parse(new String(body, StandardCharsets.UTF_8), form);
            }
            return form.get(name);
        }

        JsonElement json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        }

        /** The bytes of a multipart body's first part: from the blank line after its headers to the next boundary. */
        byte[] partBytes() {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
            return Arrays.copyOfRange(body, start, end);
        }

        /** The name of a multipart body's first part. */
        String partName() {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int at = text.indexOf("name=\"");
            return at < 0 ? null : text.substring(at + 6, text.indexOf('"', at + 6));
        }
    }
}
