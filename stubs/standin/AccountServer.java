// Stand-in for the account/payment/anti-addiction/log server: one JDK HttpServer on 127.0.0.1:18666 ({code,msg,data} envelope, SE bodies).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Each area registers its endpoints with {@link #route} from its own class (one line in StandIns.startAll) and keeps
 * its state in memory there; tests change that state directly. A body that SE decrypts is answered SE-encrypted
 * (POST), any other body or a GET is answered plain (UPOST, GET). A handler's return value becomes {@code data} of
 * {code:200,msg:"success"} (a {@link Raw} is sent as it is, a {@link Page} as text/html); throwing {@link Reply} answers another code. {@link #fail}, {@link #delay} and
 * {@link #drop} make a path answer an HTTP error, answer late, or not answer at all, until {@link #clearFaults}.
 */
public final class AccountServer {
    public static final int PORT = 18666;
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> FAIL_STATUS = new ConcurrentHashMap<>();
    private static final Map<String, Long> DELAY_MILLIS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> DROPPED = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static HttpServer server;

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: its path, decoded query parameters (and the query as sent), headers and plain body. */
    public static final class Call {
        public final String path;
        public final Map<String, String> query;
        /** The query string as sent. */
        public final String rawQuery;
        public final String body;
        private final HttpExchange exchange;

        Call(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.rawQuery = exchange.getRequestURI().getRawQuery();
            this.body = body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** Answers {code, msg, data} with a code other than 200. */
    public static final class Reply extends RuntimeException {
        final int code;
        final Object data;

        public Reply(int code, String msg) {
            this(code, msg, null);
        }

        public Reply(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply sent as given, without the envelope (the WeChat OAuth API answers so). */
    public static final class Raw {
        final String json;

        public Raw(String json) {
            this.json = json;
        }
    }

    /** A web page (text/html) sent as given. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private AccountServer() {
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** The path answers this HTTP status; a 429 carries {"code":429,"message":...} as the real gateway does. */
    public static void fail(String path, int httpStatus) {
        FAIL_STATUS.put(path, httpStatus);
    }

    public static void delay(String path, long millis) {
        DELAY_MILLIS.put(path, millis);
    }

    /** The path closes the connection without an answer. */
    public static void drop(String path) {
        DROPPED.put(path, true);
    }

    public static void clearFaults() {
        FAIL_STATUS.clear();
        DELAY_MILLIS.clear();
        DROPPED.clear();
    }

    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", AccountServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (DROPPED.containsKey(path)) {
                return;
            }
            Long delay = DELAY_MILLIS.get(path);
            if (delay != null) {
                Thread.sleep(delay);
            }
            Integer status = FAIL_STATUS.get(path);
            if (status != null) {
                send(exchange, status, status == 429
                        ? "{\"code\":429,\"message\":\"too many requests\"}".getBytes(StandardCharsets.UTF_8) : new byte[0]);
                return;
            }
            Handler handler = ROUTES.get(path);
            if (handler == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = decrypt(raw);
            boolean encrypted = body != null;
            if (!encrypted) {
                body = new String(raw, StandardCharsets.UTF_8);
            }
            JsonObject reply = new JsonObject();
            String text;
            try {
                Object data = handler.handle(new Call(exchange, body));
                reply.addProperty("code", 200);
                reply.addProperty("msg", "success");
                reply.add("data", GSON.toJsonTree(data));
                text = data instanceof Raw ? ((Raw) data).json : reply.toString();
                if (data instanceof Page) {
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    text = ((Page) data).html;
                }
            } catch (Reply r) {
                reply.addProperty("code", r.code);
                reply.addProperty("msg", r.getMessage());
                reply.add("data", GSON.toJsonTree(r.data));
                text = reply.toString();
            }
            send(exchange, 200, encrypted ? SE.DO_ENCRYPT(text) : text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The SE-decrypted body if it is SE-encrypted JSON, else null. */
    private static String decrypt(byte[] raw) {
        try {
            String text = SE.DO_DECRYPT(raw);
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() || element.isJsonArray() ? text : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                query.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
