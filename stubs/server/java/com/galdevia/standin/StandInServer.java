package com.galdevia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend API server (STANDINS.md (c), API.md). Serves /api/v1/&lt;word&gt; on 127.0.0.1 with
 * the JDK's HTTP server and answers every API call with HTTP 200 and a JSON object carrying an int "code"; serves the
 * files outside the API (/static/, /files/, /apk/, /invite/) and 404 for anything else. The data and the work are in
 * {@link Store}, seeded at each start from stubs/data/seed.json (or the directory given by -Dstandin.data).
 * Logs every request line and every sent SMS code ("SMS phone code") to stdout.
 *
 * Start in-process: {@code StandInServer s = StandInServer.start(18088); ... s.stop();}
 * Standalone: {@code java com.galdevia.standin.StandInServer [port] [dataDir]} (default 18088, stubs/data).
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18088;
    private static final int MAX_BODY = 32 << 20;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private StandInServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(dataDir, "http://127.0.0.1:" + http.getAddress().getPort());
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("StandInServer listening on " + store.origin() + " (data " + dataDir.getAbsolutePath() + ")");
    }

    /** Starts on the port (0 = any free port) with the data directory of {@link #defaultDataDir()}. */
    public static StandInServer start(int port) { return start(port, defaultDataDir()); }

    public static StandInServer start(int port, File dataDir) {
        try {
            return new StandInServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** System property standin.data, else stubs/data under the working directory. */
    public static File defaultDataDir() {
        return new File(System.getProperty("standin.data", "stubs/data"));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String origin() { return store.origin(); }

    public int port() { return http.getAddress().getPort(); }

    public Store store() { return store; }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        StandInServer s = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/api/v1/")) {
                Map<String, Object> reply;
                try {
                    reply = api(ex, path.substring("/api/v1/".length()).replaceAll("/+$", ""));
                } catch (IllegalArgumentException | com.google.gson.JsonParseException e) {
                    reply = Store.fail(1, "bad request: " + e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Store.fail(1, "server error: " + e);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(HttpExchange ex, String word) throws IOException {
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String action = q.getOrDefault("action", "");
        boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
        switch (word + "/" + action) {
            case "home/init": return store.homeInit(q);
            case "home/more": return store.homeMore(q);
            case "home/courseaction": return store.courseAction(q);
            case "home/bindpushid": return store.bindPushId(q);
            case "top/init": return store.topInit(q);
            case "top/more": return store.topMore(q);
            case "mine/more": return store.mineMore(q);
            case "mine/sendmsg": return store.sendMsg(q);
            case "mine/login": return store.login(q);
            case "mine/bindphone": return store.bindPhone(q);
            case "mine/wxlogin": return store.wxLogin(q);
            case "mine/updateprofile": return store.updateProfile(q);
            case "mine/getrule": return store.getRule(q);
            case "mine/address_update": return store.addressUpdate(q);
            case "mine/address_list": return store.addressList(q);
            case "mine/add_rule": {
                if (!post) return Store.fail(1, "add_rule needs a POST with a JSON body");
                JsonElement body = JsonParser.parseString(new String(readBody(ex), StandardCharsets.UTF_8));
                if (!body.isJsonObject()) return Store.fail(1, "body must be a JSON object");
                return store.addRule(body.getAsJsonObject());
            }
            case "file/uploadfile": {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (!post || type == null || !type.toLowerCase().startsWith("multipart/form-data"))
                    return Store.fail(1, "uploadfile needs a multipart/form-data POST");
                Part file = Multipart.find(readBody(ex), type, "file");
                if (file == null) return Store.fail(1, "no part named file");
                return store.storeUpload(file.filename, file.bytes);
            }
            case "meet/init": return store.meetInit(q);
            case "meet/queryuinfo": return store.queryUinfo(q);
            case "meet/event": case "meet/eventMultiUser": case "meet/duration": return store.meetRecord(action, q);
            case "pay/pay": return store.pay(q);
            case "pay/query": return store.query(q);
            default:
                if (word.equals("places")) return store.places();
                return Store.fail(1, "unknown action '" + action + "' for '" + word + "'");
        }
    }

    /** Splits on '&', skips empty pairs, decodes; a key given twice keeps its last value (API.md §1). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = in.readNBytes(MAX_BODY + 1);
            if (b.length > MAX_BODY) throw new IllegalArgumentException("body too large");
            return b;
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/", -1);
        String name = p.length == 3 ? p[2] : "";
        byte[] body = null;
        String type = "application/octet-stream";
        if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
            switch (p[1]) {
                case "static": case "apk": {
                    File f = new File(store.dataDir(), p[1] + "/" + name);
                    if (f.isFile()) body = Files.readAllBytes(f.toPath());
                    break;
                }
                case "files": body = store.upload(name); break;
                case "invite":
                    // Stub behaviour: any name that passes the pattern gets this generated
                    // one-paragraph page with HTTP 200. The name is never looked up among orders
                    // or courses, so an invitation that does not exist is still served.
                    body = ("<!doctype html><html><head><meta charset=\"utf-8\"><title>Invitation</title></head>"
                            + "<body><p>Invitation " + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                    break;
                default: break;
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (name.endsWith(".png")) type = "image/png";
        else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) type = "image/jpeg";
        else if (name.endsWith(".apk")) type = "application/vnd.android.package-archive";
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---------------------------------------------------------------- multipart/form-data

    static final class Part {
        String name, filename;
        byte[] bytes;
    }

    static final class Multipart {
        /** The first part with the given form name, or null. Boundary from the content type. */
        static Part find(byte[] body, String contentType, String wanted) {
            String boundary = null;
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase().startsWith("boundary=")) boundary = param.substring(9).replace("\"", "");
            }
            if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("no multipart boundary");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null; // closing
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) return null;
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
                if (next < 0) return null;
                Part part = new Part();
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                    part.name = dispositionParam(line, "name");
                    part.filename = dispositionParam(line, "filename");
                }
                if (wanted.equals(part.name)) {
                    part.bytes = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
                    return part;
                }
                pos = next + 2;
            }
            return null;
        }

        private static String dispositionParam(String line, String key) {
            for (String param : line.substring(line.indexOf(':') + 1).split(";")) {
                param = param.trim();
                int i = param.indexOf('=');
                if (i > 0 && param.substring(0, i).trim().equalsIgnoreCase(key)) {
                    String v = param.substring(i + 1).trim();
                    return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
