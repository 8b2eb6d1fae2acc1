/*
 * Stand-in: part of the plain stand-in game server (stubs/server), not the real server.
 * Holds users, sessions, contacts, scores, achievements, gifts, gift requests, gift content, app data keys and
 * applications in memory, and answers every SDK endpoint from what it was sent. Every answer is HTTP 200 with
 * {"data": ...} or {"error": {"code": int, "message": str}}, the envelope both SDK network stacks parse.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Json.obj;

final class Api {

    /** A logical error, answered as {"error":{"code","message"}} with HTTP 200. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        String uuid, username, displayName, name, email, gender, birthdate, imageUrl, imageSource, thirdPartySource;
        boolean personalized;
        long createdAt, updatedAt;
        /** network ("facebook", "gplus", "twitter" or a third-party source) to the uid there */
        final Map<String, String> uids = new LinkedHashMap<>();
        final Set<String> devices = new LinkedHashSet<>(), apps = new LinkedHashSet<>();
        /** contact uuid to the sources it came from ("gg", "contacts", "facebook", ...) */
        final Map<String, Set<String>> contacts = new LinkedHashMap<>();
        final List<Gift> gifts = new ArrayList<>(), requests = new ArrayList<>();
        final List<Map<String, Object>> activities = new ArrayList<>();

        String state() {
            return !uids.isEmpty() ? "authenticated" : personalized ? "personalized" : "anonymous";
        }
    }

    static final class Gift {
        String uuid, typeUuid, typeKey, from, source, app;
        long sent;
    }

    static final class GiftType {
        String uuid, key, name;
        boolean canGift, canRequest;
        long created;
    }

    static final class Achievement {
        String uuid, key, name, description, imageUrl;
        int sorter;
        final Set<String> unlockedBy = new HashSet<>();
    }

    static final class Board {
        String key, name, description;
        int sorter;
        boolean asc;
        /** user uuid to {best score, arrival number}; the earlier score wins a tie */
        final Map<String, long[]> best = new HashMap<>();
    }

    static final class Keys {
        String selected;
        final Set<String> available = new LinkedHashSet<>(), rejected = new LinkedHashSet<>(),
                unresolved = new LinkedHashSet<>();
    }

    static final class App {
        String uuid, name;
        long firstSeen;
        final Map<String, Board> boards = new LinkedHashMap<>();
        final Map<String, Achievement> achievements = new LinkedHashMap<>();
        final Map<String, GiftType> giftTypes = new LinkedHashMap<>();
        final Map<String, Keys> keys = new HashMap<>();
    }

    /** One request as the handlers see it. */
    static final class Req {
        String method, path;
        Map<String, String> query;
        Map<String, Object> body;
        Map<String, byte[]> files = new HashMap<>();
        Matcher m;
        String sid;
        App app;
        User me;

        String g(int i) {
            return m.group(i);
        }

        String q(String... names) {
            for (String n : names) {
                if (query.get(n) != null) {
                    return query.get(n);
                }
            }
            return null;
        }
    }

    interface Handler {
        Object run(Req r);
    }

    private static final class Route {
        final Set<String> methods = new HashSet<>();
        Pattern pattern;
        boolean session;
        Handler handler;
    }

    private static final String HEX32 = "([0-9a-fA-F]{32})";
    private static final Pattern HEX32_SEGMENT = Pattern.compile("/" + HEX32 + "(?:/|$)");

    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, App> apps = new LinkedHashMap<>();
    private final Map<String, Object[]> giftContent = new HashMap<>();
    private final List<Object[]> pendingExternal = new ArrayList<>();
    private final Map<String, Object[]> files = new HashMap<>();
    private byte[] skin;
    private String skinMd5;
    private long skinTime, seq;

    Api(String baseUrl) {
        this.baseUrl = baseUrl;
        // authentication and sessions (the gateway's core calls)
        add("POST", "/auth/register", false, this::register);
        add("POST", "/auth/register/([^/]+)", false, r -> registerWithPlugin(r, r.g(1)));
        add("POST", "/auth/sessions", false, this::createSession);
        add("DELETE", "/auth/sessions", false, r -> {
            sessions.remove(r.sid);
            return obj();
        });
        add("POST", "/auth/sessions/([^/]+)", false, r -> createSessionWithPlugin(r, r.g(1)));
        add("POST", "/users/external_auth", false, this::externalAuth);
        add("POST", "/me/merge", true, this::merge);
        add("POST", "/me/device", true, r -> {
            addDevice(r.me, r.body.get("device"));
            return obj();
        });
        add("GET", "/me/token", true, this::newToken);
        add("GET", "/me/token/([^/]+)", true, this::checkToken);
        // the current user
        add("GET", "/me", true, r -> meJson(r.me));
        add("PUT", "/me", true, this::putMe);
        add("POST", "/me/profile_?image(?:/upload)?", true, this::uploadImage);
        add("GET", "/me/(application/)?identities", true, r -> new ArrayList<>(r.me.uids.keySet()));
        // achievements
        add("GET", "/me/achievements", true, r -> achievements(r.app, r.me));
        add("DELETE", "/me/achievements/([^/]+)", true, this::lockAchievement);
        add("PUT", "/me/application/achievements/([^/]+)", true, this::unlockAchievement);
        add("GET", "/me/next_?achievement", true, this::nextAchievement);
        add("GET", "/applications(?:/([^/]+))?/achievements", false, r -> achievements(appOf(r, 1), r.me));
        // leaderboards and scores
        add("GET", "/me/(?:application/)?leaderboards", true, r -> boards(r.app, r.me));
        add("GET", "/me/(?:application/)?leaderboards/([^/]+)", true, r -> boardJson(board(r.app, r.g(1)), r.me));
        add("GET", "/me/application/leaderboards/([^/]+)/scores(/contacts)?", true, this::scores);
        add("POST", "/me/application/leaderboards/([^/]+)/scores", true, this::submitScore);
        add("GET", "/applications(?:/([^/]+))?/leaderboards", false, r -> boards(appOf(r, 1), r.me));
        add("GET", "/applications(?:/([^/]+))?/leaderboards/([^/]+)", false,
                r -> boardJson(board(appOf(r, 1), r.g(2)), r.me));
        // contacts
        add("GET", "/me/contacts/facebook", true, this::facebookContacts);
        add("GET", "/me/(?=.*(?:contacts|friends)).*?" + HEX32 + ".*", true, r -> contacts(r.me, null, r.g(1)));
        add("GET", "/me/contacts", true, r -> contacts(r.me, r.q("source"), null));
        add("POST", "/me/contacts(?:/([a-z_]+))?", true, this::postContacts);
        add("DELETE", "/me/contacts/([^/]+)", true, this::deleteContact);
        add("GET", "/me/activity/contacts", true, r -> usersJson(contactUsers(r.me)));
        add("GET", "/me/users/([^/]+)/random", true, this::randomUsers);
        // activities and posts
        add("POST", "/me/activity(/brag)?", true, r -> activity(r, r.g(1) != null ? "brag" : "activity"));
        add("POST", "/me/media/publish/([a-z_]+)", true, r -> activity(r, r.g(1)));
        add("GET", "/me/activities", true,
                r -> obj("activities", r.me.activities, "current_time", time(System.currentTimeMillis())));
        // recommended applications, logged in or not
        add("GET", ".*gamerecommendations.*", false, this::recommendations);
        // gifts, gift requests, external gifts and gift content
        add("POST", "/me/gifts?/content", true, this::attachGiftContent);
        add("GET,DELETE", "(?:/[a-z_]+)*/gifts?[/_]?content(?:/([^/]+)/([^/]+))?", false, this::giftContent);
        add("GET", "/me/gifts?", true, r -> gifts(r.me.gifts, r.app));
        add("GET", "/me/gifts?/count", true, r -> obj("count", gifts(r.me.gifts, r.app).size()));
        add("POST", "/me/gifts?", true, r -> sendGifts(r, false));
        add("POST", "/me/gifts?/requests?", true, r -> sendGifts(r, true));
        add("GET", "/me/(?:gifts?/)?requests?", true, r -> gifts(r.me.requests, r.app));
        add("POST", "/me/gifts?/external", true, this::sendExternalGift);
        add("PUT,DELETE", "/me/gifts?/" + HEX32, true, r -> {
            Gift g = take(r.me.gifts, r.g(1), "Gift");
            return giftJson(g);
        });
        add("PUT,DELETE", "/me/(?:gifts?/)?requests?/" + HEX32, true, this::answerGiftRequest);
        add("GET", "/applications(?:/([^/]+))?/(?i:gifts?[_/]?types)", false, this::giftTypes);
        // app data keys
        add("GET", "/me/application/save_keys", true, r -> keysJson(keys(r.app, r.me)));
        add("GET", "/me/application/save_keys/available", true,
                r -> obj("uuids", new ArrayList<>(keys(r.app, r.me).available)));
        add("PUT,DELETE", "/me/application/save_keys/([^/]+)", true, this::changeKey);
        // users
        add("GET", "/users/check(?:/([^/]+))?", false, this::checkUser);
        add("GET", "/users/" + HEX32, false, r -> obj("user", userJson(user(r.g(1)))));
        add("GET", "/users/([a-z_]+)/([^/]+)", false, r -> usersJson(findUsers(r.g(1), r.g(2))));
        add("GET", "/users(?:/search)?", false, this::searchUsers);
        // application config for RaveConfigManager
        add("GET", "/applications/([^/]+)/config", false, this::config);
        // connect plugins (connect, state, disconnect) and the legacy Facebook token post
        add("GET,POST,DELETE", "/me/(facebook|gplus|twitter|third_party)", true, this::plugin);
    }

    private void add(String methods, String regex, boolean session, Handler h) {
        Route r = new Route();
        Collections.addAll(r.methods, methods.split(","));
        r.pattern = Pattern.compile(regex);
        r.session = session;
        r.handler = h;
        routes.add(r);
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Map<String, Object> call(String method, String path, Map<String, String> query, String sid,
            String appUuid, String contentType, byte[] raw) {
        try {
            if (!path.startsWith("/v5/") && !path.equals("/v5")) {
                throw new ApiError(404, "Unknown API path " + path);
            }
            path = path.length() > 3 ? path.substring(3) : "/";
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(path);
                if (!rt.methods.contains(method) || !m.matches()) {
                    continue;
                }
                Req r = new Req();
                r.method = method;
                r.path = path;
                r.query = query;
                r.m = m;
                r.sid = sid;
                r.body = parseBody(contentType, raw, r.files);
                r.app = app(appUuid != null ? appUuid : str(map(r.body.get("app")), "uuid"));
                r.me = sid == null ? null : users.get(sessions.get(sid));
                if (rt.session && r.me == null) {
                    throw new ApiError(205, "Invalid session");
                }
                if (r.me != null && r.app != null) {
                    r.me.apps.add(r.app.uuid);
                }
                Object data = rt.handler.run(r);
                return obj("data", data == null ? obj() : data);
            }
            throw new ApiError(404, "No endpoint " + method + " " + path);
        } catch (ApiError e) {
            return obj("error", obj("code", e.code, "message", e.getMessage()));
        } catch (RuntimeException e) {
            return obj("error", obj("code", 500, "message", "Stand-in server failure: " + e));
        }
    }

    private static Map<String, Object> parseBody(String contentType, byte[] raw, Map<String, byte[]> files) {
        if (contentType != null && contentType.startsWith("multipart/")) {
            return Multipart.parse(contentType, raw, files);
        }
        Object v;
        try {
            v = Json.parse(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new ApiError(400, "Body is not JSON: " + e.getMessage());
        }
        return v instanceof Map ? map(v) : new LinkedHashMap<>();
    }

    /** Bytes and content type of a served file (uploaded images, the skin zip), or null. */
    synchronized Object[] file(String path) {
        if (skin != null && path.equals("/skins/" + skinMd5 + ".zip")) {
            return new Object[] {skin, "application/zip"};
        }
        return files.get(path);
    }

    // ------------------------------------------------------------------ registration, sessions, merge

    private Object register(Req r) {
        Map<String, Object> u = map(r.body.get("user"));
        User user = users.get(lower(str(u, "uuid")));
        if (user == null) {
            String username = str(u, "username");
            checkUsernameFree(username, null);
            user = newUser(str(u, "uuid"));
            if (username != null) {
                user.username = username;
            }
            user.displayName = first(str(u, "display_name"), user.username);
            user.name = str(u, "name");
            user.email = str(u, "email");
            user.gender = str(u, "gender");
            user.birthdate = date(u.get("birthdate"));
            user.personalized = username != null || user.email != null || str(u, "display_name") != null
                    || user.name != null;
        }
        addDevice(user, r.body.get("device"));
        useApp(user, r.app);
        return userJson(user);
    }

    private Object registerWithPlugin(Req r, String key) {
        String[] p = pluginAccount(r.body, key);
        if (byUid(p[0], p[1]) != null) {
            throw new ApiError(442, "This " + p[0] + " account is already associated with a user");
        }
        User user = newUser(null);
        user.username = user.displayName = p[0] + "_" + p[1];
        link(user, p[0], p[1], "third_party".equals(key));
        addDevice(user, r.body.get("device"));
        useApp(user, r.app);
        return obj("user", userJson(user));
    }

    private Object createSession(Req r) {
        Map<String, Object> u = map(r.body.get("user"));
        User user = str(u, "uuid") != null ? users.get(lower(str(u, "uuid"))) : byField("username", str(u, "username"));
        if (user == null) {
            throw new ApiError(700, "User not found");
        }
        String device = str(map(r.body.get("device")), "identifier");
        if (device != null && !user.devices.isEmpty() && !user.devices.contains(device)) {
            throw new ApiError(403, "Device is not registered for this user");
        }
        addDevice(user, r.body.get("device"));
        return obj("sid", newSession(user, r.app));
    }

    private Object createSessionWithPlugin(Req r, String key) {
        String[] p = pluginAccount(r.body, key);
        User user = byUid(p[0], p[1]);
        if (user == null) {
            throw new ApiError(401, "No user is registered with this " + p[0] + " account");
        }
        addDevice(user, r.body.get("device"));
        return obj("sid", newSession(user, r.app));
    }

    private Object externalAuth(Req r) {
        String[] p = pluginAccount(r.body, null);
        User user = byUid(p[0], p[1]);
        if (user == null) {
            throw new ApiError(401, "No user is registered with this " + p[0] + " account");
        }
        Map<String, Object> json = userJson(user);
        json.put("selected_app_save_key", r.app == null ? null : keys(r.app, user).selected);
        return obj("user", json);
    }

    /**
     * Merges the session's user into the user named by the body: {"rave":{"user":{"uuid"},"device":{...}}} or a
     * plugin's auth dictionary. The session's user then stops existing; its sessions move to the target.
     */
    private Object merge(Req r) {
        User dest;
        Map<String, Object> rave = map(r.body.get("rave"));
        if (rave != null) {
            dest = users.get(lower(str(map(rave.get("user")), "uuid")));
            if (dest == null) {
                throw new ApiError(700, "User not found");
            }
            String device = str(map(rave.get("device")), "identifier");
            if (device != null && !dest.devices.isEmpty() && !dest.devices.contains(device)) {
                throw new ApiError(453, "Device is not registered for the merge target");
            }
        } else {
            String[] p = pluginAccount(r.body, null);
            dest = byUid(p[0], p[1]);
            if (dest == null) {
                throw new ApiError(401, "No user is registered with this " + p[0] + " account");
            }
        }
        if (dest == r.me) {
            throw new ApiError(459, "Nothing to merge: both accounts are the same user");
        }
        mergeInto(r.me, dest);
        return obj("user", userJson(dest));
    }

    private void mergeInto(User src, User dst) {
        for (Map.Entry<String, String> e : src.uids.entrySet()) {
            dst.uids.putIfAbsent(e.getKey(), e.getValue());
        }
        if (dst.thirdPartySource == null) {
            dst.thirdPartySource = src.thirdPartySource;
        }
        dst.personalized |= src.personalized;
        dst.devices.addAll(src.devices);
        dst.apps.addAll(src.apps);
        dst.gifts.addAll(src.gifts);
        dst.requests.addAll(src.requests);
        dst.activities.addAll(src.activities);
        for (Map.Entry<String, Set<String>> c : src.contacts.entrySet()) {
            if (!c.getKey().equals(dst.uuid)) {
                dst.contacts.computeIfAbsent(c.getKey(), k -> new LinkedHashSet<>()).addAll(c.getValue());
            }
        }
        for (User other : users.values()) {
            Set<String> s = other.contacts.remove(src.uuid);
            if (s != null && other != dst) {
                other.contacts.computeIfAbsent(dst.uuid, k -> new LinkedHashSet<>()).addAll(s);
            }
        }
        for (App app : apps.values()) {
            for (Board b : app.boards.values()) {
                long[] s = b.best.remove(src.uuid);
                long[] d = b.best.get(dst.uuid);
                if (s != null && (d == null || better(b, s[0], d[0]))) {
                    b.best.put(dst.uuid, s);
                }
            }
            for (Achievement a : app.achievements.values()) {
                if (a.unlockedBy.remove(src.uuid)) {
                    a.unlockedBy.add(dst.uuid);
                }
            }
            Keys s = app.keys.remove(src.uuid);
            if (s != null) {
                Keys d = keys(app, dst);
                d.available.addAll(s.available);
                d.rejected.addAll(s.rejected);
                d.unresolved.addAll(s.unresolved);
                if (d.selected == null) {
                    d.selected = s.selected;
                } else if (s.selected != null && !s.selected.equals(d.selected)) {
                    // two different selected keys: the app has to resolve them
                    d.unresolved.add(d.selected);
                    d.unresolved.add(s.selected);
                    d.selected = null;
                }
            }
        }
        sessions.replaceAll((sid, uuid) -> uuid.equals(src.uuid) ? dst.uuid : uuid);
        for (Object[] t : tokens.values()) {
            if (t[0].equals(src.uuid)) {
                t[0] = dst.uuid;
            }
        }
        users.remove(src.uuid);
        dst.updatedAt = System.currentTimeMillis();
    }

    /** GET (state), POST (connect, or the legacy Facebook token post) and DELETE (disconnect) of a plugin. */
    private Object plugin(Req r) {
        String key = r.g(1);
        boolean thirdParty = key.equals("third_party");
        String network = thirdParty ? first(r.q("source"), str(r.body, "source")) : key;
        boolean connected;
        if (r.method.equals("POST")) {
            String[] p = pluginAccount(r.body, key);
            network = p[0];
            boolean force = Boolean.TRUE.equals(r.body.get("force"));
            User owner = byUid(p[0], p[1]);
            if (owner != null && owner != r.me) {
                if (!force) {
                    throw new ApiError(442, "This " + p[0] + " account is associated with another user");
                }
                unlink(owner, p[0]);
            }
            String mine = r.me.uids.get(p[0]);
            if (mine != null && !mine.equals(p[1]) && !force) {
                throw new ApiError(443, "This user is already connected to another " + p[0] + " account");
            }
            link(r.me, p[0], p[1], thirdParty);
            connected = true;
        } else if (r.method.equals("DELETE")) {
            if (network == null || r.me.uids.get(network) == null) {
                throw new ApiError(432, "Not connected to " + network);
            }
            unlink(r.me, network);
            connected = false;
        } else {
            String uid = network == null ? null : r.me.uids.get(network);
            String expected = r.q("expected_uid");
            connected = uid != null && (expected == null || expected.equals(uid));
        }
        Map<String, Object> state = obj("connected", connected);
        Map<String, Object> data = obj("user", userJson(r.me), key, state);
        if (network != null) {
            data.put(network, state);
        }
        // the fields of the legacy FacebookEntity answer, for the POST /me/facebook token action
        String uid = network == null ? null : r.me.uids.get(network);
        data.putAll(obj("connected", connected, "invalid", false, "fb_userid", uid, "token",
                first(str(map(r.body.get(key)), "token"), str(r.body, "token")), "ga_version", "2.0"));
        return data;
    }

    /**
     * Reads {network, uid} from a plugin's auth dictionary ({key:{"token":...}}, for "third_party" the body's
     * "source" names the network; with a null key any dictionary holding a token is taken). The stand-in knows no
     * other network, so the uid is read from the token: the text before its first ':' if it has one, else all.
     */
    private static String[] pluginAccount(Map<String, Object> body, String key) {
        String network = key;
        Map<String, Object> dict = key == null || key.equals("third_party") ? null : map(body.get(key));
        if (dict == null) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                Map<String, Object> m = map(e.getValue());
                if (m != null && m.get("token") != null && !e.getKey().equals("app")) {
                    dict = m;
                    network = key == null ? e.getKey() : network;
                    break;
                }
            }
        }
        if (dict == null && body.get("token") != null) {
            dict = body;
        }
        if ("third_party".equals(key) || (key == null && body.get("source") != null)) {
            network = str(body, "source");
        }
        String token = str(dict, "token");
        if (token == null || network == null) {
            throw new ApiError(400, "Missing plugin token or source");
        }
        int colon = token.indexOf(':');
        return new String[] {network, colon > 0 ? token.substring(0, colon) : token};
    }

    private void link(User user, String network, String uid, boolean thirdParty) {
        user.uids.put(network, uid);
        if (thirdParty) {
            user.thirdPartySource = network;
        }
        user.updatedAt = System.currentTimeMillis();
        // external gifts sent to this account before it was connected
        for (Iterator<Object[]> it = pendingExternal.iterator(); it.hasNext();) {
            Object[] p = it.next();
            if (p[0].equals(network) && p[1].equals(uid)) {
                user.gifts.add((Gift) p[2]);
                it.remove();
            }
        }
    }

    private static void unlink(User user, String network) {
        user.uids.remove(network);
        if (network.equals(user.thirdPartySource)) {
            user.thirdPartySource = null;
        }
        user.updatedAt = System.currentTimeMillis();
    }

    private Object newToken(Req r) {
        String token = newId();
        tokens.put(token, new Object[] {r.me.uuid, System.currentTimeMillis() + 7L * 24 * 3600 * 1000});
        return obj("token", token);
    }

    private Object checkToken(Req r) {
        Object[] t = tokens.get(r.g(1));
        boolean valid = t != null && t[0].equals(r.me.uuid) && (Long) t[1] > System.currentTimeMillis();
        return obj("is_valid", valid, "expires", valid ? time((Long) t[1]) : "1900-01-01");
    }

    // ------------------------------------------------------------------ the current user

    private Object putMe(Req r) {
        Map<String, Object> u = r.body.get("user") != null ? map(r.body.get("user")) : r.body;
        User me = r.me;
        String username = str(u, "username");
        if (username != null && !username.equals(me.username)) {
            checkUsernameFree(username, me);
            me.username = username;
        }
        me.displayName = first(str(u, "display_name"), me.displayName);
        me.name = first(str(u, "name"), me.name);
        me.email = first(str(u, "email"), me.email);
        me.gender = first(str(u, "gender"), me.gender);
        me.birthdate = first(date(u.get("birthdate")), me.birthdate);
        me.personalized = true;
        me.updatedAt = System.currentTimeMillis();
        return meJson(me);
    }

    private Object uploadImage(Req r) {
        byte[] image = r.files.get("picture");
        if (image == null) {
            throw new ApiError(400, "No picture part");
        }
        String type = str(r.body, "picture.type");
        String path = "/images/" + r.me.uuid + "-" + (++seq) + "." + (type != null && type.contains("/")
                ? type.substring(type.indexOf('/') + 1) : "png");
        files.put(path, new Object[] {image, type != null ? type : "image/png"});
        r.me.imageUrl = baseUrl + path;
        r.me.imageSource = "upload";
        r.me.updatedAt = System.currentTimeMillis();
        return meJson(r.me);
    }

    /** The user's fields at the top level and again under "user", so both readings of the answer work. */
    private Map<String, Object> meJson(User me) {
        Map<String, Object> json = userJson(me);
        json.put("user", userJson(me));
        return json;
    }

    // ------------------------------------------------------------------ achievements

    private List<Object> achievements(App app, User me) {
        List<Achievement> list = new ArrayList<>(app.achievements.values());
        list.sort(Comparator.comparingInt((Achievement a) -> a.sorter).thenComparing(a -> a.key));
        List<Object> out = new ArrayList<>();
        for (Achievement a : list) {
            out.add(achievementJson(a, me));
        }
        return out;
    }

    private Object unlockAchievement(Req r) {
        Achievement a = r.app.achievements.get(r.g(1));
        if (a == null) {
            throw new ApiError(404, "Achievement not found: " + r.g(1));
        }
        a.unlockedBy.add(r.me.uuid);
        return achievementJson(a, r.me);
    }

    private Object lockAchievement(Req r) {
        for (Achievement a : r.app.achievements.values()) {
            if (a.uuid.equals(r.g(1)) || a.key.equals(r.g(1))) {
                a.unlockedBy.remove(r.me.uuid);
                return achievementJson(a, r.me);
            }
        }
        throw new ApiError(404, "Achievement not found");
    }

    private Object nextAchievement(Req r) {
        for (Object a : achievements(r.app, r.me)) {
            if (Boolean.FALSE.equals(map(a).get("unlocked"))) {
                return a;
            }
        }
        throw new ApiError(404, "No locked achievement left");
    }

    private static Map<String, Object> achievementJson(Achievement a, User me) {
        return obj("uuid", a.uuid, "key", a.key, "name", a.name, "description", a.description, "image_url",
                a.imageUrl, "sorter", a.sorter, "unlocked", me != null && a.unlockedBy.contains(me.uuid));
    }

    Achievement addAchievement(App app, String key, String name) {
        Achievement a = new Achievement();
        a.uuid = newId();
        a.key = key;
        a.name = name;
        a.description = "";
        a.sorter = app.achievements.size() + 1;
        app.achievements.put(key, a);
        return a;
    }

    // ------------------------------------------------------------------ leaderboards

    Board addBoard(App app, String key, String name, boolean asc) {
        Board b = new Board();
        b.key = key;
        b.name = name;
        b.description = "";
        b.asc = asc;
        b.sorter = app.boards.size() + 1;
        app.boards.put(key, b);
        return b;
    }

    private static Board board(App app, String key) {
        Board b = app.boards.get(key);
        if (b == null) {
            throw new ApiError(404, "Leaderboard not found: " + key);
        }
        return b;
    }

    private static boolean better(Board b, long score, long than) {
        return b.asc ? score < than : score > than;
    }

    private List<Object> boards(App app, User me) {
        List<Object> out = new ArrayList<>();
        for (Board b : app.boards.values()) {
            out.add(boardJson(b, me));
        }
        return out;
    }

    private Map<String, Object> boardJson(Board b, User me) {
        Map<String, Object> json = obj("key", b.key, "name", b.name, "description", b.description, "sorter", b.sorter,
                "is_asc", b.asc, "entries", b.best.size());
        long[] mine = me == null ? null : b.best.get(me.uuid);
        if (mine != null) {
            json.put("high_score", mine[0]);
            json.put("global_position", ranked(b, null).indexOf(me.uuid) + 1);
            json.put("contacts_position", ranked(b, circle(me)).indexOf(me.uuid) + 1);
        }
        return json;
    }

    /** The uuids with a score, best first (the earlier of equal scores first), optionally only those given. */
    private static List<String> ranked(Board b, Set<String> only) {
        List<String> list = new ArrayList<>();
        for (String uuid : b.best.keySet()) {
            if (only == null || only.contains(uuid)) {
                list.add(uuid);
            }
        }
        list.sort(Comparator.comparingLong((String u) -> b.asc ? b.best.get(u)[0] : -b.best.get(u)[0])
                .thenComparingLong(u -> b.best.get(u)[1]));
        return list;
    }

    private static Set<String> circle(User me) {
        Set<String> s = new HashSet<>(me.contacts.keySet());
        s.add(me.uuid);
        return s;
    }

    /** A page of scores: page&page_size, user_uuid&page_size, user_uuid&adjacent, score&page_size or score&adjacent. */
    private Object scores(Req r) {
        Board b = board(r.app, r.g(1));
        List<String> list = ranked(b, r.g(2) != null ? circle(r.me) : null);
        Integer page = num(r.q("page")), size = num(r.q("page_size")), adjacent = num(r.q("adjacent")),
                score = num(r.q("score"));
        String userUuid = lower(r.q("user_uuid"));
        int idx = -1;
        if (userUuid != null) {
            idx = list.indexOf(userUuid);
        } else if (score != null) {
            idx = 0;
            while (idx < list.size() && !better(b, score, b.best.get(list.get(idx))[0])) {
                idx++;
            }
        }
        int ps = size != null && size > 0 ? size : 25;
        int from, to;
        if (page != null) {
            from = (Math.max(page, 1) - 1) * ps;
            to = from + ps;
        } else if (adjacent != null) {
            from = idx < 0 ? 0 : idx - adjacent;
            to = idx < 0 ? 0 : idx + adjacent + (userUuid != null ? 1 : 0);
        } else {
            from = idx < 0 ? 0 : idx / ps * ps;
            to = from + ps;
        }
        from = Math.max(0, Math.min(from, list.size()));
        to = Math.max(from, Math.min(to, list.size()));
        List<Object> out = new ArrayList<>();
        for (int k = from; k < to; k++) {
            User u = users.get(list.get(k));
            out.add(obj("score", b.best.get(list.get(k))[0], "position", k + 1, "user",
                    obj("uuid", u.uuid, "display_name", u.displayName, "profile_image_url", u.imageUrl)));
        }
        return obj("scores", out);
    }

    private Object submitScore(Req r) {
        Board b = board(r.app, r.g(1));
        Object score = map(r.body.get("leaderboard")) != null ? map(r.body.get("leaderboard")).get("score") : null;
        if (!(score instanceof Number)) {
            throw new ApiError(400, "Missing leaderboard.score");
        }
        long s = ((Number) score).longValue();
        long[] cur = b.best.get(r.me.uuid);
        if (cur == null || better(b, s, cur[0])) {
            b.best.put(r.me.uuid, new long[] {s, ++seq});
        }
        return boardJson(b, r.me);
    }

    // ------------------------------------------------------------------ contacts and other users

    private Map<String, Object> contacts(User me, String source, String appUuid) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> c : me.contacts.entrySet()) {
            User f = users.get(c.getKey());
            if (f == null || (source != null && !c.getValue().contains(source) && !source.equals(f.thirdPartySource))
                    || (appUuid != null && !f.apps.contains(lower(appUuid)))) {
                continue;
            }
            list.add(obj("user", userJson(f), "source", new ArrayList<>(c.getValue()), "third_party_source",
                    f.thirdPartySource));
        }
        return obj("users", list, "total_users", list.size());
    }

    private Object facebookContacts(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> c : r.me.contacts.entrySet()) {
            if (c.getValue().contains("facebook") && users.containsKey(c.getKey())) {
                list.add(obj("user", userJson(users.get(c.getKey())), "source", "facebook"));
            }
        }
        return list;
    }

    /**
     * Adds contacts: by "usernames" (source "gg"), "emails" ("contacts") or "uuids" ("gg"), or, on
     * /me/contacts/{network}, the users connected to that network (only the uids listed in the body, if it lists
     * any: the stand-in knows no friend graph of the networks).
     */
    private Object postContacts(Req r) {
        String network = r.g(1);
        if (network == null) {
            String source = str(r.body, "source");
            for (Object name : list(r.body.get("usernames"))) {
                addContact(r.me, byField("username", String.valueOf(name)), first(source, "gg"));
            }
            for (Object email : list(r.body.get("emails"))) {
                addContact(r.me, byField("email", String.valueOf(email)), first(source, "contacts"));
            }
            for (Object uuid : list(r.body.get("uuids"))) {
                addContact(r.me, users.get(lower(String.valueOf(uuid))), first(source, "gg"));
            }
        } else {
            Collection<Object> uids = null;
            for (Object v : r.body.values()) {
                if (v instanceof List) {
                    uids = list(v);
                }
            }
            for (User u : new ArrayList<>(users.values())) {
                String uid = u.uids.get(network);
                if (uid != null && (uids == null || uids.contains(uid))) {
                    addContact(r.me, u, network);
                }
            }
        }
        return usersJson(contactUsers(r.me));
    }

    private static void addContact(User me, User other, String source) {
        if (other != null && other != me) {
            me.contacts.computeIfAbsent(other.uuid, k -> new LinkedHashSet<>()).add(source);
        }
    }

    private Object deleteContact(Req r) {
        if (r.me.contacts.remove(lower(r.g(1))) == null) {
            throw new ApiError(404, "Not a contact: " + r.g(1));
        }
        return obj();
    }

    private List<User> contactUsers(User me) {
        List<User> list = new ArrayList<>();
        for (String uuid : me.contacts.keySet()) {
            if (users.containsKey(uuid)) {
                list.add(users.get(uuid));
            }
        }
        return list;
    }

    private Object randomUsers(Req r) {
        String appUuid = lower(r.g(1));
        boolean withImages = "true".equalsIgnoreCase(r.q("with_profile_images")) || "1".equals(r.q("with_profile_images"));
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u != r.me && u.apps.contains(appUuid) && (!withImages || u.imageUrl != null)) {
                list.add(u);
            }
        }
        Collections.shuffle(list);
        Integer n = num(r.q("quantity", "limit", "size", "count", "page_size"));
        return usersJson(list.subList(0, Math.min(list.size(), n != null ? n : 10)));
    }

    private Object checkUser(Req r) {
        String value = first(r.g(1), r.q("value", "username", "email", "display_name", "name", "third_party_id", "id",
                "q"));
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            for (String f : new String[] {u.username, u.email, u.displayName, thirdPartyId(u)}) {
                if (value != null && value.equalsIgnoreCase(f)) {
                    list.add(u);
                    break;
                }
            }
        }
        return usersJson(list);
    }

    private Object searchUsers(Req r) {
        String field = r.q("field", "search_by", "by");
        if (field != null) {
            return usersJson(findUsers(field, r.q("value")));
        }
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            return usersJson(findUsers(e.getKey(), e.getValue()));
        }
        throw new ApiError(400, "No search field given");
    }

    private List<User> findUsers(String field, String value) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            Object v = userJson(u).get(field.toLowerCase(Locale.ROOT));
            if (value != null && value.equalsIgnoreCase(String.valueOf(v))) {
                list.add(u);
            }
        }
        return list;
    }

    private Map<String, Object> usersJson(List<User> list) {
        List<Object> out = new ArrayList<>();
        for (User u : list) {
            out.add(userJson(u));
        }
        return obj("users", out, "total_users", out.size());
    }

    // ------------------------------------------------------------------ activities

    private Object activity(Req r, String type) {
        Map<String, Object> a = obj("uuid", newId(), "type", type, "user_uuid", r.me.uuid, "message",
                first(str(r.body, "message"), first(str(r.body, "text"), str(r.body, "brag"))), "created_at",
                time(System.currentTimeMillis()));
        r.me.activities.add(a);
        return a;
    }

    // ------------------------------------------------------------------ applications

    App app(String uuid) {
        if (uuid == null) {
            return null;
        }
        return apps.computeIfAbsent(lower(uuid), k -> {
            App a = new App();
            a.uuid = k;
            a.name = "Application " + k.substring(0, Math.min(8, k.length()));
            a.firstSeen = ++seq;
            return a;
        });
    }

    /** The application named by the path group, else the one in the Rave-App-UUID header. */
    private App appOf(Req r, int group) {
        App a = r.g(group) != null ? app(r.g(group)) : r.app;
        if (a == null) {
            throw new ApiError(400, "No application given");
        }
        return a;
    }

    private Object recommendations(Req r) {
        Matcher m = HEX32_SEGMENT.matcher(r.path);
        String self = lower(first(r.q("app_uuid"), m.find() ? m.group(1) : r.app == null ? null : r.app.uuid));
        Integer offset = num(r.q("offset")), limit = num(first(r.q("limit"), r.q("page_size")));
        Integer page = num(r.q("page"));
        int lim = limit != null ? limit : 100;
        int off = offset != null ? offset : page != null ? (page - 1) * lim : 0;
        List<Object> out = new ArrayList<>();
        for (App a : apps.values()) {
            if (!a.uuid.equals(self)) {
                out.add(obj("uuid", a.uuid, "name", a.name, "description", "", "image_url", null,
                        "facebook_object_id", null, "twitter_secret", null, "resources",
                        obj("icon", null, "promo_image", null, "sample_images", new ArrayList<>())));
            }
        }
        return out.subList(Math.max(0, Math.min(off, out.size())), Math.max(0, Math.min(off + lim, out.size())));
    }

    private Object config(Req r) {
        App a = app(r.g(1));
        Map<String, Object> bundle = obj();
        if (skin != null) {
            bundle = obj("uploaded_at", time(skinTime), "uuid", skinMd5, "app_max_version", "", "app_min_version", "0",
                    "md5", skinMd5, "name", a.name + " skin", "size", skin.length, "url",
                    baseUrl + "/skins/" + skinMd5 + ".zip", "version", String.valueOf(skinTime / 1000));
        }
        return obj("control", obj("enabled", true, "suspend_checks", 0), "config_bundle", bundle);
    }

    void setSkin(byte[] zip) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
                hex.append(String.format("%02x", b));
            }
            skin = zip;
            skinMd5 = hex.toString();
            skinTime = System.currentTimeMillis();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ gifts

    GiftType addGiftType(App app, String key, String name, boolean canGift, boolean canRequest) {
        GiftType t = new GiftType();
        t.uuid = newId();
        t.key = key;
        t.name = name;
        t.canGift = canGift;
        t.canRequest = canRequest;
        t.created = System.currentTimeMillis();
        app.giftTypes.put(key, t);
        return t;
    }

    private Object giftTypes(Req r) {
        List<Object> out = new ArrayList<>();
        for (GiftType t : appOf(r, 1).giftTypes.values()) {
            out.add(obj("uuid", t.uuid, "key", t.key, "name", t.name, "can_gift", t.canGift, "can_request",
                    t.canRequest, "created_at", time(t.created)));
        }
        return out;
    }

    /** The gift type named by "uuid", else by "key"; an unknown one is not found. */
    private GiftType giftType(App app, Map<String, Object> g) {
        String uuid = str(g, "uuid");
        if (uuid != null) {
            for (GiftType t : app.giftTypes.values()) {
                if (t.uuid.equalsIgnoreCase(uuid)) {
                    return t;
                }
            }
            throw new ApiError(404, "Gift type not found: " + uuid);
        }
        String key = str(g, "key");
        if (key == null) {
            throw new ApiError(400, "No gift type given");
        }
        GiftType t = app.giftTypes.get(key);
        if (t == null) {
            throw new ApiError(404, "Gift type not found: " + key);
        }
        return t;
    }

    private Gift newGift(GiftType t, User from, String source, App app) {
        Gift g = new Gift();
        g.uuid = newId();
        g.typeUuid = t.uuid;
        g.typeKey = t.key;
        g.from = from.uuid;
        g.source = source;
        g.app = app.uuid;
        g.sent = System.currentTimeMillis();
        return g;
    }

    /** Sends gifts ({"gift":{uuid|key, users}}) or gift requests ({"request":{...}}) to Rave users. */
    private Object sendGifts(Req r, boolean request) {
        Map<String, Object> g = map(r.body.get(request ? "request" : "gift"));
        g = g != null ? g : r.body;
        GiftType t = giftType(r.app, g);
        if (request ? !t.canRequest : !t.canGift) {
            throw new ApiError(400, "Gift type " + t.key + " cannot be " + (request ? "requested" : "gifted"));
        }
        List<Object> succeeded = new ArrayList<>(), failed = new ArrayList<>();
        for (Object id : list(g.get("users"))) {
            User to = users.get(lower(String.valueOf(id)));
            if (to == null || to == r.me) {
                failed.add(obj("uuid", id, "msg", to == null ? "User not found" : "Cannot send to yourself"));
                continue;
            }
            (request ? to.requests : to.gifts).add(newGift(t, r.me, "rave", r.app));
            succeeded.add(id);
        }
        return obj("succeeded", succeeded, "failed", failed);
    }

    private List<Object> gifts(List<Gift> list, App app) {
        List<Object> out = new ArrayList<>();
        for (Gift g : list) {
            if (app == null || app.uuid.equals(g.app)) {
                out.add(giftJson(g));
            }
        }
        return out;
    }

    private static Map<String, Object> giftJson(Gift g) {
        return obj("uuid", g.uuid, "type", g.typeUuid, "gift_key", g.typeKey, "user", g.from, "source", g.source,
                "time_sent", time(g.sent), "created_at", time(g.sent));
    }

    private static Gift take(List<Gift> list, String uuid, String what) {
        for (Iterator<Gift> it = list.iterator(); it.hasNext();) {
            Gift g = it.next();
            if (g.uuid.equalsIgnoreCase(uuid)) {
                it.remove();
                return g;
            }
        }
        throw new ApiError(404, what + " not found: " + uuid);
    }

    /** PUT grants a gift request (with "add_gifts" true it sends the gift back), DELETE ignores it. */
    private Object answerGiftRequest(Req r) {
        Gift req = take(r.me.requests, r.g(1), "Gift request");
        User requester = users.get(req.from);
        if (r.method.equals("PUT") && Boolean.TRUE.equals(r.body.get("add_gifts")) && requester != null) {
            GiftType t = app(req.app).giftTypes.get(req.typeKey);
            requester.gifts.add(newGift(t, r.me, "rave", app(req.app)));
        }
        return giftJson(req);
    }

    /** Gifts to Facebook / Google+ uids; an account not connected yet gets the gift once it is. */
    private Object sendExternalGift(Req r) {
        Map<String, Object> g = map(r.body.get("external_gift"));
        g = g != null ? g : r.body;
        GiftType t = giftType(r.app, g);
        Map<String, Object> out = obj();
        for (String[] n : new String[][] {{"facebook_uids", "facebook"}, {"gplus_uids", "gplus"}}) {
            List<Object> sent = new ArrayList<>();
            for (Object uid : list(g.get(n[0]))) {
                Gift gift = newGift(t, r.me, n[1], r.app);
                User to = byUid(n[1], String.valueOf(uid));
                if (to != null) {
                    to.gifts.add(gift);
                } else {
                    pendingExternal.add(new Object[] {n[1], String.valueOf(uid), gift});
                }
                sent.add(uid);
            }
            out.put(n[0], sent);
        }
        return out;
    }

    private Object attachGiftContent(Req r) {
        Map<String, Object> c = map(r.body.get("gift_content"));
        c = c != null ? c : r.body;
        String source = str(c, "source"), ref = str(c, "ref"), key = str(c, "key");
        if (source == null || ref == null || key == null) {
            throw new ApiError(400, "gift_content needs source, ref and key");
        }
        giftType(r.app, obj("key", key));
        giftContent.put(source + "\n" + ref, new Object[] {key, c.get("num")});
        return obj("gift_key", key);
    }

    /** GET reads and DELETE detaches the gift key attached to (source, ref). */
    private Object giftContent(Req r) {
        Map<String, Object> c = map(r.body.get("gift_content"));
        c = c != null ? c : r.body;
        String source = first(r.g(1), first(r.q("source"), str(c, "source")));
        String ref = first(r.g(2), first(r.q("ref"), str(c, "ref")));
        String id = source + "\n" + ref;
        Object[] content = r.method.equals("DELETE") ? giftContent.remove(id) : giftContent.get(id);
        if (content == null) {
            throw new ApiError(404, "No gift content for " + source + " " + ref);
        }
        return obj("gift_key", content[0]);
    }

    // ------------------------------------------------------------------ app data keys

    private static Keys keys(App app, User me) {
        return app.keys.computeIfAbsent(me.uuid, k -> new Keys());
    }

    private static Map<String, Object> keysJson(Keys k) {
        return obj("selected", k.selected, "rejected", new ArrayList<>(k.rejected), "unresolved",
                new ArrayList<>(k.unresolved));
    }

    /** PUT {"selected":true} selects a key; DELETE deactivates it (it becomes rejected). */
    private Object changeKey(Req r) {
        Keys k = keys(r.app, r.me);
        String key = lower(r.g(1));
        if (r.method.equals("PUT")) {
            if (!Boolean.TRUE.equals(r.body.get("selected"))) {
                throw new ApiError(400, "Only {\"selected\":true} is supported");
            }
            k.selected = key;
            k.available.add(key);
            k.unresolved.remove(key);
            k.rejected.remove(key);
        } else {
            if (!k.available.remove(key) & !k.unresolved.remove(key) & !key.equals(k.selected)) {
                throw new ApiError(404, "Unknown key " + key);
            }
            if (key.equals(k.selected)) {
                k.selected = null;
            }
            k.rejected.add(key);
        }
        return keysJson(k);
    }

    // ------------------------------------------------------------------ users: helpers

    private User newUser(String uuid) {
        User u = new User();
        u.uuid = uuid != null ? lower(uuid) : newId();
        u.username = u.displayName = "guest_" + u.uuid.substring(0, Math.min(8, u.uuid.length()));
        u.createdAt = u.updatedAt = System.currentTimeMillis();
        users.put(u.uuid, u);
        return u;
    }

    private User user(String uuid) {
        User u = users.get(lower(uuid));
        if (u == null) {
            throw new ApiError(404, "User not found: " + uuid);
        }
        return u;
    }

    private User byField(String field, String value) {
        List<User> found = findUsers(field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private User byUid(String network, String uid) {
        for (User u : users.values()) {
            if (uid.equals(u.uids.get(network))) {
                return u;
            }
        }
        return null;
    }

    private void checkUsernameFree(String username, User self) {
        User other = username == null ? null : byField("username", username);
        if (other != null && other != self) {
            throw new ApiError(409, "Username is taken: " + username);
        }
    }

    private static void addDevice(User user, Object device) {
        String id = str(map(device), "identifier");
        if (id != null) {
            user.devices.add(id);
        }
    }

    private static void useApp(User user, App app) {
        if (app != null) {
            user.apps.add(app.uuid);
        }
    }

    private String newSession(User user, App app) {
        String sid = newId();
        sessions.put(sid, user.uuid);
        useApp(user, app);
        return sid;
    }

    private static String thirdPartyId(User u) {
        return u.thirdPartySource == null ? null : u.uids.get(u.thirdPartySource);
    }

    static Map<String, Object> userJson(User u) {
        return obj("uuid", u.uuid, "username", u.username, "display_name", u.displayName, "name", u.name, "email",
                u.email, "gender", u.gender, "birthdate", u.birthdate, "created_at", time(u.createdAt), "updated_at",
                time(u.updatedAt), "fb_uid", u.uids.get("facebook"), "gplus_uid", u.uids.get("gplus"), "gp_uid",
                u.uids.get("gplus"), "tw_uid", u.uids.get("twitter"), "third_party_id", thirdPartyId(u),
                "is_confirmed", false, "has_password", false, "profile_image_url", u.imageUrl,
                "profile_image_source", u.imageSource, "state", u.state(), "username_state",
                u.personalized ? "personalized" : "anonymous");
    }

    // ------------------------------------------------------------------ small helpers

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** RFC 3339 in UTC, e.g. 2024-05-01T10:00:00Z. */
    static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** A birthdate as yyyy-MM-dd, from RFC 3339 text or from milliseconds (Jackson writes a Date so). */
    private static String date(Object v) {
        if (v instanceof Number) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.format(new Date(((Number) v).longValue()));
        }
        String s = v == null ? null : v.toString();
        return s == null || s.length() < 10 || s.startsWith("1900-01-01") ? null : s.substring(0, 10);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object v) {
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null || v instanceof Map || v instanceof List ? null : v.toString();
    }

    private static Integer num(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Not a number: " + s);
        }
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }
}
