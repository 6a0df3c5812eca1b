/*
 * Stand-in for ecobee's cloud web API (api.ecobee.com: the /authorize page, /token, /1/group,
 * /1/thermostatSummary, /1/thermostat, /1/runtimeReport, /1/summaryRuntimeReport, /1/energyIqReport
 * and the homes GraphQL endpoint), for local runs and tests. ecobee's cloud commands the
 * thermostats, so here it is a small working server on 127.0.0.1: it keeps one account in memory,
 * loaded from a JSON data file (see example-data.json), applies every function posted to it and
 * computes every reply from that state and the request: ecobee's JSON with a status object, whose
 * code is 0 on success and ecobee's error code otherwise (1 and 14 for a missing or expired token).
 *
 * Data file: {"tokenSeconds": n, "groups": [{groupRef, groupName, thermostats: [ids]}],
 * "homes": [{id, name, thermostats: [ids]}], "weather": {"<city>": weather object},
 * "thermostats": [thermostat objects as GET /1/thermostat returns them, plus "history":
 * {"columns": "outdoorTemp,zoneAveTemp,...,rs:100:1", "rows": ["yyyy-MM-dd,HH:mm:ss,v,v,..."]}
 * and "energyIq": {benchmarkRuntimePerDay, kwPerRuntimeHour, fuelRates, regionAvg...}]}.
 * History rows may be sparse: 5-minute values between two rows are interpolated, and the last
 * row (or a row followed by a gap of more than a day) holds to the end of its day.
 */
package ecobee;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcobeeServer {
    /** One request as received: method, path and the decoded json/body parameter (else the request body). */
    public record Request(String method, String path, String body) {}

    static class ApiError extends RuntimeException {
        final int http;
        final JsonObject body;
        ApiError(int http, JsonObject body) { super(body.toString()); this.http = http; this.body = body; }
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter REV = DateTimeFormatter.ofPattern("yyMMddHHmmss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Set<String> MODES = Set.of("auto", "auxHeatOnly", "cool", "heat", "off");
    private static final List<String> HEAT_COOL = List.of("auxHeat1", "auxHeat2", "auxHeat3", "compHeat1", "compHeat2", "compCool1", "compCool2");
    private static final String[][] EXTENDED = {{"cool1", "compCool1"}, {"cool2", "compCool2"}, {"heatPump1", "compHeat1"},
            {"heatPump2", "compHeat2"}, {"auxHeat1", "auxHeat1"}, {"auxHeat2", "auxHeat2"}, {"auxHeat3", "auxHeat3"}, {"fan", "fan"},
            {"actualTemperature", "zoneAveTemp"}, {"actualHumidity", "zoneHumidity"}};
    /** Thermostat object keys sent only when the selection's include flag is true; other keys are always sent. */
    private static final Map<String, String> FLAGS = Map.ofEntries(Map.entry("runtime", "includeRuntime"),
            Map.entry("extendedRuntime", "includeExtendedRuntime"), Map.entry("electricity", "includeElectricity"),
            Map.entry("settings", "includeSettings"), Map.entry("location", "includeLocation"), Map.entry("program", "includeProgram"),
            Map.entry("events", "includeEvents"), Map.entry("devices", "includeDevice"), Map.entry("technician", "includeTechnician"),
            Map.entry("utility", "includeUtility"), Map.entry("management", "includeManagement"), Map.entry("alerts", "includeAlerts"),
            Map.entry("reminders", "includeReminders"), Map.entry("weather", "includeWeather"), Map.entry("houseDetails", "includeHouseDetails"),
            Map.entry("oemCfg", "includeOemCfg"), Map.entry("equipmentStatus", "includeEquipmentStatus"),
            Map.entry("notificationSettings", "includeNotificationSettings"), Map.entry("privacy", "includePrivacy"),
            Map.entry("version", "includeVersion"), Map.entry("securitySettings", "includeSecuritySettings"),
            Map.entry("remoteSensors", "includeSensors"), Map.entry("audio", "includeAudio"), Map.entry("energy", "includeEnergy"),
            Map.entry("energyIq", "-"));

    private final HttpServer http;
    private final JsonObject account;
    private final long tokenMillis;
    private final Map<String, JsonObject> thermostats = new LinkedHashMap<>();
    private final Map<String, List<String>> historyColumns = new HashMap<>();
    private final Map<String, TreeMap<LocalDateTime, String[]>> history = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();          // code -> {client id, expiry millis}
    private final Map<String, Long> accessTokens = new HashMap<>();       // token -> expiry millis
    private final Map<String, String> refreshTokens = new HashMap<>();    // token -> client id
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, double[]> monthRuntimes = new HashMap<>(); // history is fixed, so month sums keep

    public static EcobeeServer start(int port, File dataFile) throws IOException {
        return new EcobeeServer(port, dataFile);
    }

    private EcobeeServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            account = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tokenMillis = 1000L * (account.has("tokenSeconds") ? account.get("tokenSeconds").getAsLong() : 3600);
        String rev = REV.format(LocalDateTime.now(ZoneOffset.UTC));
        for (JsonElement element : arr(account, "thermostats")) {
            JsonObject t = element.getAsJsonObject();
            String id = str(t, "identifier", "");
            JsonElement h = t.remove("history");
            TreeMap<LocalDateTime, String[]> rows = new TreeMap<>();
            if (h != null) {
                for (JsonElement row : arr(h.getAsJsonObject(), "rows")) {
                    String[] parts = row.getAsString().split(",", -1);
                    rows.put(LocalDateTime.of(LocalDate.parse(parts[0]), LocalTime.parse(parts[1])), Arrays.copyOfRange(parts, 2, parts.length));
                }
                historyColumns.put(id, List.of(str(h.getAsJsonObject(), "columns", "").split(",")));
            }
            history.put(id, rows);
            String city = str(obj(t, "location"), "city", "");
            if (!t.has("weather") && obj(account, "weather").has(city)) t.add("weather", obj(account, "weather").get(city).deepCopy());
            if (!t.has("thermostatRev")) t.addProperty("thermostatRev", rev);
            if (!obj(t, "runtime").has("runtimeRev")) obj(t, "runtime").addProperty("runtimeRev", rev);
            thermostats.put(id, t);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /**
     * Plain http here, where ecobee's API is served over https.
     */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    /** The requests received so far, oldest first. */
    public List<Request> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** Issues an authorization code, as the sign-in page does, for tests that skip the page. */
    public synchronized String authorizationCode(String clientId) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        codes.put(code, new String[]{clientId, Long.toString(System.currentTimeMillis() + 600_000)});
        return code;
    }

    /** Lets every access token issued so far expire now (refresh tokens stay valid). */
    public synchronized void expireTokens() { accessTokens.replaceAll((token, expiry) -> 0L); }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String raw = ex.getRequestURI().getRawQuery();
        String shown = query.containsKey("json") ? query.get("json") : query.containsKey("body") ? query.get("body")
                : body.isEmpty() && raw != null ? URLDecoder.decode(raw, StandardCharsets.UTF_8) : body;
        requests.add(new Request(method, path, shown));
        System.out.println(method + " " + path + " " + shown.replace('\n', ' '));
        int status = 200;
        String reply;
        try {
            if (path.equals("/authorize")) {
                authorizePage(ex, query);
                return;
            }
            reply = GSON.toJson(route(ex, method, path, query, body));
        } catch (ApiError e) {
            status = e.http;
            reply = GSON.toJson(e.body);
        } catch (RuntimeException e) {
            status = 500;
            reply = GSON.toJson(status(3, "Processing error. " + e).body);
        }
        send(ex, status, "application/json;charset=UTF-8", reply);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(HttpExchange ex, String method, String path, Map<String, String> q, String body) {
        boolean post = method.equals("POST");
        if (path.equals("/token")) {
            if (!post) throw status(13, "Get not supported for request.");
            return token(q, body);
        }
        if (!List.of("/graphql", "/1/thermostat", "/1/thermostatSummary", "/1/group", "/1/runtimeReport",
                "/1/summaryRuntimeReport", "/1/energyIqReport").contains(path)) {
            JsonObject out = status(3, "Processing error. Unknown path " + path).body;
            throw new ApiError(404, out);
        }
        if (path.equals("/graphql") && !post) throw status(13, "Get not supported for request.");
        if (!path.equals("/graphql") && !path.equals("/1/thermostat") && post) throw status(12, "Post not supported for request.");
        checkToken(ex.getRequestHeaders().getFirst("Authorization"));
        switch (path) {
            case "/graphql": return homes(parse(body));
            case "/1/thermostat": return post ? update(parse(body.isBlank() ? param(q) : body)) : thermostatList(parse(param(q)));
            case "/1/thermostatSummary": return summary(parse(param(q)));
            case "/1/group": return groups(parse(param(q)));
            case "/1/runtimeReport": return runtimeReport(parse(param(q)));
            case "/1/summaryRuntimeReport": return summaryReport(parse(param(q)));
            default: return energyIqReport(parse(param(q)));
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String param(Map<String, String> q) {
        String text = q.containsKey("json") ? q.get("json") : q.get("body");
        if (text == null) throw status(5, "Invalid request format. Missing json parameter.");
        return text;
    }

    /** Lenient JSON: unquoted strings and names, '=' as name separator. */
    private static JsonObject parse(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) return element.getAsJsonObject();
        } catch (RuntimeException e) {
            // answered below
        }
        throw status(4, "Serialization error. Malformed json: " + text);
    }

    private static ApiError status(int code, String message) {
        JsonObject status = new JsonObject(), body = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        body.add("status", status);
        return new ApiError(500, body);
    }

    private static JsonObject ok(JsonObject body) {
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("message", "");
        body.add("status", status);
        return body;
    }

    // ---------------------------------------------------------------- authorization

    private void authorizePage(HttpExchange ex, Map<String, String> q) throws IOException {
        String client = q.getOrDefault("client_id", ""), redirect = q.get("redirect_uri");
        // Only response_type=code is served here; ecobee also offers response_type=ecobeePin, its
        // PIN sign-in.
        if (client.isEmpty() || !"code".equals(q.get("response_type"))) {
            send(ex, 400, "text/html;charset=UTF-8", "<html><body>Invalid authorization request: client_id and response_type=code are required.</body></html>");
            return;
        }
        String code = authorizationCode(client);
        if (redirect == null || redirect.isEmpty()) {
            send(ex, 200, "text/html;charset=UTF-8", "<html><body>Your authorization code: <b id=\"code\">" + code + "</b></body></html>");
            return;
        }
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8)
                + (q.containsKey("state") ? "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8) : "");
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/html;charset=UTF-8", "<html><body><a href=\"" + location + "\">" + location + "</a></body></html>");
    }

    private JsonObject token(Map<String, String> q, String body) {
        Map<String, String> p = new HashMap<>(q);
        if (body.trim().startsWith("{")) {
            parse(body).entrySet().forEach(e -> p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else {
            p.putAll(form(body.trim()));
        }
        String grant = p.getOrDefault("grant_type", ""), client = p.getOrDefault("client_id", "");
        if (client.isEmpty()) throw oauth("invalid_client", "client_id is required.");
        if (grant.equals("authorization_code")) {
            String[] code = codes.remove(p.getOrDefault("code", ""));
            if (code == null || Long.parseLong(code[1]) < System.currentTimeMillis()) throw oauth("invalid_grant", "The authorization code is unknown, used or expired.");
            if (!code[0].equals(client)) throw oauth("invalid_client", "client_id does not match the authorization code.");
        } else if (grant.equals("refresh_token")) {
            String refresh = p.getOrDefault("refresh_token", "");
            if (!refreshTokens.containsKey(refresh)) throw oauth("invalid_grant", "The refresh token is unknown or was already used.");
            if (!refreshTokens.get(refresh).equals(client)) throw oauth("invalid_client", "client_id does not match the refresh token.");
            refreshTokens.remove(refresh);
        } else {
            // ecobee also accepts grant_type=ecobeePin, which is refused here.
            throw oauth("unsupported_grant_type", "grant_type must be authorization_code or refresh_token.");
        }
        String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, System.currentTimeMillis() + tokenMillis);
        refreshTokens.put(refresh, client);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", tokenMillis / 1000);
        out.addProperty("refresh_token", refresh);
        out.addProperty("scope", "smartWrite");
        return out;
    }

    private static ApiError oauth(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return new ApiError(error.equals("invalid_client") ? 401 : 400, body);
    }

    private void checkToken(String header) {
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : "";
        Long expiry = accessTokens.get(token);
        if (expiry == null) throw status(1, "Authentication failed. Invalid or missing access token.");
        if (expiry < System.currentTimeMillis()) {
            throw status(14, "Authentication token has expired. Refresh your tokens. Please use the refresh token to obtain a new set of tokens.");
        }
    }

    // ---------------------------------------------------------------- account structure

    private JsonObject groups(JsonObject req) {
        select(req, true);
        JsonObject out = new JsonObject();
        out.add("groups", arr(account, "groups").deepCopy());
        return ok(out);
    }

    private JsonObject homes(JsonObject req) {
        String query = str(req, "query", "");
        int brace = query.indexOf('{');
        if (brace < 0) {
            JsonObject out = new JsonObject(), error = new JsonObject();
            error.addProperty("message", "GraphQL syntax error: no selection set");
            out.add("errors", new JsonArray());
            out.getAsJsonArray("errors").add(error);
            throw new ApiError(400, out);
        }
        List<String> tokens = new ArrayList<>();
        Matcher m = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*|[{}]")
                .matcher(query.substring(brace + 1).replaceAll("\\([^)]*\\)", ""));
        while (m.find()) tokens.add(m.group());
        JsonObject root = new JsonObject(), unassigned = new JsonObject();
        JsonArray homes = new JsonArray(), loose = new JsonArray();
        Set<String> placed = new HashSet<>();
        for (JsonElement element : arr(account, "homes")) {
            JsonObject h = element.getAsJsonObject(), home = new JsonObject(), devices = new JsonObject();
            home.add("id", h.get("id"));
            home.add("name", h.get("name"));
            JsonArray list = new JsonArray();
            for (JsonElement id : arr(h, "thermostats")) {
                list.add(device(id.getAsString()));
                placed.add(id.getAsString());
            }
            devices.add("thermostats", list);
            home.add("devices", devices);
            homes.add(home);
        }
        for (String id : thermostats.keySet()) if (!placed.contains(id)) loose.add(device(id));
        unassigned.add("thermostats", loose);
        root.add("homes", homes);
        root.add("unassigned", unassigned);
        JsonObject out = new JsonObject();
        out.add("data", project(root, selectionSet(tokens.iterator())));
        return out;
    }

    private JsonObject device(String id) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", thermostats.containsKey(id) ? str(thermostats.get(id), "name", "") : "");
        return d;
    }

    /** A GraphQL selection set, read after its '{': field name to its own selection set (null for a leaf). */
    private static Map<String, Object> selectionSet(Iterator<String> it) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String last = null;
        while (it.hasNext()) {
            String token = it.next();
            if (token.equals("}")) break;
            if (token.equals("{")) fields.put(last, selectionSet(it));
            else fields.put(last = token, null);
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static JsonElement project(JsonElement value, Map<String, Object> fields) {
        if (fields == null || value == null || value.isJsonNull() || value.isJsonPrimitive()) return value;
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) out.add(project(e, fields));
            return out;
        }
        JsonObject out = new JsonObject();
        fields.forEach((name, sub) -> out.add(name, project(value.getAsJsonObject().get(name), (Map<String, Object>) sub)));
        return out;
    }

    private JsonObject summary(JsonObject req) {
        JsonObject out = new JsonObject();
        JsonArray revisions = new JsonArray(), statuses = new JsonArray();
        for (JsonObject t : select(req, false)) {
            refresh(t);
            String id = str(t, "identifier", ""), rev = str(t, "thermostatRev", ""), runtimeRev = str(obj(t, "runtime"), "runtimeRev", rev);
            // ecobee gives separate alerts and interval revisions in the fifth and seventh places
            // of this string; here they repeat thermostatRev and runtimeRev.
            revisions.add(id + ":" + str(t, "name", "") + ":" + bool(obj(t, "runtime"), "connected") + ":" + rev + ":" + rev + ":" + runtimeRev + ":" + runtimeRev);
            statuses.add(id + ":" + str(t, "equipmentStatus", ""));
        }
        out.addProperty("thermostatCount", revisions.size());
        out.add("revisionList", revisions);
        if (bool(obj(req, "selection"), "includeEquipmentStatus")) out.add("statusList", statuses);
        return ok(out);
    }

    // ---------------------------------------------------------------- thermostats

    private List<JsonObject> select(JsonObject req, boolean registeredOnly) {
        JsonObject selection = obj(req, "selection");
        String type = str(selection, "selectionType", "");
        if (type.equals("registered")) return new ArrayList<>(thermostats.values());
        if (registeredOnly || !type.equals("thermostats")) throw status(9, "Invalid selection. selectionType " + type + " is not supported here.");
        List<JsonObject> list = new ArrayList<>();
        // No count limit here; ecobee refuses a selectionMatch of more than 25 thermostats with
        // code 6.
        for (String id : str(selection, "selectionMatch", "").split(",")) {
            if (thermostats.containsKey(id.trim())) list.add(thermostats.get(id.trim()));
        }
        if (list.isEmpty()) throw status(9, "Invalid selection. No registered thermostat matches " + str(selection, "selectionMatch", ""));
        return list;
    }

    private JsonObject thermostatList(JsonObject req) {
        JsonObject selection = obj(req, "selection"), out = new JsonObject(), page = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject t : select(req, false)) {
            refresh(t);
            JsonObject view = new JsonObject();
            t.entrySet().forEach(e -> {
                String flag = FLAGS.get(e.getKey());
                if (flag == null || bool(selection, flag)) view.add(e.getKey(), e.getValue().deepCopy());
            });
            list.add(view);
        }
        page.addProperty("page", 1);
        page.addProperty("totalPages", 1);
        page.addProperty("pageSize", list.size());
        page.addProperty("total", list.size());
        out.add("page", page);
        out.add("thermostatList", list);
        return ok(out);
    }

    /** POST /1/thermostat: functions, then the object update, on copies; kept only if all of it succeeds. */
    private JsonObject update(JsonObject req) {
        JsonArray functions = req.has("functions") && req.get("functions").isJsonArray() ? req.getAsJsonArray("functions") : new JsonArray();
        String rev = REV.format(LocalDateTime.now(ZoneOffset.UTC));
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject original : select(req, false)) {
            JsonObject t = original.deepCopy();
            refresh(t);
            for (JsonElement f : functions) apply(t, f.getAsJsonObject());
            if (req.has("thermostat")) {
                if (!req.get("thermostat").isJsonObject()) throw status(4, "Serialization error. thermostat must be an object.");
                for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("thermostat").entrySet()) {
                    if (!e.getKey().equals("identifier") && !e.getKey().equals("energyIq")) merge(t, e.getKey(), e.getValue());
                }
                checkObject(t);
            }
            t.addProperty("thermostatRev", rev);
            obj(t, "runtime").addProperty("runtimeRev", rev);
            refresh(t);
            changed.add(t);
        }
        for (JsonObject t : changed) thermostats.put(str(t, "identifier", ""), t);
        return ok(new JsonObject());
    }

    private static void merge(JsonObject target, String key, JsonElement value) {
        if (value.isJsonObject() && target.get(key) != null && target.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) merge(target.getAsJsonObject(key), e.getKey(), e.getValue());
        } else {
            target.add(key, value.deepCopy());
        }
    }

    /** After an object update: valid hvacMode and names; new climates get a climateRef; temps as tenths. */
    private static void checkObject(JsonObject t) {
        String mode = str(obj(t, "settings"), "hvacMode", "");
        if (!MODES.contains(mode)) throw status(7, "Validation error. Invalid hvacMode: " + mode);
        if (str(t, "name", "").length() > 32) throw status(7, "Validation error. Thermostat name is longer than 32 characters.");
        Set<String> refs = new HashSet<>();
        JsonArray climates = arr(obj(t, "program"), "climates");
        for (JsonElement c : climates) refs.add(str(c.getAsJsonObject(), "climateRef", ""));
        int next = 1;
        for (JsonElement element : climates) {
            JsonObject c = element.getAsJsonObject();
            if (str(c, "climateRef", "").isEmpty()) {
                while (refs.contains("smart" + next)) next++;
                c.addProperty("climateRef", "smart" + next);
                refs.add("smart" + next);
                if (!c.has("owner")) c.addProperty("owner", "user");
            }
            for (String key : new String[]{"coolTemp", "heatTemp"}) {
                if (whole(c, key) == null) throw status(7, "Validation error. Climate " + str(c, "name", "") + " needs " + key);
                c.addProperty(key, whole(c, key));
            }
        }
        for (JsonElement day : arr(obj(t, "program"), "schedule")) {
            for (JsonElement slot : day.getAsJsonArray()) {
                if (!refs.contains(slot.getAsString())) throw status(7, "Validation error. The schedule names an unknown climate: " + slot.getAsString());
            }
        }
    }

    private void apply(JsonObject t, JsonObject f) {
        JsonObject p = obj(f, "params");
        JsonArray events = arr(t, "events");
        LocalDateTime now = LocalDateTime.now(zone(t)).truncatedTo(ChronoUnit.SECONDS);
        switch (str(f, "type", "")) {
            case "setHold": {
                String ref = str(p, "holdClimateRef", "");
                JsonObject climate = ref.isEmpty() ? null : climate(t, ref);
                if (!ref.isEmpty() && climate == null) throw status(7, "Validation error. Unknown holdClimateRef: " + ref);
                Integer heat = climate != null ? whole(climate, "heatTemp") : whole(p, "heatHoldTemp");
                Integer cool = climate != null ? whole(climate, "coolTemp") : whole(p, "coolHoldTemp");
                LocalDateTime start = now, end;
                switch (str(p, "holdType", "indefinite")) {
                    case "indefinite": end = LocalDateTime.of(2035, 1, 1, 0, 0); break;
                    case "nextTransition": end = nextTransition(t, now); break;
                    case "holdHours": end = now.plusHours(Objects.requireNonNullElse(whole(p, "holdHours"), 0)); break;
                    case "dateTime": start = at(p, "startDate", "startTime", now); end = at(p, "endDate", "endTime", null); break;
                    default: throw status(7, "Validation error. Invalid holdType: " + str(p, "holdType", ""));
                }
                String mode = str(obj(t, "settings"), "hvacMode", "");
                String fan = str(p, "fan", climate == null ? "auto" : str(climate, mode.equals("cool") ? "coolFan" : "heatFan", "auto"));
                JsonObject hold = event("hold", str(p, "name", "auto"), start, end, checkTemp(heat), checkTemp(cool), fan);
                hold.addProperty("holdClimateRef", climate == null ? "" : str(climate, "climateRef", ""));
                hold.addProperty("isOccupied", climate != null && bool(climate, "isOccupied"));
                for (int i = events.size() - 1; i >= 0; i--) if (!isVacation(events.get(i))) events.remove(i);
                events.add(hold);
                return;
            }
            case "resumeProgram": {
                boolean all = bool(p, "resumeAll");
                for (int i = 0; i < events.size(); i++) {
                    if (!isVacation(events.get(i)) && bool(events.get(i).getAsJsonObject(), "running")) {
                        events.remove(i--);
                        if (!all) break;
                    }
                }
                return;
            }
            case "createVacation": {
                String name = str(p, "name", "");
                if (name.isEmpty()) throw status(7, "Validation error. A vacation needs a name.");
                for (JsonElement e : events) {
                    if (isVacation(e) && str(e.getAsJsonObject(), "name", "").equals(name)) throw status(15, "Duplicate data violation. Vacation " + name + " exists.");
                }
                LocalDateTime start = at(p, "startDate", "startTime", now), end = at(p, "endDate", "endTime", start.plusDays(14));
                events.add(event("vacation", name, start, end, checkTemp(whole(p, "heatHoldTemp")), checkTemp(whole(p, "coolHoldTemp")), str(p, "fan", "auto")));
                return;
            }
            case "deleteVacation": {
                String name = str(p, "name", "");
                for (int i = events.size() - 1; i >= 0; i--) {
                    if (isVacation(events.get(i)) && str(events.get(i).getAsJsonObject(), "name", "").equals(name)) events.remove(i);
                }
                return;
            }
            case "updateSensor": {
                String device = str(p, "deviceId", ""), name = str(p, "name", "");
                if (name.isEmpty()) throw status(7, "Validation error. A sensor needs a name.");
                for (JsonElement s : arr(t, "remoteSensors")) {
                    if (str(s.getAsJsonObject(), "id", "").equals(device)) {
                        s.getAsJsonObject().addProperty("name", name);
                        return;
                    }
                }
                throw status(7, "Validation error. Unknown sensor " + device + " on thermostat " + str(t, "identifier", ""));
            }
            default:
                // Only these five function types are served here; ecobee's API also has others,
                // such as sendMessage and acknowledge, which get code 8 here.
                throw status(8, "Invalid function. Unknown function type: " + str(f, "type", ""));
        }
    }

    private static JsonObject event(String type, String name, LocalDateTime start, LocalDateTime end, int heat, int cool, String fan) {
        if (end == null || !end.isAfter(start)) throw status(7, "Validation error. The event ends before it starts.");
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("name", name);
        e.addProperty("running", false);
        e.addProperty("startDate", DAY.format(start));
        e.addProperty("startTime", TIME.format(start));
        e.addProperty("endDate", DAY.format(end));
        e.addProperty("endTime", TIME.format(end));
        e.addProperty("isOccupied", false);
        e.addProperty("isCoolOff", false);
        e.addProperty("isHeatOff", false);
        e.addProperty("coolHoldTemp", cool);
        e.addProperty("heatHoldTemp", heat);
        e.addProperty("fan", fan);
        e.addProperty("holdClimateRef", "");
        e.addProperty("isTemperatureAbsolute", true);
        e.addProperty("isTemperatureRelative", false);
        return e;
    }

    private static int checkTemp(Integer tenths) {
        if (tenths == null) throw status(7, "Validation error. heatHoldTemp and coolHoldTemp are required.");
        if (tenths < -500 || tenths > 1500) throw status(7, "Validation error. Temperature out of range: " + tenths);
        return tenths;
    }

    private static LocalDateTime at(JsonObject p, String dateKey, String timeKey, LocalDateTime otherwise) {
        if (!p.has(dateKey)) {
            if (otherwise == null) throw status(7, "Validation error. " + dateKey + " is required.");
            return otherwise;
        }
        try {
            return LocalDateTime.of(LocalDate.parse(str(p, dateKey, "")), p.has(timeKey) ? LocalTime.parse(str(p, timeKey, "")) : LocalTime.MIDNIGHT);
        } catch (RuntimeException e) {
            throw status(7, "Validation error. Bad " + dateKey + "/" + timeKey);
        }
    }

    private static JsonObject climate(JsonObject t, String ref) {
        for (JsonElement c : arr(obj(t, "program"), "climates")) {
            JsonObject climate = c.getAsJsonObject();
            if (str(climate, "climateRef", "").equalsIgnoreCase(ref) || str(climate, "name", "").equalsIgnoreCase(ref)) return climate;
        }
        return null;
    }

    private static boolean isVacation(JsonElement e) { return str(e.getAsJsonObject(), "type", "").equals("vacation"); }

    private static ZoneId zone(JsonObject t) {
        JsonObject location = obj(t, "location");
        try {
            String zone = str(location, "timeZone", "");
            return zone.isEmpty() ? ZoneOffset.ofTotalSeconds(60 * location.get("timeZoneOffsetMinutes").getAsInt()) : ZoneId.of(zone);
        } catch (RuntimeException e) {
            return ZoneOffset.UTC;
        }
    }

    /** The climateRef of the schedule's half-hour slot at a thermostat-local time (schedule days start Monday). */
    private static String scheduled(JsonObject t, LocalDateTime at) {
        JsonArray schedule = arr(obj(t, "program"), "schedule");
        if (schedule.size() < 7) return null;
        JsonArray day = schedule.get(at.getDayOfWeek().getValue() - 1).getAsJsonArray();
        int slot = at.getHour() * 2 + at.getMinute() / 30;
        return slot < day.size() ? day.get(slot).getAsString() : null;
    }

    private static LocalDateTime nextTransition(JsonObject t, LocalDateTime now) {
        String current = scheduled(t, now);
        LocalDateTime slot = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() >= 30 ? 30 : 0);
        for (int i = 1; i <= 7 * 48; i++) {
            if (!Objects.equals(scheduled(t, slot.plusMinutes(30L * i)), current)) return slot.plusMinutes(30L * i);
        }
        return slot.plusDays(7);
    }

    /** Brings a thermostat's state to now: ended events dropped, running ones first, set points, equipment, clocks. */
    private void refresh(JsonObject t) {
        ZoneId zone = zone(t);
        LocalDateTime now = LocalDateTime.now(zone).truncatedTo(ChronoUnit.SECONDS);
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : arr(t, "events")) {
            JsonObject e = element.getAsJsonObject();
            LocalDateTime start = at(e, "startDate", "startTime", now), end = at(e, "endDate", "endTime", now.plusYears(100));
            if (!end.isAfter(now)) continue;
            e.addProperty("running", !start.isAfter(now));
            events.add(e);
        }
        events.sort(Comparator.comparing((JsonObject e) -> !bool(e, "running")).thenComparing(e -> isVacation(e))
                .thenComparing(e -> str(e, "startDate", "") + str(e, "startTime", "")));
        JsonArray sorted = new JsonArray();
        events.forEach(sorted::add);
        t.add("events", sorted);

        JsonObject program = obj(t, "program"), settings = obj(t, "settings"), runtime = obj(t, "runtime");
        String ref = scheduled(t, now);
        if (ref != null && t.has("program")) program.addProperty("currentClimateRef", ref);
        JsonObject climate = climate(t, str(program, "currentClimateRef", ""));
        String mode = str(settings, "hvacMode", "off");
        JsonObject top = events.isEmpty() || !bool(events.get(0), "running") ? null : events.get(0);
        if (top != null || climate != null) {
            JsonObject source = top != null ? top : climate;
            runtime.addProperty("desiredHeat", whole(source, top != null ? "heatHoldTemp" : "heatTemp"));
            runtime.addProperty("desiredCool", whole(source, top != null ? "coolHoldTemp" : "coolTemp"));
            runtime.addProperty("desiredFanMode", top != null ? str(top, "fan", "auto") : str(climate, mode.equals("cool") ? "coolFan" : "heatFan", "auto"));
        }
        Integer actual = whole(runtime, "actualTemperature"), heat = whole(runtime, "desiredHeat"), cool = whole(runtime, "desiredCool");
        List<String> equipment = new ArrayList<>();
        if (actual != null && heat != null && Set.of("heat", "auto", "auxHeatOnly").contains(mode) && actual < heat) {
            boolean pump = bool(settings, "hasHeatPump") && !mode.equals("auxHeatOnly");
            equipment.add(pump ? "heatPump" : "auxHeat1");
            if (pump && actual < heat - 20) equipment.add("auxHeat1");
        }
        if (actual != null && cool != null && Set.of("cool", "auto").contains(mode) && actual > cool) equipment.add("compCool1");
        if (!equipment.isEmpty() || (!mode.equals("off") && str(runtime, "desiredFanMode", "auto").equals("on"))) equipment.add("fan");
        t.addProperty("equipmentStatus", String.join(",", equipment));
        t.addProperty("utcTime", STAMP.format(LocalDateTime.now(ZoneOffset.UTC)));
        t.addProperty("thermostatTime", STAMP.format(now));

        String id = str(t, "identifier", "");
        LocalDateTime last = now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(now.getMinute() % 5 + 5);
        JsonObject extended = new JsonObject();
        extended.addProperty("lastReadingTimestamp", STAMP.format(last.atZone(zone).withZoneSameInstant(ZoneOffset.UTC)));
        extended.addProperty("runtimeDate", DAY.format(last));
        extended.addProperty("runtimeInterval", (last.getHour() * 60 + last.getMinute()) / 5);
        for (String[] pair : EXTENDED) {
            JsonArray values = new JsonArray();
            for (int i = 2; i >= 0; i--) {
                String v = value(id, last.minusMinutes(5L * i), column(id, pair[1]));
                double d = v.isEmpty() ? 0 : Double.parseDouble(v);
                values.add(Math.round(pair[0].equals("actualTemperature") ? d * 10 : d));
            }
            extended.add(pair[0], values);
        }
        t.add("extendedRuntime", extended);
    }

    // ---------------------------------------------------------------- reports

    private int column(String id, String name) { return historyColumns.getOrDefault(id, List.of()).indexOf(name); }

    /** A history value at a 5-minute slot: the row at it, else interpolated towards the next row (see header). */
    private String value(String id, LocalDateTime slot, int col) {
        TreeMap<LocalDateTime, String[]> rows = history.get(id);
        Map.Entry<LocalDateTime, String[]> a = rows == null || col < 0 ? null : rows.floorEntry(slot);
        if (a == null) return "";
        String va = col < a.getValue().length ? a.getValue()[col].trim() : "";
        if (a.getKey().equals(slot)) return va;
        Map.Entry<LocalDateTime, String[]> b = rows.higherEntry(slot);
        if (b == null || b.getKey().isAfter(a.getKey().plusDays(1))) return slot.toLocalDate().equals(a.getKey().toLocalDate()) ? va : "";
        String vb = col < b.getValue().length ? b.getValue()[col].trim() : "";
        try {
            double x = Double.parseDouble(va), y = Double.parseDouble(vb);
            double v = x + (y - x) * Duration.between(a.getKey(), slot).toMinutes() / Duration.between(a.getKey(), b.getKey()).toMinutes();
            return va.contains(".") || vb.contains(".") ? String.format(Locale.US, "%.1f", v) : Long.toString(Math.round(v));
        } catch (NumberFormatException e) {
            return va;
        }
    }

    private String row(String id, LocalDateTime slot, List<String> columns) {
        StringBuilder row = new StringBuilder(DAY.format(slot)).append(',').append(TIME.format(slot));
        for (String c : columns) row.append(',').append(value(id, slot, column(id, c)));
        return row.toString();
    }

    private static LocalDate date(JsonObject req, String key) {
        try {
            return LocalDate.parse(str(req, key, ""));
        } catch (RuntimeException e) {
            throw status(7, "Validation error. " + key + " must be yyyy-MM-dd.");
        }
    }

    private static List<String> columns(JsonObject req) {
        String columns = str(req, "columns", "").replace(" ", "");
        if (columns.isEmpty()) throw status(7, "Validation error. columns are required.");
        return List.of(columns.split(","));
    }

    private JsonObject runtimeReport(JsonObject req) {
        LocalDate startDate = date(req, "startDate"), endDate = date(req, "endDate");
        int startInterval = req.has("startInterval") ? req.get("startInterval").getAsInt() : 0;
        int endInterval = req.has("endInterval") ? req.get("endInterval").getAsInt() : 287;
        if (endDate.isBefore(startDate) || ChronoUnit.DAYS.between(startDate, endDate) > 30 || startInterval < 0 || endInterval > 287) {
            throw status(7, "Validation error. The report covers 1 to 31 days and intervals 0 to 287.");
        }
        List<String> columns = columns(req);
        boolean withSensors = bool(req, "includeSensors");
        LocalDateTime first = startDate.atStartOfDay().plusMinutes(5L * startInterval), last = endDate.atStartOfDay().plusMinutes(5L * endInterval);
        JsonArray reports = new JsonArray(), sensorList = new JsonArray();
        for (JsonObject t : select(req, false)) {
            String id = str(t, "identifier", "");
            List<String> sensorColumns = new ArrayList<>();
            JsonArray sensors = new JsonArray(), sensorHeader = new JsonArray(), rows = new JsonArray(), data = new JsonArray();
            sensorHeader.add("date");
            sensorHeader.add("time");
            for (String c : historyColumns.getOrDefault(id, List.of())) {
                if (c.split(":").length != 3) continue;
                sensorColumns.add(c);
                sensorHeader.add(c);
                sensors.add(sensorInfo(t, c));
            }
            for (LocalDateTime slot = first; !slot.isAfter(last); slot = slot.plusMinutes(5)) {
                rows.add(row(id, slot, columns));
                if (withSensors) data.add(row(id, slot, sensorColumns));
            }
            JsonObject report = new JsonObject();
            report.addProperty("thermostatIdentifier", id);
            report.addProperty("rowCount", rows.size());
            report.add("rowList", rows);
            reports.add(report);
            JsonObject sensorReport = new JsonObject();
            sensorReport.addProperty("thermostatIdentifier", id);
            sensorReport.add("sensors", sensors);
            sensorReport.add("columns", sensorHeader);
            sensorReport.add("data", data);
            sensorList.add(sensorReport);
        }
        JsonObject out = new JsonObject();
        out.addProperty("startDate", DAY.format(startDate));
        out.addProperty("startInterval", startInterval);
        out.addProperty("endDate", DAY.format(endDate));
        out.addProperty("endInterval", endInterval);
        out.addProperty("columns", String.join(",", columns));
        out.add("reportList", reports);
        if (withSensors) out.add("sensorList", sensorList);
        return ok(out);
    }

    /** Name and type of a sensor column "<sensor id>:<capability id>" from the thermostat's remoteSensors. */
    private static JsonObject sensorInfo(JsonObject t, String column) {
        String device = column.substring(0, column.lastIndexOf(':')), capability = column.substring(column.lastIndexOf(':') + 1);
        JsonObject info = new JsonObject();
        info.addProperty("sensorId", column);
        info.addProperty("sensorName", "");
        info.addProperty("sensorType", "");
        for (JsonElement s : arr(t, "remoteSensors")) {
            if (!str(s.getAsJsonObject(), "id", "").equals(device)) continue;
            info.addProperty("sensorName", str(s.getAsJsonObject(), "name", ""));
            for (JsonElement c : arr(s.getAsJsonObject(), "capability")) {
                if (str(c.getAsJsonObject(), "id", "").equals(capability)) info.addProperty("sensorType", str(c.getAsJsonObject(), "type", ""));
            }
        }
        return info;
    }

    /** Daily (or monthly) figures: temperatures, humidities and wind averaged, runtimes summed over the 5-minute slots. */
    private JsonObject summaryReport(JsonObject req) {
        LocalDate startDate = date(req, "startDate");
        LocalDate endDate = req.has("endDate") ? date(req, "endDate") : startDate.withDayOfMonth(startDate.lengthOfMonth());
        String period = str(req, "period", "daily");
        if (!period.equals("daily") && !period.equals("monthly")) throw status(7, "Validation error. period must be daily or monthly.");
        if (endDate.isBefore(startDate) || ChronoUnit.DAYS.between(startDate, endDate) > 366) throw status(7, "Validation error. Bad date range.");
        List<String> columns = columns(req);
        JsonArray reports = new JsonArray();
        for (JsonObject t : select(req, false)) {
            String id = str(t, "identifier", "");
            JsonArray rows = new JsonArray();
            for (LocalDate day = startDate; !day.isAfter(endDate); day = period.equals("daily") ? day.plusDays(1) : day.plusMonths(1).withDayOfMonth(1)) {
                LocalDate to = period.equals("daily") ? day : day.withDayOfMonth(day.lengthOfMonth());
                StringBuilder row = new StringBuilder(DAY.format(day)).append(",00:00:00");
                for (String c : columns) {
                    double sum = 0;
                    int count = 0;
                    for (LocalDateTime slot = day.atStartOfDay(); slot.toLocalDate().isBefore(to.plusDays(1)) && !slot.toLocalDate().isAfter(endDate); slot = slot.plusMinutes(5)) {
                        String v = value(id, slot, column(id, c));
                        if (!v.isEmpty()) {
                            sum += Double.parseDouble(v);
                            count++;
                        }
                    }
                    boolean average = c.contains(":") || c.matches("(?i).*(temp|humidity|wind|setpoint|co2|voc|quality|sky).*");
                    row.append(',').append(count == 0 ? "" : average ? String.format(Locale.US, "%.1f", sum / count) : Long.toString(Math.round(sum)));
                }
                rows.add(row.toString());
            }
            JsonObject report = new JsonObject();
            report.addProperty("thermostatIdentifier", id);
            report.addProperty("rowCount", rows.size());
            report.add("rowList", rows);
            reports.add(report);
        }
        JsonObject out = new JsonObject();
        out.addProperty("startDate", DAY.format(startDate));
        out.addProperty("endDate", DAY.format(endDate));
        out.addProperty("period", period);
        out.addProperty("columns", String.join(",", columns));
        out.add("reportList", reports);
        return ok(out);
    }

    /** Heat and cool runtime hours of a month and its days with data. */
    private double[] monthRuntime(String id, YearMonth month) {
        return monthRuntimes.computeIfAbsent(id + " " + month, key -> sumMonth(id, month));
    }

    private double[] sumMonth(String id, YearMonth month) {
        double seconds = 0;
        int days = 0;
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            boolean any = false;
            for (LocalDateTime slot = month.atDay(d).atStartOfDay(); slot.getDayOfMonth() == d; slot = slot.plusMinutes(5)) {
                for (String c : HEAT_COOL) {
                    String v = value(id, slot, column(id, c));
                    if (!v.isEmpty()) {
                        seconds += Double.parseDouble(v);
                        any = true;
                    }
                }
            }
            if (any) days++;
        }
        return new double[]{seconds / 3600, days};
    }

    /** Hours saved against the benchmark (runtime per day of the thermostat's energyIq figures) and their dollars. */
    private double dollarsSaved(JsonObject t, YearMonth month) {
        JsonObject figures = obj(t, "energyIq");
        double[] runtime = monthRuntime(str(t, "identifier", ""), month);
        double benchmark = num(figures, "benchmarkRuntimePerDay") * runtime[1];
        return (benchmark - runtime[0]) * num(figures, "kwPerRuntimeHour") * num(obj(obj(figures, "fuelRates"), "ELECTRICITY"), "value");
    }

    private JsonObject energyIqReport(JsonObject req) {
        LocalDate startDate = date(req, "startDate");
        LocalDate endDate = req.has("endDate") ? date(req, "endDate") : startDate;
        if (endDate.isBefore(startDate) || ChronoUnit.DAYS.between(startDate, endDate) > 366) throw status(7, "Validation error. Bad date range.");
        JsonArray data = new JsonArray();
        for (JsonObject t : select(req, false)) {
            String id = str(t, "identifier", "");
            JsonObject figures = obj(t, "energyIq");
            TreeMap<LocalDateTime, String[]> rows = history.get(id);
            for (YearMonth month = YearMonth.from(startDate); !month.isAfter(YearMonth.from(endDate)); month = month.plusMonths(1)) {
                double[] runtime = monthRuntime(id, month);
                double benchmark = num(figures, "benchmarkRuntimePerDay") * runtime[1];
                double saved = dollarsSaved(t, month), sinceReg = 0;
                if (!rows.isEmpty()) {
                    for (YearMonth m = YearMonth.from(rows.firstKey()); !m.isAfter(month); m = m.plusMonths(1)) sinceReg += dollarsSaved(t, m);
                }
                JsonObject e = new JsonObject();
                e.addProperty("year", month.getYear());
                e.addProperty("month", month.getMonthValue());
                e.addProperty("stage", 1);
                e.addProperty("thermostatIdentifier", id);
                e.addProperty("error", runtime[1] > 0 ? "noError" : "noData");
                e.addProperty("city", str(obj(t, "location"), "city", ""));
                e.addProperty("provState", str(obj(t, "location"), "provinceState", ""));
                e.addProperty("benchmarkRuntime", round1(benchmark));
                e.addProperty("totalRuntime", round1(runtime[0]));
                for (String c : new String[]{"awake", "sleep", "away", "home"}) {
                    JsonObject climate = climate(t, c) != null ? climate(t, c) : climate(t, "home");
                    e.addProperty(c + "HeatSetpoint", climate == null ? 0 : round1(num(climate, "heatTemp") / 10));
                    e.addProperty(c + "CoolSetpoint", climate == null ? 0 : round1(num(climate, "coolTemp") / 10));
                }
                e.addProperty("savingsPercent", benchmark > 0 ? round1((benchmark - runtime[0]) / benchmark * 100) : 0);
                e.addProperty("dollarsSaved", round1(saved));
                e.addProperty("dollarsSavedSinceReg", round1(sinceReg));
                figures.entrySet().forEach(f -> {
                    if (!f.getKey().equals("benchmarkRuntimePerDay") && !f.getKey().equals("kwPerRuntimeHour")) e.add(f.getKey(), f.getValue().deepCopy());
                });
                data.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    // ---------------------------------------------------------------- JSON helpers

    private static double round1(double v) { return Math.round(v * 10) / 10.0; }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        return new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        return new JsonArray();
    }

    private static String str(JsonObject o, String key, String otherwise) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** true for JSON true and for the text "true" (the app sends some flags quoted). */
    private static boolean bool(JsonObject o, String key) { return str(o, key, "false").trim().equalsIgnoreCase("true"); }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number or numeric text (temperatures are tenths of °F) rounded to a whole number; null when absent or not a number. */
    private static Integer whole(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        try {
            return (int) Math.round(Double.parseDouble(e.getAsString().trim()));
        } catch (NumberFormatException x) {
            return null;
        }
    }
}
