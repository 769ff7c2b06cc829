package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (api.media-catalog.example, www.media-catalog.example,
 * api.catalog-service.example, www.moviesite.example) and its two file hosts (api.fruithosted.net,
 * api.openload.co under /1), which cannot be reached here. One HTTPS server on 127.0.0.1:443 answers
 * for all of them: it computes every answer from catalog.json, filters and pages for real, makes a
 * ticket and a random code for each captcha, and keeps tickets and posted forms in memory.
 */
public final class CatalogServer {
    static final int PAGE_SIZE = 4;
    private static CatalogServer running;

    private final JSONObject catalog;
    private final SecureRandom random = new SecureRandom();
    /** ticket -> {file_id, code} */
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();
    private final List<Map<String, String>> demands = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Starts the server once per JVM, with the keystore that the build made for the six hosts. */
    public static synchronized CatalogServer start() throws Exception {
        if (running == null) {
            running = new CatalogServer(System.getProperty("test.tls.keystore"));
        }
        return running;
    }

    private CatalogServer(String keystore) throws Exception {
        try (InputStream in = CatalogServer.class.getResourceAsStream("/catalog.json")) {
            catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "catalog-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The code that the captcha image of this ticket shows, or null for an unknown ticket. */
    public String codeOf(String ticket) {
        String[] entry = tickets.get(ticket);
        return entry == null ? null : entry[1];
    }

    /** The demands posted to /ondemand-api, oldest first. */
    public List<Map<String, String>> demands() {
        return demands;
    }

    /** The reports posted to /report-video-api, oldest first. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/captcha/")) {
                String[] entry = tickets.get(path.substring("/captcha/".length()).replace(".png", ""));
                if (entry == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", captchaImage(entry[1]));
                }
                return;
            }
            Object answer = answer(exchange, path, query);
            if (answer == null) {
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException, JSONException {
        switch (path) {
            case "/show-infos-api":
                return catalog.getJSONObject("info");
            case "/slider-api":
                return movies(filter(catalog.getJSONArray("movies"), "slider", "true"), null, 0);
            case "/latest-movies-api":
                return movies(list(catalog.getJSONArray("movies")), "release_date", 8);
            case "/top-imdb-api":
                return movies(list(catalog.getJSONArray("movies")), "imdb_rating", 8);
            case "/movies-by-genres-api":
                return movies(filter(catalog.getJSONArray("movies"), "genres", query.get("genre")), "release_date", 8);
            case "/latest-eps-api":
                return series(list(catalog.getJSONArray("series")), "release_date", 8);
            case "/movies-api":
                return new JSONObject().put("data", movies(page(catalog.getJSONArray("movies"), query), null, 0));
            case "/series-api":
                return new JSONObject().put("data", series(page(catalog.getJSONArray("series"), query), null, 0));
            case "/seasons-eps-api":
                return seasonsAndEpisodes(query.get("vid"));
            case "/get-eps-api":
                return new JSONObject().put("eps", episodes(season(query.get("vid"), query.get("sid"))));
            case "/link-captcha-api":
                return captchaLink(query.get("file_id"));
            case "/file/dl":
            case "/1/file/dl":
                return download(exchange.getRequestHeaders().getFirst("Host"), query);
            case "/ondemand-api":
                demands.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return new JSONObject().put("status", "ok");
            case "/report-video-api":
                reports.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return new JSONObject().put("status", "ok");
            default:
                return null;
        }
    }

    /** The items of one page of the films or series grid: keyword, genre and year ("all" for none). */
    private List<JSONObject> page(JSONArray items, Map<String, String> query) throws JSONException {
        List<JSONObject> matches = list(items);
        matches = filter(matches, "title", query.get("keyword"));
        matches = filter(matches, "genres", query.get("genre"));
        matches = filter(matches, "release_date", query.get("rdate"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int from = Math.min((page - 1) * PAGE_SIZE, matches.size());
        return matches.subList(from, Math.min(from + PAGE_SIZE, matches.size()));
    }

    private static List<JSONObject> filter(JSONArray items, String key, String value) throws JSONException {
        return filter(list(items), key, value);
    }

    /** Keeps the items whose key holds the value, case aside; a null or "all" value keeps every item. */
    private static List<JSONObject> filter(List<JSONObject> items, String key, String value) {
        if (value == null || value.equals("all")) {
            return items;
        }
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.optString(key).toLowerCase().contains(value.toLowerCase())) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static List<JSONObject> list(JSONArray items) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        return list;
    }

    /** Sorted by the key, highest first, and cut to limit; a null key keeps the order. */
    private static List<JSONObject> top(List<JSONObject> items, String sortKey, int limit) {
        if (sortKey == null) {
            return items;
        }
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing((JSONObject item) -> item.optString(sortKey)).reversed());
        return sorted.subList(0, Math.min(limit, sorted.size()));
    }

    private static JSONArray movies(List<JSONObject> items, String sortKey, int limit) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : top(items, sortKey, limit)) {
            out.put(strings(m, "title", "overview", "genres", "imdb_rating", "actors", "director", "runtime", "release_date")
                    .put("watch", watch(m))
                    .put("thumbnail", thumbnail(m)));
        }
        return out;
    }

    private static JSONArray series(List<JSONObject> items, String sortKey, int limit) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : top(items, sortKey, limit)) {
            int episodes = 0;
            JSONArray seasons = s.getJSONArray("seasons");
            for (int i = 0; i < seasons.length(); i++) {
                episodes += seasons.getJSONObject(i).getJSONArray("episodes").length();
            }
            out.put(strings(s, "title", "overview", "genres", "imdb_rating", "release_date")
                    .put("vid", s.getInt("vid"))
                    .put("max_eps", episodes)
                    .put("vthumb", thumbnail(s)));
        }
        return out;
    }

    /** The seasons of a series, and the episodes of its last season. */
    private JSONObject seasonsAndEpisodes(String vid) throws JSONException {
        JSONObject serie = serie(vid);
        JSONArray seasons = serie.getJSONArray("seasons");
        JSONArray out = new JSONArray();
        for (int i = 0; i < seasons.length(); i++) {
            JSONObject season = seasons.getJSONObject(i);
            out.put(new JSONObject()
                    .put("name", season.getString("name"))
                    .put("overview", season.getString("overview"))
                    .put("season_number", season.getInt("season_number"))
                    .put("seas_id", season.getInt("seas_id"))
                    .put("video_id", serie.getInt("vid")));
        }
        return new JSONObject().put("seasons", out).put("eps", episodes(seasons.getJSONObject(seasons.length() - 1)));
    }

    private static JSONArray episodes(JSONObject season) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray episodes = season.getJSONArray("episodes");
        for (int i = 0; i < episodes.length(); i++) {
            JSONObject e = episodes.getJSONObject(i);
            out.put(new JSONObject()
                    .put("episode_number", i + 1)
                    .put("name", e.getString("name"))
                    .put("overview", e.isNull("overview") ? "null" : e.getString("overview"))
                    .put("thumbnail", e.isNull("poster") ? "null" : new JSONObject().put("thumbnail", e.getString("poster")).toString())
                    .put("season_id", season.getInt("seas_id"))
                    .put("watch", watch(e)));
        }
        return out;
    }

    private JSONObject serie(String vid) throws JSONException {
        return find(catalog.getJSONArray("series"), "vid", vid);
    }

    private JSONObject season(String vid, String sid) throws JSONException {
        return find(serie(vid).getJSONArray("seasons"), "seas_id", sid);
    }

    /** The item whose int under idKey is id. */
    private static JSONObject find(JSONArray items, String idKey, String id) throws JSONException {
        for (JSONObject item : list(items)) {
            if (String.valueOf(item.getInt(idKey)).equals(id)) {
                return item;
            }
        }
        throw new JSONException("no " + idKey + " " + id);
    }

    /** A new object with the item's strings under these keys. */
    private static JSONObject strings(JSONObject item, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, item.getString(key));
        }
        return out;
    }

    private static String watch(JSONObject item) throws JSONException {
        return new JSONObject().put("source", item.getString("source")).put("file_id", item.getString("file_id")).toString();
    }

    private static String thumbnail(JSONObject item) throws JSONException {
        return new JSONObject().put("thumbnail", item.getString("poster")).put("backdrop", item.getString("backdrop")).toString();
    }

    /** A new ticket for the file, with a random five-digit code that its captcha image shows. */
    private JSONObject captchaLink(String fileId) throws JSONException {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder ticket = new StringBuilder();
        for (byte b : bytes) {
            ticket.append(String.format("%02x", b));
        }
        String code = String.format("%05d", random.nextInt(100000));
        tickets.put(ticket.toString(), new String[]{String.valueOf(fileId), code});
        JSONObject result = new JSONObject()
                .put("ticket", ticket.toString())
                .put("captcha_url", "https://www.moviesite.example/captcha/" + ticket + ".png");
        return new JSONObject().put("captcha_link", new JSONObject().put("status", 200).put("result", result));
    }

    /** The file host's answer: the stream url when the answer is the code of the ticket of that file. */
    private JSONObject download(String host, Map<String, String> query) throws JSONException {
        String[] entry = tickets.get(String.valueOf(query.get("ticket")));
        if (entry == null || !entry[0].equals(query.get("file")) || !entry[1].equals(query.get("captcha_response"))) {
            return new JSONObject().put("status", 403).put("msg", "Captcha not solved");
        }
        tickets.remove(query.get("ticket"));
        String url = "https://" + host + "/stream/" + query.get("file") + ".mp4";
        return new JSONObject().put("status", 200).put("result", new JSONObject().put("url", url));
    }

    /** The code as digits of seven segments, black on white, so that no font is needed. */
    private static byte[] captchaImage(String code) throws IOException {
        // segments a to g of each digit, as bits of one int per digit
        int[] digits = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        // x, y, width, height of segments a to g in a 30 x 50 cell
        int[][] segments = {{4, 0, 22, 4}, {26, 4, 4, 21}, {26, 29, 4, 21}, {4, 50, 22, 4},
                {0, 29, 4, 21}, {0, 4, 4, 21}, {4, 25, 22, 4}};
        BufferedImage image = new BufferedImage(40 * code.length() + 10, 74, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int bits = digits[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(10 + 40 * i + segments[s][0], 10 + segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
