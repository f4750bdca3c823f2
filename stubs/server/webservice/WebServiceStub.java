// Stand-in for the app's web service, for tests and the start command: answers the app's form POSTs to
// /Android/index.php and /Android/FollowArtist.php and serves the images and media its data links to,
// on 127.0.0.1 port 80 (HTTP) and 443 (HTTPS, key in stubs/server/app.example.p12), for any Host name.
// All answers are computed from stubs/server/data.json, reloaded fresh by every start().
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WebServiceStub {
    static final String DIR = "stubs/server/", RUNNING = "webservice.WebServiceStub.running";
    static final int PAGE = 5;
    static JSONObject data;

    public static synchronized void start() {
        // The servers live in a system property so that a copy of this class from another class loader
        // (e.g. another Robolectric sandbox) finds them and reloads the data instead of binding twice.
        Object[] running = (Object[]) System.getProperties().get(RUNNING);
        if (running != null) {
            ((Runnable) running[2]).run();
            return;
        }
        load();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "app.example.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", WebServiceStub::handle);
                s.start();
            }
            System.getProperties().put(RUNNING, new Object[] {http, https, (Runnable) WebServiceStub::load});
        } catch (Exception e) {
            throw new IllegalStateException("web service stub did not start", e);
        }
    }

    public static synchronized void stop() {
        Object[] running = (Object[]) System.getProperties().remove(RUNNING);
        if (running != null) {
            ((HttpServer) running[0]).stop(0);
            ((HttpServer) running[1]).stop(0);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("web service stub listening on 127.0.0.1:80 and :443");
    }

    static synchronized void load() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DIR + "data.json", e);
        }
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
            int code = 200;
            byte[] body;
            try {
                synchronized (WebServiceStub.class) {
                    if (path.equals("/Android/index.php")) {
                        body = index(form(ex)).toString().getBytes(UTF_8);
                    } else if (path.equals("/Android/FollowArtist.php")) {
                        body = follow(form(ex)).toString().getBytes(UTF_8);
                    } else if (linked(path) && type(path) != null) {
                        body = file(path);
                        type = type(path);
                    } else {
                        body = "not found".getBytes(UTF_8);
                        code = 404;
                    }
                }
            } catch (Exception e) {
                body = e.toString().getBytes(UTF_8);
                code = 500;
            }
            if (code != 200) type = "text/plain; charset=utf-8";
            ex.getResponseHeaders().set("Content-Type", type);
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(code, -1);
            } else {
                ex.sendResponseHeaders(code, body.length);
                ex.getResponseBody().write(body);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    // Query string and body, both read as a form whatever the Content-Type header says.
    static Map<String, String> form(HttpExchange ex) throws Exception {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String all = (q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static JSONArray index(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        int page = Math.max(1, num(f.get("Page")));
        List<JSONObject> posts = posts();
        JSONObject p = post(num(f.get("ID")));
        switch (f.getOrDefault("act", "")) {
            case "LASTPOST":
                int topic = Math.max(0, num(f.get("topic_id")));
                posts.removeIf(x -> topic != 0 && x.optInt("topic_id") != topic);
                return page(posts, page);
            case "GETPOPULER":
                if (posts.isEmpty()) return out;
                LocalDate from = LocalDate.parse(posts.get(0).optString("date"))
                        .minusDays("week".equals(f.get("date")) ? 7 : 30);
                posts.removeIf(x -> LocalDate.parse(x.optString("date")).isBefore(from));
                posts.sort(Comparator.comparingLong((JSONObject x) -> -x.optLong("counter")));
                return page(posts, page);
            case "GETSPECIALPOST":
                posts.removeIf(x -> !x.optBoolean("special"));
                return items(posts);
            case "GETPOST":
                if (p == null) return out;
                List<JSONObject> related = new ArrayList<>();
                JSONArray ids = p.optJSONArray("related");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (post(ids.optInt(i)) != null) related.add(post(ids.optInt(i)));
                }
                return out.put(new JSONObject().put("image", p.optString("pic")).put("title", p.optString("title"))
                        .put("subtitle", p.optString("sub_title"))
                        .put("download_link", p.has("download_link") ? p.get("download_link") : new JSONArray())
                        .put("related", items(related)));
            case "GETCOMMENTS":
                if (p == null) return out;
                List<JSONObject> shown = comments(p.optString("id"));
                int held = shown.size();
                shown.removeIf(c -> c.optBoolean("held"));
                held -= shown.size();
                shown.sort(Comparator.comparing((JSONObject c) -> c.optString("date"))
                        .thenComparingInt(c -> c.optInt("id")).reversed());
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE; i < shown.size() && i < page * PAGE; i++) {
                    JSONObject c = shown.get(i);
                    list.put(new JSONObject().put("id", c.optInt("id")).put("author", c.optString("author"))
                            .put("content", c.optString("content")).put("date", c.optString("date")));
                }
                return out.put(new JSONObject().put("hold_count", String.valueOf(held)).put("comments", list));
            case "ADDCOMMENT":
                String text = f.getOrDefault("text", "").trim();
                if (p == null || text.isEmpty()) return out.put(new JSONObject().put("status", false));
                int id = 0;
                for (String key : keys(data.optJSONObject("comments"))) {
                    for (JSONObject c : comments(key)) id = Math.max(id, c.optInt("id"));
                }
                JSONObject all = data.optJSONObject("comments");
                if (all == null) data.put("comments", all = new JSONObject());
                if (!all.has(p.optString("id"))) all.put(p.optString("id"), new JSONArray());
                all.getJSONArray(p.optString("id")).put(new JSONObject().put("id", id + 1)
                        .put("author", f.getOrDefault("name", "")).put("email", f.getOrDefault("email", ""))
                        .put("content", text).put("date", LocalDate.now().toString()).put("held", true));
                return out.put(new JSONObject().put("status", true));
            case "SEARCH":
                String key = f.getOrDefault("key", "").toLowerCase(Locale.ROOT);
                JSONObject groups = new JSONObject();
                for (String t : new String[] {"10", "100", "11", "12"}) {
                    List<JSONObject> hits = new ArrayList<>(posts);
                    hits.removeIf(x -> !x.optString("topic_id").equals(t)
                            || !(x.optString("title") + "\n" + x.optString("sub_title")).toLowerCase(Locale.ROOT).contains(key));
                    groups.put(t, items(hits));
                }
                return out.put(groups);
            case "GETPAGE":
                JSONObject pages = data.optJSONObject("pages");
                String html = pages == null ? null : pages.optString(f.getOrDefault("key", ""), null);
                return html == null ? out : out.put(new JSONObject().put("content", html));
            default:
                return out;
        }
    }

    // All posts, newest (date, then id) first.
    static List<JSONObject> posts() {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = data.optJSONArray("posts");
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        l.sort(Comparator.comparing((JSONObject p) -> p.optString("date")).thenComparingInt(p -> p.optInt("id")).reversed());
        return l;
    }

    static JSONObject post(int id) {
        for (JSONObject p : posts()) if (p.optInt("id") == id) return p;
        return null;
    }

    static List<JSONObject> comments(String postId) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject all = data.optJSONObject("comments");
        JSONArray a = all == null ? null : all.optJSONArray(postId);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static List<String> keys(JSONObject o) {
        List<String> l = new ArrayList<>();
        if (o != null) o.keys().forEachRemaining(l::add);
        return l;
    }

    static JSONArray page(List<JSONObject> posts, int page) throws Exception {
        return items(posts.subList(Math.min(posts.size(), (page - 1) * PAGE), Math.min(posts.size(), page * PAGE)));
    }

    // Posts as the list items the app shows.
    static JSONArray items(List<JSONObject> posts) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : posts) {
            JSONObject o = new JSONObject();
            for (String k : new String[] {"id", "title", "sub_title", "pic", "counter", "comments", "topic"}) {
                o.put(k, p.opt(k));
            }
            a.put(o);
        }
        return a;
    }

    static JSONObject follow(Map<String, String> f) throws Exception {
        JSONArray artists = data.optJSONArray("artists"), follows = data.optJSONArray("follows");
        if (follows == null) data.put("follows", follows = new JSONArray());
        String user = f.getOrDefault("user_id", ""), act = f.getOrDefault("act", "");
        if (act.isEmpty()) {
            int n = artists == null ? 0 : artists.length(), page = Math.max(1, num(f.get("pagenum")));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE; i < n && i < page * PAGE; i++) {
                JSONObject a = artists.getJSONObject(i);
                list.put(new JSONObject().put("term_id", a.optInt("term_id")).put("name", a.optString("name"))
                        .put("img", a.optString("img")).put("event", a.optString("event"))
                        .put("followerNumber", a.optString("followerNumber"))
                        .put("displayFollowers", a.optBoolean("displayFollowers"))
                        .put("followBefore", followIndex(follows, user, a.optInt("term_id")) >= 0));
            }
            return new JSONObject().put("numberOfPages", (n + PAGE - 1) / PAGE).put("data", list);
        }
        int term = num(f.get("term_id"));
        JSONObject artist = null;
        for (int i = 0; artists != null && i < artists.length(); i++) {
            if (artists.getJSONObject(i).optInt("term_id") == term) artist = artists.getJSONObject(i);
        }
        int at = followIndex(follows, user, term);
        String mobile = f.getOrDefault("mobile", "").trim();
        if (artist == null || !(act.equals("ADD") || act.equals("REMOVE")) || (act.equals("ADD") && mobile.isEmpty())) {
            return new JSONObject().put("error", true);
        }
        if (act.equals("ADD") && at < 0) {
            follows.put(new JSONObject().put("user_id", user).put("term_id", term).put("mobile", mobile));
            artist.put("followerNumber", artist.optLong("followerNumber") + 1);
        } else if (act.equals("ADD")) {
            follows.getJSONObject(at).put("mobile", mobile);
        } else if (at >= 0) {
            follows.remove(at);
            artist.put("followerNumber", Math.max(0, artist.optLong("followerNumber") - 1));
        }
        return new JSONObject().put("error", false);
    }

    static int followIndex(JSONArray follows, String user, int term) {
        for (int i = 0; i < follows.length(); i++) {
            JSONObject o = follows.optJSONObject(i);
            if (o.optString("user_id").equals(user) && o.optInt("term_id") == term) return i;
        }
        return -1;
    }

    // Whether the data links to a file with this path (post pictures, download links, artist images).
    static boolean linked(String path) {
        List<String> urls = new ArrayList<>();
        for (JSONObject p : posts()) {
            urls.add(p.optString("pic"));
            JSONArray d = p.optJSONArray("download_link");
            for (int i = 0; d != null && i < d.length(); i++) urls.add(d.optJSONObject(i).optString("link"));
        }
        JSONArray a = data.optJSONArray("artists");
        for (int i = 0; a != null && i < a.length(); i++) urls.add(a.optJSONObject(i).optString("img"));
        for (String u : urls) {
            try {
                if (path.equals(URI.create(u).getPath())) return true;
            } catch (IllegalArgumentException ignored) {
                // not a URL
            }
        }
        return false;
    }

    static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return Map.of("png", "image/png", "mp3", "audio/mpeg", "mp4", "video/mp4", "zip", "application/zip").get(ext);
    }

    static byte[] file(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (type(path)) {
            case "image/png":
                System.setProperty("java.awt.headless", "true");
                BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
                for (int i = 0; i < 32 * 32; i++) img.setRGB(i % 32, i / 32, c.getRGB());
                ImageIO.write(img, "png", out);
                break;
            case "audio/mpeg": // 40 silent MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz (about one second)
                for (int i = 0; i < 40; i++) {
                    out.write(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x64});
                    out.write(new byte[417 - 4]);
                }
                break;
            case "video/mp4": // just an ftyp box
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
                break;
            default:
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("readme.txt"));
                    zip.write(("stand-in for " + name + "\n").getBytes(UTF_8));
                }
        }
        return out.toByteArray();
    }
}
