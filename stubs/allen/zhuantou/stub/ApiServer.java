package allen.zhuantou.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's REST backend, which can't be had: the server behind ApiClient's service
 * (Constants.BASE_URL). A JDK HttpServer on 127.0.0.1 answers each service method's
 * POST /api/&lt;path&gt; with form fields (UTF-8) by {"res": "1"|"0", "data": ...}, working
 * on an in-memory copy of stubs/data.json (writes change only the copy), and GET /files/&lt;name&gt;
 * from stubs/files/ (lesson pictures, campus icon, the upgrade APK), GET /offline/&lt;roomId&gt;.zip (offline
 * playback packages, see {@link #handleOffline}). Values in the data file that
 * start with "/files/" are sent as full URLs on this server.
 * Start it in-process with {@link #start(int)} and {@link #stop()}, or alone with {@link #main}.
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 8360;

    private final HttpServer mServer;
    private final File mDir;
    private final String mBase;
    private final JsonObject mData;
    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private ApiServer(int port, File dir) throws IOException {
        mDir = dir;
        Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), "UTF-8");
        try {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mServer.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleApi(exchange);
            }
        });
        mServer.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleFile(exchange);
            }
        });
        mServer.createContext("/offline/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleOffline(exchange);
            }
        });
        mServer.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) over stubs/data.json. */
    public static ApiServer start(int port) throws IOException {
        return start(port, new File("stubs"));
    }

    /** Starts the server over dir/data.json and dir/files/. */
    public static ApiServer start(int port, File dir) throws IOException {
        return new ApiServer(port, dir);
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The API's base URL, e.g. "http://127.0.0.1:8360/api/" (the app's Constants.BASE_URL form). */
    public String getBaseUrl() {
        return mBase + "/api/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer server = start(port);
        System.out.println("stub API server on " + server.getBaseUrl());
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> p = readForm(exchange);
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            reply = answer(path, p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(reply).getBytes("UTF-8"));
        }
    }

    /** One contract method per path; null for an unknown path. */
    private synchronized JsonObject answer(String path, Map<String, String> p) {
        JsonObject user = userOf(p.get("session"));
        if ("lesson/home".equals(path)) {
            return list(filter(array("lessons"), "lesson_type", p.get("type"), "campus_id", p.get("campus_id")));
        } else if ("lesson/mine".equals(path)) {
            if (user == null) {
                return fail(null);
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement id : user.getAsJsonArray("lessons")) {
                mine.addAll(filter(array("lessons"), "lesson_id", id.getAsString(), null, null));
            }
            return list(mine);
        } else if ("campus/list".equals(path)) {
            return list(filter(array("campuses"), "camp_type", p.get("type"), null, null));
        } else if ("lesson/catalog".equals(path)) {
            return list(periodsOf(p.get("lesson_id"), null));
        } else if ("period/live".equals(path)) {
            return list(periodsOf(p.get("lesson_id"), "live"));
        } else if ("period/replay".equals(path)) {
            return list(periodsOf(p.get("lesson_id"), "replay"));
        } else if ("comment/period".equals(path)) {
            return list(commentsOf(filter(array("periods"), "period_id", p.get("period_id"), null, null)));
        } else if ("comment/lesson".equals(path)) {
            return list(commentsOf(periodsOf(p.get("lesson_id"), null)));
        } else if ("period/playurl".equals(path)) {
            if (user == null) {
                return fail("请先登录");
            }
            JsonObject period = period(p.get("period_id"));
            if (period == null || !str(period, "lesson_id").equals(p.get("lesson_id"))) {
                return fail("场次不存在");
            }
            return ok(mBase + "/play/" + p.get("lesson_id") + "/" + str(period, "period_liveid"));
        } else if ("user/login".equals(path)) {
            return login(p.get("user_name"), p.get("pwd"));
        } else if ("user/nickname".equals(path)) {
            if (user == null) {
                return fail("请先登录");
            }
            if (isEmpty(p.get("nick_name"))) {
                return fail("昵称不能为空");
            }
            user.addProperty("user_name", p.get("nick_name"));
            return ok("昵称修改成功");
        } else if ("user/pwd".equals(path)) {
            if (user == null) {
                return fail("请先登录");
            }
            if (!str(user, "pwd").equals(p.get("old_pwd"))) {
                return fail("原密码错误");
            }
            if (isEmpty(p.get("new_pwd"))) {
                return fail("新密码不能为空");
            }
            user.addProperty("pwd", p.get("new_pwd"));
            return ok("密码修改成功");
        } else if ("user/express".equals(path)) {
            JsonObject express = new JsonObject();
            express.add("address", user == null ? JsonNull.INSTANCE : user.get("address"));
            return user == null ? fail(express) : ok(express);
        } else if ("user/express/set".equals(path)) {
            if (user == null) {
                return fail(msg("请先登录"));
            }
            user.addProperty("address", p.get("address"));
            return ok(msg("地址修改成功"));
        } else if ("comment/add".equals(path)) {
            return addComment(user, p.get("period_id"), p.get("content"));
        } else if ("version/latest".equals(path)) {
            if (p.get("version") == null) {
                return fail(msg("缺少版本号"));
            }
            JsonObject latest = mData.getAsJsonObject("version");
            JsonObject version = new JsonObject();
            version.addProperty("compare", compareVersions(p.get("version"), str(latest, "version")) >= 0);
            version.addProperty("version", str(latest, "version"));
            version.addProperty("path", mBase + str(latest, "path"));
            return ok(version);
        }
        return null;
    }

    private JsonObject login(String account, String pwd) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "account").equals(account) && str(u, "pwd").equals(pwd)) {
                String session = UUID.randomUUID().toString().replace("-", "");
                mData.getAsJsonObject("sessions").addProperty(session, str(u, "user_id"));
                JsonObject info = new JsonObject();
                info.addProperty("session_id", session);
                for (String key : new String[]{"user_id", "user_name", "user_role", "user_phone", "user_school"}) {
                    info.add(key, u.get(key));
                }
                return ok(info);
            }
        }
        return fail(msg("密码错误"));
    }

    private JsonObject addComment(JsonObject user, String periodId, String content) {
        if (user == null) {
            return fail(msg("请先登录"));
        }
        if (period(periodId) == null) {
            return fail(msg("场次不存在"));
        }
        if (isEmpty(content)) {
            return fail(msg("评论内容不能为空"));
        }
        JsonArray comments = array("comments");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(comments.size() + 1));
        c.addProperty("period_id", periodId);
        c.addProperty("user_name", str(user, "user_name"));
        c.addProperty("content", content);
        c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comments.add(c);
        return ok(msg("评论成功"));
    }

    /** Numeric compare of dotted versions ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = number(x, i) - number(y, i);
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private JsonObject userOf(String session) {
        JsonElement id = session == null ? null : mData.getAsJsonObject("sessions").get(session);
        List<JsonObject> users = id == null ? new ArrayList<JsonObject>()
                : filter(array("users"), "user_id", id.getAsString(), null, null);
        return users.isEmpty() ? null : users.get(0);
    }

    private JsonObject period(String periodId) {
        List<JsonObject> found = filter(array("periods"), "period_id", periodId, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> periodsOf(String lessonId, String status) {
        return filter(array("periods"), "lesson_id", lessonId == null ? "" : lessonId, "period_status", status);
    }

    /** Comments on any of the periods, newest first. */
    private List<JsonObject> commentsOf(List<JsonObject> periods) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray comments = array("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            for (JsonObject period : periods) {
                if (str(period, "period_id").equals(str(c, "period_id"))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /** Rows whose key equals value, for each key given with a non-null value. */
    private static List<JsonObject> filter(JsonArray rows, String key1, String value1, String key2, String value2) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if ((value1 == null || value1.equals(str(row, key1))) && (value2 == null || value2.equals(str(row, key2)))) {
                result.add(row);
            }
        }
        return result;
    }

    private JsonArray array(String name) {
        return mData.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private JsonObject list(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
                if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsString().startsWith("/files/")) {
                    copy.addProperty(entry.getKey(), mBase + entry.getValue().getAsString());
                }
            }
            data.add(copy);
        }
        return ok(data);
    }

    private static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    private static JsonObject ok(Object data) {
        return reply("1", data);
    }

    /** res "0"; data (a message where the app shows one) is left out when null. */
    private static JsonObject fail(Object data) {
        return reply("0", data);
    }

    private static JsonObject reply(String res, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("res", res);
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else if (data != null) {
            reply.addProperty("data", (String) data);
        }
        return reply;
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(new File(mDir, "files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    /**
     * GET /offline/&lt;roomId&gt;.zip: the offline playback package zipped from stubs/offline/&lt;roomId&gt;/,
     * with byte ranges (a resumed download asks for the rest), sent at about 5 KB/s as over a slow
     * link.
     */
    private void handleOffline(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/offline/".length());
        File dir = new File(new File(mDir, "offline"), name.replaceAll("\\.zip$", ""));
        if (!name.endsWith(".zip") || name.contains("/") || name.contains("..") || !dir.isDirectory()) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, dir, "");
        zip.close();
        byte[] body = bytes.toByteArray();
        int from = 0;
        int to = body.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring("bytes=".length()).split("-");
            from = Integer.parseInt(r[0]);
            to = r.length > 1 ? Math.min(to, Integer.parseInt(r[1])) : to;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = from; i <= to; i += 256) {
                out.write(body, i, Math.min(256, to + 1 - i));
                out.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            out.close();
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + file.getName());
                entry.setTime(file.lastModified()); // the same bytes on each request, so ranges fit
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, body.toString("UTF-8")}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
