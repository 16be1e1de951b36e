/*
 * Local stand-in for the outside services the app calls (no network here). Requests arrive as
 * /<host>/<path>?<query> through HttpUtils' ralvera.services setting and are answered by
 * computing the reply from the request:
 *  - map tiles (any tile host): a PNG drawn for its own z/x/y;
 *  - geocoding and Nominatim search: matches from the place list places.csv beside this file;
 *  - Open-Meteo elevation, OpenTopoData and SRTM .hgt.gz tiles: elevations of one terrain function;
 *  - the licence server: refuses every request (404 NOT_FOUND), always.
 * Runs on the JDK's own HTTP server on a loopback port; it is not part of the Android app.
 */
package localservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class LocalServices {
    public final HttpServer server;
    private final List<String[]> places = new ArrayList<>();

    /* Starts on a free loopback port and points the app's requests at it. */
    public static LocalServices start() throws IOException {
        LocalServices services = new LocalServices();
        System.setProperty("ralvera.services", "http://127.0.0.1:" + services.server.getAddress().getPort());
        return services;
    }

    private LocalServices() throws IOException {
        File list = new File("stubs/localservices/places.csv");
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) if (!line.isBlank()) places.add(line.split(",", -1));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ralvera.services");
    }

    /* The terrain every elevation source answers from: smooth hills in metres. */
    public static double terrain(double lat, double lon) {
        return 400 + 150 * Math.sin(Math.toRadians(lat) * 900) * Math.cos(Math.toRadians(lon) * 700) + 30 * Math.sin(Math.toRadians(lat + lon) * 5000);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = path.length() > 1 ? path.substring(1).split("/")[0] : "";
        String rest = path.substring(Math.min(path.length(), host.length() + 1));
        try {
            if (host.startsWith("api.keygen.sh")) send(ex, 404, "application/vnd.api+json", "{\"errors\":[{\"title\":\"Not found\",\"code\":\"NOT_FOUND\"}]}");
            else if (host.startsWith("geocoding-api.open-meteo.com")) send(ex, 200, "application/json", geocode(q.getOrDefault("name", "")));
            else if (host.startsWith("nominatim.openstreetmap.org")) send(ex, 200, "application/json", nominatim(q.getOrDefault("q", "")));
            else if (host.startsWith("api.open-meteo.com")) send(ex, 200, "application/json", openMeteo(q));
            else if (host.startsWith("api.opentopodata.org")) send(ex, 200, "application/json", openTopo(q.getOrDefault("locations", "")));
            else if (rest.contains("/skadi/")) sendBytes(ex, 200, "application/gzip", srtm(rest));
            else sendBytes(ex, 200, "image/png", tile(rest, q));
        } catch (RuntimeException e) {
            // Missing or unparsable parameters give 404 here, where Open-Meteo answers them with
            // 400 and a reason.
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String esc(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

    private List<String[]> matches(String name) {
        List<String[]> out = new ArrayList<>();
        String n = name.trim().toLowerCase(Locale.ROOT);
        for (String[] p : places) if (!n.isEmpty() && p[0].toLowerCase(Locale.ROOT).startsWith(n)) out.add(p);
        return out;
    }

    private String geocode(String name) {
        StringBuilder s = new StringBuilder("{\"results\":[");
        // Returns every prefix match and ignores any count parameter, which Open-Meteo's geocoding
        // applies, 10 by default.
        List<String[]> found = matches(name);
        for (int i = 0; i < found.size(); i++) {
            String[] p = found.get(i);
            s.append(i > 0 ? "," : "").append(String.format(Locale.US, "{\"name\":\"%s\",\"admin1\":\"%s\",\"country\":\"%s\",\"latitude\":%s,\"longitude\":%s,\"feature_code\":\"%s\"}", esc(p[0]), esc(p[1]), esc(p[2]), p[3], p[4], p[5]));
        }
        return found.isEmpty() ? "{\"generationtime_ms\":0.1}" : s.append("]}").toString();
    }

    private String nominatim(String text) {
        StringBuilder s = new StringBuilder("[");
        List<String[]> found = matches(text.split(",")[0]);
        // At most five results, with any limit parameter ignored; Nominatim's search honours
        // limit, 10 by default.
        for (int i = 0; i < found.size() && i < 5; i++) {
            String[] p = found.get(i);
            s.append(i > 0 ? "," : "").append(String.format(Locale.US, "{\"lat\":\"%s\",\"lon\":\"%s\",\"display_name\":\"%s\"}", p[3], p[4], esc(String.join(", ", p[0], p[1], p[2]))));
        }
        return s.append("]").toString();
    }

    private String openMeteo(Map<String, String> q) {
        String[] lats = q.get("latitude").split(","), lons = q.get("longitude").split(",");
        if (lats.length != lons.length) throw new IllegalArgumentException();
        StringBuilder s = new StringBuilder("{\"elevation\":[");
        for (int i = 0; i < lats.length; i++) s.append(i > 0 ? "," : "").append(String.format(Locale.US, "%.1f", terrain(Double.parseDouble(lats[i]), Double.parseDouble(lons[i]))));
        return s.append("]}").toString();
    }

    private String openTopo(String locations) {
        StringBuilder s = new StringBuilder("{\"status\":\"OK\",\"results\":[");
        String[] points = locations.split("\\|");
        for (int i = 0; i < points.length; i++) {
            String[] ll = points[i].split(",");
            // Each result holds only the elevation, where OpenTopoData's results also give
            // location and dataset.
            s.append(i > 0 ? "," : "").append(String.format(Locale.US, "{\"elevation\":%.2f}", terrain(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))));
        }
        return s.append("]}").toString();
    }

    /* A 1201 x 1201 one-degree tile, rows from north to south, big-endian 16-bit metres, gzipped. */
    private static byte[] srtm(String rest) throws IOException {
        String name = rest.substring(rest.lastIndexOf('/') + 1).replace(".hgt.gz", "");
        int lat = Integer.parseInt(name.substring(1, 3)) * (name.charAt(0) == 'S' ? -1 : 1);
        int lon = Integer.parseInt(name.substring(4, 7)) * (name.charAt(3) == 'W' ? -1 : 1);
        int side = 1201;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            for (int r = 0; r < side; r++) for (int c = 0; c < side; c++) {
                out.writeShort((int) Math.round(terrain(lat + 1 - r / (side - 1.0), lon + c / (side - 1.0))));
            }
        }
        return bytes.toByteArray();
    }

    /* A 256 px tile coloured and labelled by its own z/x/y. */
    private static byte[] tile(String rest, Map<String, String> q) throws IOException {
        int z, x, y;
        // A tile address may also carry its values in the last path segment (.../vt/lyrs=y&x=..&y=..&z=..).
        if (!q.containsKey("z")) q = query(rest.substring(rest.lastIndexOf('/') + 1));
        if (q.containsKey("z")) {
            z = Integer.parseInt(q.get("z")); x = Integer.parseInt(q.get("x")); y = Integer.parseInt(q.get("y"));
        } else {
            String[] parts = rest.replace(".png", "").split("/");
            int n = parts.length;
            z = Integer.parseInt(parts[n - 3]);
            boolean yFirst = rest.contains("/tile/");
            x = Integer.parseInt(parts[yFirst ? n - 1 : n - 2]);
            y = Integer.parseInt(parts[yFirst ? n - 2 : n - 1]);
        }
        if (z < 0 || x < 0 || y < 0 || x >= (1 << z) || y >= (1 << z)) throw new IllegalArgumentException();
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(((x * 31 + y * 17 + z * 7) % 360) / 360f, 0.35f, 0.55f));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, 255, 255);
        g.drawString(z + "/" + x + "/" + y, 10, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
