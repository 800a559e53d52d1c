/*
 * Stub API server: a small working replacement of the app's server, which is not here.
 * Tests and the start run it in-process over HTTPS on 127.0.0.1 and point HttpUtil.BASE_URL at
 * baseUrl().
 *
 * Contract (what HttpResult reads): every action is a POST to <baseUrl><action>, form-encoded or
 * multipart, and answers HTTP 200 with the JSON
 *     {"success": true|false, "message": "...", "data": <string | object | list | absent>}
 * A refused action has success false and its reason in message. Uploaded files are served by
 * GET <baseUrl>files/<name>. Every answer is computed from the state: the seed in stubs/seed.json
 * and what was sent since.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** An action's work: returns the answer's data, or throws Refused. */
    public interface Action {
        Object handle(Request request);
    }

    /** A refusal: the answer has success false and this message. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    /** One posted action: its fields, its uploaded files, and the teacher of its token. */
    public class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refused("缺少参数 " + name);
            }
            return value;
        }

        /** The signed-in teacher of the token field. */
        public Teacher teacher() {
            Teacher teacher = state.tokens.get(params.getOrDefault("token", ""));
            if (teacher == null) {
                throw new Refused("登录已失效，请重新登录");
            }
            return teacher;
        }

        /** Keeps an uploaded file and gives the URL that serves it. */
        public String keepFile(String field, String extension) {
            byte[] bytes = files.get(field);
            if (bytes == null) {
                throw new Refused("缺少文件 " + field);
            }
            String name = (uploaded.size() + 1) + "_" + System.nanoTime() + extension;
            uploaded.put(name, bytes);
            return baseUrl() + "files/" + name;
        }
    }

    public static final Gson GSON = new Gson();

    public final State state;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();
    private final HttpsServer server;

    /** Starts a server with the seed of stubs/seed.json on the given port (0: any free one). */
    public static StubServer start(int port) throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get("stubs/seed.json"), StandardCharsets.UTF_8)) {
            return new StubServer(port, GSON.fromJson(seed, JsonObject.class));
        }
    }

    public StubServer(int port, JsonObject seed) throws IOException {
        state = new State(seed);
        SignInActions.register(this);
        TagActions.register(this);
        WalletActions.register(this);
        CallActions.register(this);
        ProfileActions.register(this);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/topTalk_api/", this::serve);
        server.start();
    }

    /** TLS with the key that the build makes in target/stub-tls.p12 (pom.xml, stub-tls-key). */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("target/stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubtls".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubtls".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void on(String action, Action work) {
        actions.put(action, work);
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/topTalk_api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs an action in-process, as a POST would, and gives the answer's JSON. */
    public String call(String action, Map<String, String> params) {
        Request request = new Request();
        request.params.putAll(params);
        return answer(action, request);
    }

    private String answer(String action, Request request) {
        JsonObject result = new JsonObject();
        Action work = actions.get(action);
        try {
            if (work == null) {
                throw new Refused("未知接口 " + action);
            }
            Object data;
            synchronized (state) {
                data = work.handle(request);
            }
            result.addProperty("success", true);
            result.addProperty("message", "成功");
            if (data != null) {
                result.add("data", GSON.toJsonTree(data));
            }
        } catch (Refused refused) {
            result.addProperty("success", false);
            result.addProperty("message", refused.getMessage());
        }
        return result.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/topTalk_api/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("files/")) {
            body = uploaded.get(path.substring("files/".length()));
            type = "application/octet-stream";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Request request = new Request();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart.parse(raw, contentType, request.params, request.files);
            } else {
                parseForm(new String(raw, StandardCharsets.UTF_8), request.params);
                parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            }
            body = answer(path, request).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
