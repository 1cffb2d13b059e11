package themeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to (the theme API, the theme service and its CDN, the
 * geolocation service and the click tracker), which can't be had here. Plain JDK HTTP on
 * 127.0.0.1, a free port. The app reaches it through DevSettings' server URL: each default URL
 * https://HOST/PATH becomes SERVER/HOST/PATH, so the first path segment names the host and the
 * rest is the endpoint. The catalogue is the JSON files of the data folder (stubs/themeserver/data,
 * or the folder given as themeserver.data).
 *
 * Endpoints: api/keyboards, api/premium-keyboards, api/callscreens, api/wallpapers (query
 * shortname: the caller's own theme, left out; page: 1-based, 10 a page; notype[]: a type left
 * out), api/wallpapers/NAME (one wallpaper), POST api/top-recc-wallpapers (the wallpapers of the
 * posted uuids, in their order), api/vfx, json/ (the geolocation of the caller's address, from
 * geo.json), click.php?cnv_id= (a tracked click, kept in clicks()), NAME.zip (the folder
 * packages/NAME zipped, a leading "com.privolor.livewallpaper." left off), NAME.png (a one-colour
 * preview image, its colour from the name), anything else a file of the data folder's files/ tree.
 */
public class ThemeServer {

    static final int PAGE_SIZE = 10;

    private static ThemeServer shared;

    private final HttpServer server;
    private final Path data;
    private final List<String> clicks = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, List<String>>> requestHeaders = Collections.synchronizedList(new ArrayList<>());

    public ThemeServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * One server for the whole process, started on first use.
     */
    public static synchronized ThemeServer shared() throws IOException {
        if (shared == null) {
            shared = new ThemeServer(Paths.get(System.getProperty("themeserver.data", "stubs/themeserver/data")));
        }
        return shared;
    }

    /**
     * The base URL, with a trailing slash, that DevSettings' server URL takes.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    /**
     * The headers of each request served, oldest first: the server's access log.
     */
    public List<Map<String, List<String>>> requestHeaders() {
        return new ArrayList<>(requestHeaders);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            requestHeaders.add(new HashMap<>(exchange.getRequestHeaders()));
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/", 2);
            String endpoint = parts.length > 1 ? parts[1] : "";
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (endpoint.equals("api/keyboards") || endpoint.equals("api/premium-keyboards")
                    || endpoint.equals("api/callscreens") || endpoint.equals("api/wallpapers")) {
                String name = endpoint.substring(4);
                send(exchange, 200, page(list(name + ".json", query), query));
            } else if (endpoint.startsWith("api/wallpapers/")) {
                String shortname = endpoint.substring("api/wallpapers/".length());
                JsonObject found = null;
                for (JsonElement item : read("wallpapers.json").getAsJsonArray()) {
                    if (shortname.equals(field(item, "shortname"))) {
                        found = item.getAsJsonObject();
                    }
                }
                send(exchange, found == null ? 404 : 200, found == null ? "{}" : found.toString());
            } else if (endpoint.equals("api/top-recc-wallpapers") && "POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, recommended(exchange.getRequestBody(), query).toString());
            } else if (endpoint.equals("api/vfx")) {
                send(exchange, 200, read("vfx.json").toString());
            } else if (endpoint.equals("json/") || endpoint.equals("json")) {
                JsonObject geo = read("geo.json").getAsJsonObject();
                String address = exchange.getRemoteAddress().getAddress().getHostAddress();
                JsonElement location = geo.has(address) ? geo.get(address) : geo.get("default");
                send(exchange, 200, location.toString());
            } else if (endpoint.equals("click.php")) {
                clicks.add(query.get("cnv_id"));
                send(exchange, 200, "ok");
            } else if (endpoint.endsWith(".zip")) {
                String name = endpoint.substring(endpoint.lastIndexOf('/') + 1, endpoint.length() - 4)
                        .replace("com.privolor.livewallpaper.", "");
                sendZip(exchange, data.resolve("packages").resolve(name).normalize());
            } else if (endpoint.endsWith(".png")) {
                sendPng(exchange, endpoint);
            } else {
                sendFile(exchange, data.resolve("files").resolve(endpoint).normalize());
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            exchange.close();
        }
    }

    /**
     * The records of a list, less the caller's own theme and the type it asks to leave out.
     */
    private List<JsonElement> list(String file, Map<String, String> query) throws IOException {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : read(file).getAsJsonArray()) {
            String shortname = query.get("shortname");
            String notype = query.get("notype[]");
            if (shortname != null && shortname.equals(field(item, "shortname"))) {
                continue;
            }
            if (notype != null && notype.equals(field(item, "type"))) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    private static String page(List<JsonElement> items, Map<String, String> query) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        } catch (NumberFormatException ignored) {
            // an unreadable page is the first
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            out.add(items.get(i));
        }
        return out.toString();
    }

    private JsonArray recommended(InputStream body, Map<String, String> query) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String uuids = request.has("uuids") && !request.get("uuids").isJsonNull() ? request.get("uuids").getAsString() : "";
        List<JsonElement> candidates = list("wallpapers.json", query);
        JsonArray out = new JsonArray();
        for (String uuid : Arrays.asList(uuids.split(","))) {
            for (JsonElement item : candidates) {
                if (uuid.trim().equals(field(item, "uuid"))) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    private static String field(JsonElement item, String name) {
        JsonElement value = item.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private JsonElement read(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.resolve(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonElement.class);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private void sendZip(HttpExchange exchange, Path dir) throws IOException {
        if (!dir.startsWith(data.resolve("packages")) || !Files.isDirectory(dir)) {
            send(exchange, 404, "no such package");
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static void sendPng(HttpExchange exchange, String name) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!file.startsWith(data.resolve("files")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * JSON answers name the hosts' files as https://HOST/PATH: they are served here, as
     * SERVER/HOST/PATH.
     */
    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.replace("https://", url()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the server alone until stopped, printing its URL.
     */
    public static void main(String[] args) throws IOException {
        ThemeServer server = shared();
        System.out.println("theme server at " + server.url());
    }
}
