// Stand-in for the app's backend: the form API under /api/ and Aliyun OSS PutObject, served on this machine.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Seed data (configs, policy, VIP goods, first users) comes from backend-data.json; users, feedback and
 * uploads live in dataDir/state.json, rewritten on every change. Passwords arrive as MD5. OSS requests
 * are path-style (/bucket/key) and their signatures are not checked. Plain HTTP/1.1 on a socket, one
 * request per connection: the JDK's HttpServer capitalises header names, and the OSS SDK reads
 * "ETag" and "x-oss-hash-crc64ecma" case-sensitively.
 */
public class BackendServer {
    public static final File SEED = new File("stubs/backend/backend-data.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final ServerSocket server;
    private final Thread accept;
    private final File dataDir;
    private final File stateFile;
    private final JsonObject data;
    private final JsonObject state;

    private BackendServer(int port, File dataDir, File seed) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        stateFile = new File(dataDir, "state.json");
        data = read(seed);
        state = stateFile.exists() ? read(stateFile) : new JsonObject();
        if (!state.has("users")) state.add("users", data.getAsJsonArray("users").deepCopy());
        if (!state.has("feedback")) state.add("feedback", new JsonArray());
        if (!state.has("uploads")) state.add("uploads", new JsonArray());
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend");
        accept.setDaemon(true);
        accept.start();
    }

    /** Port 0 takes a free port (see getPort). */
    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir, SEED);
    }

    public static BackendServer start(int port, File dataDir, File seed) throws IOException {
        return new BackendServer(port, dataDir, seed);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Returns once the port is free: a socket closed while blocked in accept is released only when that thread wakes. */
    public void stop() throws IOException {
        server.close();
        try {
            accept.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Args: [port (18080)] [dataDir (target/backend-data)] [seed file (stubs/backend/backend-data.json)]. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                new File(args.length > 1 ? args[1] : "target/backend-data"), args.length > 2 ? new File(args[2]) : SEED);
        System.out.println("backend on http://127.0.0.1:" + s.getPort() + "/");
        Thread.currentThread().join();
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT), h.substring(h.indexOf(':') + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            handle(request[0], URI.create(request[1]).getPath(), body, socket.getOutputStream());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private synchronized void handle(String method, String path, byte[] body, OutputStream out) throws IOException {
        JsonObject answer = path.startsWith("/api/") ? api(path.substring(5), form(new String(body, StandardCharsets.UTF_8))) : null;
        if (answer != null) {
            send(out, "200 OK", "Content-Type: application/json; charset=utf-8\r\n", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if ("PUT".equals(method) && path.indexOf('/', 1) > 1 && !path.contains("..")) {
            putObject(out, path.substring(1), body);
        } else {
            // Unmatched requests get a bare 404 with an empty body, whereas OSS answers its errors
            // with an XML document.
            send(out, "404 Not Found", "", new byte[0]);
        }
    }

    private JsonObject api(String name, Map<String, String> p) throws IOException {
        JsonObject user = findUser(p.get("username"));
        switch (name) {
            case "queryConfigByKey": {
                JsonObject config = data.getAsJsonObject("configs").getAsJsonObject(p.get("key"));
                if (config == null) {
                    JsonObject a = answer(0, "未找到配置");
                    a.addProperty("closeAd", -1);
                    return a;
                }
                JsonObject a = answer(200, "success");
                for (Map.Entry<String, JsonElement> e : config.entrySet()) a.add(e.getKey(), e.getValue());
                return a;
            }
            case "getPolicy": {
                JsonObject obj = new JsonObject();
                obj.add("privContent", data.get("policy"));
                return withObj(answer(200, "success"), obj);
            }
            case "doRegister": {
                if (user != null) return answer(1, "账号已存在");
                user = new JsonObject();
                user.addProperty("appid", p.get("appid"));
                user.addProperty("username", p.get("username"));
                user.addProperty("password", p.get("pwd"));
                user.addProperty("nickName", p.getOrDefault("nickName", p.get("username")));
                user.addProperty("loginType", p.get("loginType"));
                user.addProperty("fromType", p.get("packageName"));
                user.addProperty("isVip", 0);
                user.addProperty("createDate", LocalDateTime.now().withNano(0).toString());
                state.getAsJsonArray("users").add(user);
                save();
                return userAnswer(user);
            }
            case "dologin":
                if (user == null) return answer(0, "账号不存在");
                return passwordIs(user, p.get("pwd")) ? userAnswer(user) : answer(0, "密码错误");
            case "updatePsw":
                if (user == null || !passwordIs(user, p.get("oldPsw"))) return answer(0, "原密码错误");
                user.addProperty("password", p.get("newPsw"));
                save();
                return userAnswer(user);
            case "delAccount":
                if (user == null || !passwordIs(user, p.get("password"))) return answer(0, "账号或密码错误");
                state.getAsJsonArray("users").remove(user);
                save();
                return answer(200, "success");
            case "queryVipPriceByKey": {
                JsonArray goods = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("vipGoods")) {
                    if (g.getAsJsonObject().get("key").getAsString().equals(p.get("key"))) goods.add(g);
                }
                return withObj(answer(200, "success"), goods);
            }
            case "updateVip": {
                if (user == null || !passwordIs(user, p.get("psw"))) return answer(0, "账号或密码错误");
                for (JsonElement g : data.getAsJsonArray("vipGoods")) {
                    JsonObject goods = g.getAsJsonObject();
                    if (!goods.get("productKey").getAsString().equals(p.get("vipType"))) continue;
                    int days = goods.get("days").getAsInt();
                    user.addProperty("isVip", 1);
                    user.addProperty("vipType", p.get("vipType"));
                    user.addProperty("orderNo", p.get("orderNo"));
                    // days 0 is the lifelong tier: no deadline
                    user.addProperty("vipDeadline", days == 0 ? "" : LocalDate.now().plusDays(days).toString());
                    save();
                    return userAnswer(user);
                }
                return answer(0, "会员类型错误");
            }
            case "saveContact": {
                JsonObject feedback = GSON.toJsonTree(p).getAsJsonObject();
                feedback.addProperty("date", LocalDateTime.now().withNano(0).toString());
                state.getAsJsonArray("feedback").add(feedback);
                save();
                return answer(200, "success");
            }
            default:
                return null;
        }
    }

    /** Answers 200 with no body but the headers the OSS SDK reads: ETag, request id and the CRC64 it checks. */
    private void putObject(OutputStream out, String bucketAndKey, byte[] body) throws IOException {
        // Any bucket name is accepted and written under dataDir/oss, unlike OSS, which answers
        // NoSuchBucket for a bucket that does not exist. A Content-MD5 header is not compared with
        // the body here either, though OSS rejects a mismatch.
        File file = new File(new File(dataDir, "oss"), bucketAndKey);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        String crc = Long.toUnsignedString(crc64(body));
        JsonObject upload = new JsonObject();
        upload.addProperty("object", bucketAndKey);
        upload.addProperty("size", body.length);
        upload.addProperty("crc64", crc);
        state.getAsJsonArray("uploads").add(upload);
        save();
        String etag;
        try {
            etag = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        send(out, "200 OK", "ETag: \"" + etag + "\"\r\nx-oss-request-id: " + UUID.randomUUID()
                + "\r\nx-oss-hash-crc64ecma: " + crc + "\r\n", new byte[0]);
    }

    /** CRC-64/ECMA-182 as OSS computes it (reflected, all bits set at start and end). */
    static long crc64(byte[] bytes) {
        long crc = -1;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
        }
        return ~crc;
    }

    private JsonObject findUser(String username) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equals(username)) return u.getAsJsonObject();
        }
        return null;
    }

    private static boolean passwordIs(JsonObject user, String md5) {
        return user.get("password").getAsString().equals(md5);
    }

    /** The user without its password; a dated VIP gets its days left, and loses VIP once none are left. */
    private static JsonObject userAnswer(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        if (u.has("vipDeadline") && !u.get("vipDeadline").getAsString().isEmpty()) {
            long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u.get("vipDeadline").getAsString()));
            u.addProperty("vipDay", String.valueOf(Math.max(left, 0)));
            if (left <= 0) u.addProperty("isVip", 0);
        }
        return withObj(answer(200, "success"), u);
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("msg", msg);
        return a;
    }

    private static JsonObject withObj(JsonObject answer, JsonElement obj) {
        answer.add("obj", obj);
        return answer;
    }

    private static void send(OutputStream out, String status, String headers, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n" + headers + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    }

    private void save() throws IOException {
        Files.writeString(stateFile.toPath(), GSON.toJson(state));
    }
}
