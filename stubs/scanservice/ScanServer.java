// A stand-in for the remote app-scanning HTTP service that the Android app calls.
// It listens on loopback (127.0.0.1) only, keeps all state in memory, and is NOT the real service:
// its "scan" is a small structural check of the uploaded archive done with java.util.zip.
// Run: java stubs/scanservice/ScanServer.java PORT   (prints http://127.0.0.1:PORT/v1.0/)
package scanservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.*;

public class ScanServer {
    private static final String PREFIX = "/v1.0/";
    private static final int MAX_BODY = 256 * 1024 * 1024;
    private static final Pattern BOUNDARY = Pattern.compile("(?i);\\s*boundary\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]+))");
    private static final Pattern PARAM = Pattern.compile(";\\s*([\\w*-]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))");
    private static final Pattern EXTRA_DEX = Pattern.compile("classes([2-9]|[1-9]\\d+)\\.dex");

    record User(String name, String email, String deviceId, String appKey, String apiSecret) {}
    record Upload(String id, String digest, byte[] bytes, String appName) {}
    record Scan(String id, String uploadId, String digest, String status, int score, List<String> reasons) {}
    record Analysis(int score, List<String> reasons) {}

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, User> users = new ConcurrentHashMap<>();          // api_key -> user
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();      // upload_id -> upload
    private final Map<String, String> uploadByDigest = new ConcurrentHashMap<>(); // digest -> upload_id
    private final Map<String, Scan> scans = new ConcurrentHashMap<>();          // scan_id -> scan
    private final Map<String, String> scanByDigest = new ConcurrentHashMap<>();   // digest -> scan_id
    private final Set<String> reports = ConcurrentHashMap.newKeySet();          // token, package, version

    private ScanServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the service on 127.0.0.1:port; port 0 picks a free port. */
    public static ScanServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "scan-service");
            t.setDaemon(true);
            return t;
        });
        ScanServer s = new ScanServer(http, pool);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1 || !args[0].matches("\\d{1,5}")) {
            System.err.println("usage: java stubs/scanservice/ScanServer.java PORT");
            System.exit(2);
        }
        ScanServer s = start(Integer.parseInt(args[0]));
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String json;
        try {
            json = route(ex);
        } catch (Exception e) {
            json = reply(500, "Internal error: " + e, "");
        }
        byte[] out = json.getBytes(StandardCharsets.US_ASCII); // jsonString() escapes everything non-ASCII
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (!path.startsWith(PREFIX)) return reply(404, "Unknown path: " + path, "");
        String p = path.substring(PREFIX.length());
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("fetch-app-report/")) return reportByScanId(p.substring("fetch-app-report/".length()));
        if (p.equals("upload/new")) return upload(ex);

        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        if (q == null) return reply(400, "Malformed query string", "");
        switch (p) {
            case "user/create": return createUser(q);
            case "scan/start", "scan/status", "fetch-app-report", "user/report-app": break;
            default: return reply(404, "Unknown path: " + path, "");
        }
        if (!users.containsKey(q.getOrDefault("access_token", ""))) return reply(401, "Invalid access token", "");
        switch (p) {
            case "scan/start": return startScan(q);
            case "scan/status": return scanStatus(q);
            case "fetch-app-report": return reportByDigest(q);
            default: return reportApp(q);
        }
    }

    // ---- endpoints ----

    private String createUser(Map<String, String> q) {
        List<String> missing = new ArrayList<>();
        for (String f : List.of("name", "email", "device_id", "selviza_app_key")) {
            if (q.getOrDefault(f, "").isEmpty()) missing.add(f);
        }
        if (!missing.isEmpty()) return reply(400, "Missing field: " + String.join(", ", missing), "");
        String apiKey = newId();
        String apiSecret = newId() + newId();
        users.put(apiKey, new User(q.get("name"), q.get("email"), q.get("device_id"), q.get("selviza_app_key"), apiSecret));
        return reply(206, "User created", field("api_key", apiKey) + field("api_secret", apiSecret));
    }

    private String upload(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) return reply(400, "upload/new/ expects a multipart POST", "");
        String boundary = boundary(ex.getRequestHeaders().getFirst("Content-Type"));
        if (boundary == null) return reply(400, "Expected multipart/form-data with a boundary", "");
        byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
        if (body.length > MAX_BODY) return reply(413, "Upload too large", "");
        Map<String, byte[]> parts = parseMultipart(body, boundary);
        if (parts == null) return reply(400, "Malformed multipart body", "");
        if (!users.containsKey(text(parts.get("access_token")))) return reply(401, "Invalid access token", "");

        String appName = text(parts.get("app_name"));
        if (appName.isEmpty()) return reply(400, "Missing field: app_name", "");
        byte[] app = parts.get("app");
        if (app != null) {
            String digest = sha256(app);
            String id = newId();
            uploads.put(id, new Upload(id, digest, app, appName));
            uploadByDigest.put(digest, id);
            return reply(203, "Upload successful", field("upload_id", id) + field("app_digest", digest));
        }
        String digest = text(parts.get("app_digest")).trim().toLowerCase(Locale.ROOT);
        if (digest.isEmpty()) return reply(400, "Missing field: app or app_digest", "");
        String existing = uploadByDigest.get(digest);
        if (existing != null) return reply(205, "App already uploaded", field("upload_id", existing));
        return reply(146, "App not uploaded, please upload the app", "");
    }

    private String startScan(Map<String, String> q) {
        String uploadId = q.getOrDefault("upload_id", "");
        if (uploadId.isEmpty()) return reply(400, "Missing field: upload_id", "");
        Upload u = uploads.get(uploadId);
        if (u == null) return reply(404, "Unknown upload", "");
        Analysis a = analyse(u.bytes());
        Scan s = new Scan(newId(), u.id(), u.digest(), "finished", a.score(), a.reasons());
        scans.put(s.id(), s);
        scanByDigest.put(s.digest(), s.id());
        return reply(204, "Scan started", field("scan_id", s.id()));
    }

    private String scanStatus(Map<String, String> q) {
        Scan s = scans.get(q.getOrDefault("scan_id", ""));
        if (s == null) return reply(404, "Unknown scan", "");
        return reply(207, "Scan status", field("scan_status", s.status()));
    }

    private String reportByDigest(Map<String, String> q) {
        String digest = q.getOrDefault("app_digest", "").trim().toLowerCase(Locale.ROOT);
        if (digest.isEmpty()) return reply(400, "Missing field: app_digest", "");
        String scanId = scanByDigest.get(digest);
        Scan s = scanId == null ? null : scans.get(scanId);
        if (s == null || !"finished".equals(s.status())) return reply(214, "No report for this app", "");
        return reply(213, "Report found", ",\"result\":" + result(s));
    }

    private String reportByScanId(String scanId) {
        Scan s = scans.get(scanId);
        if (s == null || !"finished".equals(s.status())) return reply(404, "Unknown scan", "");
        return "{\"result\":" + result(s) + ",\"meta\":{\"code\":213},\"response\":{\"message\":\"Report found\"}}";
    }

    private String reportApp(Map<String, String> q) {
        String pkg = q.getOrDefault("package_name", "");
        String version = q.getOrDefault("package_version", "");
        if (pkg.isEmpty() || version.isEmpty()) {
            return reply(400, "Missing field: " + (pkg.isEmpty() ? "package_name" : "package_version"), "");
        }
        if (reports.add(q.get("access_token") + '\0' + pkg + '\0' + version)) return reply(212, "App reported", "");
        return reply(405, "App already reported", "");
    }

    // ---- analysis ----

    static Analysis analyse(byte[] apk) {
        TreeSet<String> names = new TreeSet<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(apk))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (!e.isDirectory()) names.add(e.getName()); // reading on to the next entry checks the CRC
            }
        } catch (IOException | IllegalArgumentException e) {
            names.clear();
        }
        if (names.isEmpty()) return new Analysis(0, List.of("File is not a valid APK archive"));

        List<String> reasons = new ArrayList<>();
        int penalty = 0;
        if (!names.contains("AndroidManifest.xml")) { reasons.add("APK has no AndroidManifest.xml"); penalty += 30; }
        if (!names.contains("classes.dex")) { reasons.add("APK has no classes.dex"); penalty += 10; }
        long extraDex = names.stream().filter(n -> EXTRA_DEX.matcher(n).matches()).count();
        if (extraDex > 0) {
            reasons.add("APK contains " + extraDex + " extra dex files");
            penalty += (int) Math.min(15, 5 * extraDex);
        }
        long libs = names.stream().filter(n -> n.startsWith("lib/") && lower(n).endsWith(".so")).count();
        if (libs > 0) { reasons.add("APK bundles " + libs + " native libraries"); penalty += 10; }
        boolean sigFile = names.stream().anyMatch(n -> inMetaInf(n, ".sf"));
        boolean sigBlock = names.stream().anyMatch(n -> inMetaInf(n, ".rsa") || inMetaInf(n, ".dsa") || inMetaInf(n, ".ec"));
        if (!(sigFile && sigBlock)) { reasons.add("APK is not signed"); penalty += 40; }
        List<String> embedded = names.stream().filter(ScanServer::isEmbeddedCode).toList();
        for (String n : embedded) reasons.add("APK carries embedded code: " + n);
        penalty += Math.min(20, 10 * embedded.size());
        return new Analysis(Math.max(0, Math.min(100, 100 - penalty)), List.copyOf(reasons));
    }

    private static boolean inMetaInf(String name, String ext) {
        return name.startsWith("META-INF/") && name.indexOf('/', 9) < 0
                && name.length() > 9 + ext.length() && lower(name).endsWith(ext);
    }

    private static boolean isEmbeddedCode(String name) {
        String n = lower(name);
        boolean code = n.endsWith(".jar") || n.endsWith(".apk") || n.endsWith(".dex");
        return code && !name.equals("classes.dex") && !EXTRA_DEX.matcher(name).matches();
    }

    // ---- parsing helpers ----

    /** Parses a form-encoded query ('+' is space); the first value of a repeated key wins; null if malformed. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                q.putIfAbsent(k, v);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return q;
    }

    static String boundary(String contentType) {
        if (contentType == null || !lower(contentType.trim()).startsWith("multipart/form-data")) return null;
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return null;
        String b = m.group(1) != null ? m.group(1) : m.group(2);
        return b.isEmpty() ? null : b;
    }

    /** Splits a multipart/form-data body into name -> raw bytes (first part of a name wins); null if malformed. */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        byte[] blank = {'\r', '\n', '\r', '\n'};
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return null;
        while (true) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return parts; // closing delimiter
            int lineEnd = indexOf(body, crlf, pos);
            int headEnd = lineEnd < 0 ? -1 : indexOf(body, blank, lineEnd);
            if (headEnd < 0) return null;
            String headers = headEnd <= lineEnd ? ""
                    : new String(body, lineEnd + 2, headEnd - lineEnd - 2, StandardCharsets.UTF_8);
            int start = headEnd + 4;
            int end = indexOf(body, next, start);
            if (end < 0) return null;
            String name = partName(headers);
            if (name != null) parts.putIfAbsent(name, Arrays.copyOfRange(body, start, end));
            pos = end + 2;
        }
    }

    private static String partName(String headers) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0 || !lower(line.substring(0, colon).trim()).equals("content-disposition")) continue;
            Matcher m = PARAM.matcher(line.substring(colon + 1));
            while (m.find()) {
                if (!lower(m.group(1)).equals("name")) continue;
                return m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- small utilities ----

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }

    private static String lower(String s) { return s.toLowerCase(Locale.ROOT); }

    private static String newId() { return UUID.randomUUID().toString().replace("-", ""); }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON output ----

    private static String result(Scan s) {
        String reasons = s.reasons().stream().map(ScanServer::jsonString).collect(Collectors.joining(","));
        return "{\"vigilScore\":{\"masterScore\":" + jsonString(String.valueOf(s.score())) + "},\"reasons\":[" + reasons + "]}";
    }

    private static String reply(int code, String message, String extraFields) {
        return "{\"meta\":{\"code\":" + code + "},\"response\":{\"message\":" + jsonString(message) + extraFields + "}}";
    }

    private static String field(String key, String value) { return "," + jsonString(key) + ":" + jsonString(value); }

    /** JSON string literal; control and non-ASCII characters become \\uXXXX so the body is plain ASCII. */
    static String jsonString(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
