/*
 * StandInServer: a stand-in, for tests and the start example, for the services
 * the app talks to but which cannot be had here: the app's portal (playlist
 * lookup by MAC), its update server, and the IPTV panel (player_api.php plus
 * stream URLs). It answers from stubs/server/data.json and computes every
 * answer per request from that data and the request; nothing is canned.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
    private static final Path DIR = Paths.get("stubs", "server");
    private static final String JSON = "application/json; charset=utf-8";

    public final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StandInServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static StandInServer start() throws IOException {
        String text = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
        StandInServer s;
        try {
            s = new StandInServer(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("bad data.json: " + e.getMessage(), e);
        }
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) send(ex, 405, JSON, error("method not allowed"));
            else if (path.equals("/portal/playlist")) portal(ex, q.get("mac"));
            else if (path.startsWith("/update/")) update(ex, path.substring("/update/".length()));
            else if (path.equals("/apk/app.apk")) send(ex, 200, "application/vnd.android.package-archive",
                    Files.readAllBytes(DIR.resolve("app.apk")));
            else if (path.equals("/player_api.php")) panel(ex, q);
            else if (path.startsWith("/series/")) stream(ex, path.split("/"));
            else send(ex, 404, JSON, error("not found"));
        } catch (Exception e) {
            send(ex, 500, JSON, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void portal(HttpExchange ex, String mac) throws IOException, JSONException {
        JSONObject device = null;
        JSONArray devices = data.optJSONArray("devices");
        for (int i = 0; mac != null && devices != null && i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (mac.equalsIgnoreCase(d.optString("mac"))) device = d;
        }
        if (device == null) { send(ex, 404, JSON, error("unknown device")); return; }
        JSONArray urls = new JSONArray();
        JSONArray stored = device.optJSONArray("urls");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject u = stored.getJSONObject(i);
            urls.put(new JSONObject().put("name", u.optString("name")).put("url", url() + u.optString("url")));
        }
        JSONObject payload = new JSONObject().put("urls", urls)
                .put("notification", device.opt("notification"))
                .put("expire_date", device.opt("expire_date"))
                .put("device_key", device.opt("device_key"));
        byte[] bytes = payload.toString().getBytes(StandardCharsets.UTF_8);
        byte[] key = data.optString("decode_key").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; key.length > 0 && i < bytes.length; i++) bytes[i] ^= key[i % key.length];
        json(ex, 200, new JSONObject().put("data", Base64.getEncoder().encodeToString(bytes)));
    }

    private void update(HttpExchange ex, String version) throws IOException, JSONException {
        String latest = data.getJSONObject("update").getString("latest_version");
        json(ex, 200, new JSONObject().put("latest_version", latest)
                .put("update", compareVersions(latest, version) > 0)
                .put("apk_url", url() + "/apk/app.apk"));
    }

    /** Compares dotted versions; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject account(String user, String pass) throws JSONException {
        JSONArray accounts = data.optJSONArray("accounts");
        for (int i = 0; user != null && pass != null && accounts != null && i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (user.equals(a.optString("username")) && pass.equals(a.optString("password"))) return a;
        }
        return null;
    }

    private void panel(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        JSONObject acc = account(q.get("username"), q.get("password"));
        String action = q.get("action");
        JSONObject denied = new JSONObject().put("user_info", new JSONObject().put("auth", 0));
        if (acc == null) { json(ex, action == null ? 200 : 401, denied); return; }
        if (action == null) {
            Object exp = acc.isNull("exp_days") ? JSONObject.NULL
                    : String.valueOf(System.currentTimeMillis() / 1000 + acc.getLong("exp_days") * 86400L);
            String port = String.valueOf(port());
            json(ex, 200, new JSONObject()
                    .put("user_info", new JSONObject().put("auth", 1)
                            .put("status", acc.optString("status")).put("exp_date", exp))
                    .put("server_info", new JSONObject().put("url", "127.0.0.1").put("port", port)
                            .put("https_port", port).put("server_protocol", "http")
                            .put("timezone", data.optString("timezone"))));
            return;
        }
        switch (action) {
            // Any category_id parameter is ignored here, and the whole list from data.json is
            // returned, while the panel's API narrows these lists by category.
            case "get_live_streams": json(ex, 200, data.optJSONArray("live")); return;
            case "get_vod_streams": json(ex, 200, data.optJSONArray("vod")); return;
            case "get_series_categories": json(ex, 200, data.optJSONArray("series_categories")); return;
            case "get_series": json(ex, 200, data.optJSONArray("series")); return;
            case "get_short_epg": {
                JSONArray out = new JSONArray();
                JSONObject epg = data.optJSONObject("epg");
                JSONArray list = epg == null ? null : epg.optJSONArray(String.valueOf(q.get("stream_id")));
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    String title = Base64.getEncoder().encodeToString(
                            e.optString("title").getBytes(StandardCharsets.UTF_8));
                    out.put(new JSONObject().put("title", title)
                            .put("start", e.opt("start")).put("end", e.opt("end")));
                }
                json(ex, 200, new JSONObject().put("epg_listings", out));
                return;
            }
            case "get_vod_info": lookup(ex, "vod_info", q.get("vod_id"), "info"); return;
            case "get_series_info": lookup(ex, "series_info", q.get("series_id"), "episodes"); return;
            // Actions other than the ones above, such as get_live_categories and
            // get_vod_categories, get a 404 here, although the panel answers them.
            default: send(ex, 404, JSON, error("unknown action"));
        }
    }

    private void lookup(HttpExchange ex, String table, String id, String field) throws IOException, JSONException {
        JSONObject t = data.optJSONObject(table);
        Object entry = t == null || id == null ? null : t.opt(id);
        if (entry == null) send(ex, 404, JSON, error("not found"));
        else json(ex, 200, new JSONObject().put(field, entry));
    }

    private void stream(HttpExchange ex, String[] parts) throws IOException, JSONException {
        // parts: "", "series", user, password, "ID.EXT"
        int dot = parts.length == 5 ? parts[4].lastIndexOf('.') : -1;
        if (dot <= 0 || account(parts[2], parts[3]) == null) { send(ex, 404, JSON, error("not found")); return; }
        // The body is only a short text naming the requested id, sent as video/mp4, where a real
        // stream URL serves media. Only the credentials in the path and a dot after the first
        // character of the last segment are checked.
        send(ex, 200, "video/mp4", ("stand-in stream " + parts[4].substring(0, dot)).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] error(String message) {
        return ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, JSON, String.valueOf(body == null ? new JSONArray() : body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
