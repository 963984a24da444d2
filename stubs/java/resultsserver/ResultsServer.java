package resultsserver;

import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the app's results server (the endpoints of app.api.ApiService), for runs and tests
 * on this machine. It serves each country's draws, other and extra draws from DATA_DIR/<country>.json
 * (StorageResults' JSON shape, read on every request, etag = hash of the file), computes number
 * statistics from them, and keeps push devices with their settings, country choices and
 * subscriptions in memory. Errors: HTTP 400 (bad input) / 404 (unknown token, country, endpoint)
 * with {"status":"error","message":...}.
 *
 * Start:  mvn -B -q exec:java -Dexec.mainClass=resultsserver.ResultsServer -Dexec.args="8080 stubs/data"
 * App:    -Dresults.server=http://127.0.0.1:8080/
 * Tests:  new ResultsServer(0, dir).start(); getPort(); stop();
 */
public class ResultsServer {

    static class Switch {
        String name;
        String key;
        int active = 1;

        Switch(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    static class Device {
        String locale, country;
        boolean showAds, darkMode;
        int active = 1;
        List<Switch> results = new ArrayList<>();
        List<Switch> other = new ArrayList<>();
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path dataDir;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> countries = new HashMap<>();
    private final Map<String, Map<String, String>> subscriptions = new HashMap<>();

    public ResultsServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ResultsServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        new ResultsServer(port, dir).start();
        System.out.println("Results server on http://127.0.0.1:" + port + "/ serving " + dir.toAbsolutePath());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            Map<String, String> p = params(ex);
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            switch (route) {
                case "GET /results": reply = results(p); break;
                case "GET /statistics": reply = statistics(p); break;
                case "POST /push/register": reply = registerPush(p); break;
                case "GET /push/settings": reply = pushSettings(device(p)); break;
                case "POST /push/settings/update": reply = updateSetting(p); break;
                case "POST /country": reply = updateCountry(p); break;
                case "POST /subscription": reply = registerSubscription(p); break;
                default: throw new Fail(404, "unknown endpoint " + route);
            }
        } catch (Fail f) {
            code = f.code;
            reply = status("error");
            reply.addProperty("message", f.getMessage());
        } catch (Exception e) {
            code = 500;
            reply = status("error");
            reply.addProperty("message", e.toString());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- endpoints ----

    private JsonObject results(Map<String, String> p) throws Exception {
        String country = country(p);
        byte[] bytes = dataBytes(country);
        String etag = etag(bytes);
        boolean current = etag.equals(p.get("etag"));
        JsonObject reply = current ? new JsonObject()
                : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        reply.addProperty("status", current ? "not_modified" : "ok");
        reply.addProperty("country", country);
        reply.addProperty("etag", etag);
        return reply;
    }

    /** Times each asked number/star was drawn, and the prizes the line won per year. Empty stars: the extra number is matched against the numbers (Mark Six). */
    private JsonObject statistics(Map<String, String> p) throws Exception {
        List<Integer> numbers = ints(p.get("numbers"));
        List<Integer> stars = ints(p.get("stars"));
        if (numbers.isEmpty()) throw new Fail(400, "numbers missing");
        JsonArray draws = data(country(p)).getAsJsonArray("results");
        Map<Integer, Integer> numberTimes = new TreeMap<>(), starTimes = new TreeMap<>();
        numbers.forEach(n -> numberTimes.put(n, 0));
        stars.forEach(s -> starTimes.put(s, 0));
        Map<String, Double> won = new TreeMap<>(Comparator.reverseOrder());
        for (JsonElement e : draws) {
            JsonObject draw = e.getAsJsonObject();
            List<Integer> drawn = ints(draw.get("numbers").getAsString());
            List<Integer> drawnStars = ints(draw.get("stars").getAsString());
            int hits = count(numbers, drawn);
            int starHits = stars.isEmpty() ? count(numbers, drawnStars) : count(stars, drawnStars);
            double amount = 0;
            for (JsonElement t : draw.getAsJsonArray("prizes")) {
                JsonObject tier = t.getAsJsonObject();
                if (tier.get("numbers").getAsInt() == hits && tier.get("stars").getAsInt() == starHits)
                    amount = tier.get("prize").getAsDouble();
            }
            won.merge(draw.get("draw_date").getAsString().substring(0, 4), amount, Double::sum);
            drawn.forEach(n -> numberTimes.computeIfPresent(n, (k, v) -> v + 1));
            drawnStars.forEach(s -> starTimes.computeIfPresent(s, (k, v) -> v + 1));
        }
        JsonObject results = new JsonObject();
        results.add("drawn_numbers", infos(numberTimes));
        results.add("drawn_stars", infos(starTimes));
        JsonArray wonList = new JsonArray();
        won.forEach((period, amount) -> {
            JsonObject w = new JsonObject();
            w.addProperty("period", period);
            w.addProperty("amount", String.format(Locale.ROOT, "%.2f", amount));
            wonList.add(w);
        });
        results.add("won", wonList);
        JsonObject reply = status("ok");
        reply.add("results", results);
        return reply;
    }

    /** Creates the device on its first registration (every switch on), then keeps its details current. */
    private JsonObject registerPush(Map<String, String> p) throws Exception {
        String token = required(p, "token");
        boolean showAds = bool(p, "show_ads"), darkMode = bool(p, "dark_mode");
        Device d = devices.get(token);
        if (d == null) {
            d = new Device();
            d.results.add(new Switch("Latest results", "latest_results"));
            d.results.add(new Switch("My numbers", "my_numbers"));
            for (String day : drawDays(p.get("country"))) d.other.add(new Switch(null, day));
            devices.put(token, d);
        }
        d.locale = p.get("locale");
        d.country = p.get("country");
        d.showAds = showAds;
        d.darkMode = darkMode;
        return status("ok");
    }

    private JsonObject pushSettings(Device d) {
        JsonObject reply = status("ok");
        reply.addProperty("active", d.active);
        reply.add("results", gson.toJsonTree(d.results));
        reply.add("other", gson.toJsonTree(d.other));
        return reply;
    }

    /** key "all" is the master switch; any other key names a result or day switch. */
    private JsonObject updateSetting(Map<String, String> p) throws Exception {
        Device d = device(p);
        String key = required(p, "key");
        int active = bool(p, "active") ? 1 : 0;
        if (key.equals("all")) {
            d.active = active;
        } else {
            Switch s = find(d.results, key);
            if (s == null) s = find(d.other, key);
            if (s == null) throw new Fail(400, "unknown setting " + key);
            s.active = active;
        }
        if (p.get("locale") != null) d.locale = p.get("locale");
        if (p.get("country") != null) d.country = p.get("country");
        return status("ok");
    }

    /** Kept per device token, which is empty on a phone not yet registered for push. */
    private JsonObject updateCountry(Map<String, String> p) throws Exception {
        String country = country(p);
        dataBytes(country);
        String token = p.getOrDefault("token", "");
        countries.put(token, country);
        if (devices.containsKey(token)) devices.get(token).country = country;
        return status("ok");
    }

    private JsonObject registerSubscription(Map<String, String> p) throws Exception {
        required(p, "product_id");
        subscriptions.put(required(p, "purchase_token"), p);
        return status("ok");
    }

    // ---- helpers ----

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, form}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String required(Map<String, String> p, String key) throws Fail {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Fail(400, key + " missing");
        return value;
    }

    private static boolean bool(Map<String, String> p, String key) throws Fail {
        String value = required(p, key);
        if (!value.equals("true") && !value.equals("false")) throw new Fail(400, key + " must be true or false");
        return value.equals("true");
    }

    private static String country(Map<String, String> p) throws Fail {
        String country = required(p, "country");
        if (!country.matches("[a-z]{2}")) throw new Fail(400, "bad country " + country);
        return country;
    }

    private Device device(Map<String, String> p) throws Fail {
        Device d = devices.get(required(p, "token"));
        if (d == null) throw new Fail(404, "unknown token");
        return d;
    }

    private byte[] dataBytes(String country) throws Fail, IOException {
        Path file = dataDir.resolve(country + ".json");
        if (!Files.exists(file)) throw new Fail(404, "no results for country " + country);
        return Files.readAllBytes(file);
    }

    private JsonObject data(String country) throws Fail, IOException {
        return JsonParser.parseString(new String(dataBytes(country), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String etag(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.substring(0, 16);
    }

    /** The weekdays the country's draws fall on ("tuesday", ...), the keys of the day switches. */
    private Set<String> drawDays(String country) {
        Set<DayOfWeek> days = new TreeSet<>();
        try {
            for (JsonElement e : data(country).getAsJsonArray("results"))
                days.add(LocalDate.parse(e.getAsJsonObject().get("draw_date").getAsString()).getDayOfWeek());
        } catch (Exception e) {
            // no data for this country: no day switches
        }
        Set<String> keys = new LinkedHashSet<>();
        days.forEach(d -> keys.add(d.name().toLowerCase(Locale.ROOT)));
        return keys;
    }

    private static List<Integer> ints(String text) throws Fail {
        List<Integer> list = new ArrayList<>();
        if (text == null) return list;
        for (String part : text.trim().split("[\\s,]+")) {
            if (part.isEmpty()) continue;
            if (!part.matches("\\d{1,3}")) throw new Fail(400, "bad number " + part);
            list.add(Integer.parseInt(part));
        }
        return list;
    }

    private static int count(List<Integer> played, List<Integer> drawn) {
        int n = 0;
        for (Integer x : played) if (drawn.contains(x)) n++;
        return n;
    }

    private static JsonArray infos(Map<Integer, Integer> times) {
        JsonArray list = new JsonArray();
        times.forEach((number, count) -> {
            JsonObject o = new JsonObject();
            o.addProperty("number", String.valueOf(number));
            o.addProperty("times", String.valueOf(count));
            list.add(o);
        });
        return list;
    }

    private static Switch find(List<Switch> switches, String key) {
        for (Switch s : switches) if (s.key.equals(key)) return s;
        return null;
    }
}
