/* Replacement for the app's server (not the real one): a small in-memory JSON server on 127.0.0.1 for tests, the start run and running alone. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The app posts a form with {@code _apiname} and its parameters to {@link #apiUrl()}; each name maps
 * to an {@link Op} in {@code ops}. Replies are {@code {"code":200,"msg":"…","data":…}}; an Op fails by
 * throwing {@link Fail} (104 = login missing or expired). Data comes from the JSON files in
 * {@code stubs/server/data/} (each file by its name, "http://HOST" replaced by this server's address,
 * "DAY+n" / "DAY-n" by the date n days from the day it starts, yyyy-MM-dd) and stays in memory. {@code /img/*} gives a placeholder PNG, {@code /page/*} a short HTML page, and
 * {@code /upload} takes and serves back files posted with the form of {@code sys.upload.policy}.
 */
public class Server {

    public static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern DAY = Pattern.compile("DAY([+-][0-9]+)");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");

    /** One operation: reads the request and returns the reply's data, or throws Fail. */
    public interface Op {
        Object run(Req r);
    }

    /** A failure reply; any code but 200. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The parameters of one call, with the checks operations share. */
    public class Req {
        public final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        /** The parameter, "" when not sent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Fails unless each named parameter is sent and not blank. */
        public void need(String... names) {
            for (String name : names) {
                if (get(name).trim().isEmpty()) {
                    throw new Fail(400, "缺少参数 " + name);
                }
            }
        }

        /** The page asked for, from 1. */
        public int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The user of the token in mtoken; 104 when it is missing or unknown. */
        public JsonObject user() {
            JsonObject user = tokens.get(get("mtoken"));
            if (user == null) {
                throw new Fail(104, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    private final HttpServer http;
    private final String host;
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Op> ops = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] placeholder;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        File[] jsons = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (jsons == null) {
            throw new IOException("no data directory " + dir.getAbsolutePath());
        }
        for (File f : jsons) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            Matcher day = DAY.matcher(text.replace("http://HOST", host));
            StringBuffer dated = new StringBuffer();
            while (day.find()) {
                day.appendReplacement(dated, LocalDate.now().plusDays(Integer.parseInt(day.group(1))).toString());
            }
            data.put(f.getName().replace(".json", ""), new JsonParser().parse(day.appendTail(dated).toString()));
        }
        placeholder = png(120, 120, 0xB0C4DE);

        ops.put("user.public.login", this::login);
        ops.put("user.index.main", this::userMain);
        ops.put("sys.upload.policy", this::uploadPolicy);
        HomeOps.register(this);
        AccountOps.register(this);
        AppointOps.register(this);
        MallOps.register(this);
        ResearchOps.register(this);
        HospitalOps.register(this);
        CellbankOps.register(this);
        BookingOps.register(this);
        AllianceOps.register(this);

        http.createContext("/api", this::api);
        http.createContext("/img/", ex -> send(ex, 200, "image/png", placeholder));
        http.createContext("/page/", this::page);
        http.createContext("/upload", this::upload);
        http.start();
    }

    /** Adds an operation; each area's ops class registers its own from the constructor. */
    public void op(String name, Op op) {
        ops.put(name, op);
    }

    /** Starts a server on the port (0 = any free one). */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", what "http://HOST" in the data becomes. */
    public String host() {
        return host;
    }

    /** The one address the app posts to. */
    public String apiUrl() {
        return host + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every token, so calls that need a user answer 104 until the next login. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The list held under a data file's name (e.g. "users"). */
    public JsonArray list(String name) {
        return data.get(name).getAsJsonArray();
    }

    /** The object held under a data file's name (e.g. "account"). */
    public JsonObject object(String name) {
        return data.get(name).getAsJsonObject();
    }

    /** The address an uploaded file's key is served at. */
    public String fileUrl(String key) {
        return host + "/upload/" + key;
    }

    // ---- helpers for operations ----

    /** Page {@code page} (from 1) of the list, PAGE_SIZE a page, [] past the end. */
    public static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The items whose {@code key} equals {@code filter}; "" or "0" means no filter. */
    public static JsonArray where(JsonArray all, String key, String filter) {
        if (filter == null || filter.isEmpty() || filter.equals("0")) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (filter.equals(str(e.getAsJsonObject(), key))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The item with this "id"; fails on an unknown id. */
    public static JsonObject byId(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "未找到 " + id);
    }

    /** The string value of a key, "" when absent. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    // ---- operations ----

    private Object login(Req r) {
        r.need("mobile", "password");
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "mobile").equals(r.get("mobile")) && str(user, "password").equals(r.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                JsonObject out = new JsonObject();
                out.addProperty("mtoken", token);
                return out;
            }
        }
        throw new Fail(400, "手机号或密码错误");
    }

    private Object userMain(Req r) {
        JsonObject user = r.user();
        JsonObject out = object("account").deepCopy();
        out.add("userinfo", user.get("userinfo"));
        out.add("applyinfo", user.get("applyinfo"));
        return out;
    }

    private Object uploadPolicy(Req r) {
        r.user();
        JsonObject out = new JsonObject();
        out.addProperty("dir", "u/" + UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("host", host + "/upload");
        return out;
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        String name = params.get("_apiname");
        JsonObject reply = new JsonObject();
        synchronized (this) {
            try {
                Op op = ops.get(name);
                if (op == null) {
                    throw new Fail(404, "未知接口 " + name);
                }
                Object result = op.run(new Req(params));
                reply.addProperty("code", 200);
                reply.addProperty("msg", "成功");
                reply.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.addProperty("code", 500);
                reply.addProperty("msg", "服务器错误 " + e);
            }
        }
        System.out.println("[stubserver] " + name + " -> " + reply.get("code"));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3><p>Page served by the server replacement.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("POST")) {
            Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
            if (parts.get("key") == null || parts.get("file") == null) {
                send(ex, 400, "text/plain", "key and file are required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = new String(parts.get("key"), StandardCharsets.UTF_8);
            synchronized (this) {
                files.put(key, parts.get("file"));
            }
            System.out.println("[stubserver] upload " + key);
            send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = ex.getRequestURI().getPath().replaceFirst("^/upload/?", "");
        byte[] file;
        synchronized (this) {
            file = files.get(key);
        }
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(key);
            send(ex, 200, type == null ? "application/octet-stream" : type, file);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        if (s == null) {
            return out;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher m = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** Runs the server alone: {@code Server [port]} (default 8765). */
    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("[stubserver] serving " + server.apiUrl() + " (data: "
                + System.getProperty("stubserver.data", "stubs/server/data") + ")");
    }
}
