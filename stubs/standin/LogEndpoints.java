// Stand-in for the SDK server's SLS token and OAID certificate endpoints, the Aliyun SLS log store and the analytics event endpoint: records what they receive.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrevan.baselib.utils.MD5Utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * /login/other/slsToken hands out a security token valid for an hour; the log store accepts a log only with a token
 * it handed out and still valid, and records each log with its topic, source and token. /login/other/oaidCheck answers
 * the package's MSA certificate and its md5, the content only when the md5 sent is not that certificate's.
 */
public final class LogEndpoints {
    /** Tokens handed out, with their expiry (ms). */
    public static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    /** Each accepted log: its fields plus __topic__, __source__ and __token__. */
    public static final List<JsonObject> LOGS = new CopyOnWriteArrayList<>();
    /** Each event body received. */
    public static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    /** The MSA OAID certificate of each package (query p), made on its first request. */
    public static final Map<String, String> CERTS = new ConcurrentHashMap<>();

    private LogEndpoints() {
    }

    static void register() {
        AccountServer.route("/login/other/slsToken", call -> {
            Map<String, Object> token = new HashMap<>();
            token.put("securityToken", UUID.randomUUID().toString());
            token.put("expiration", System.currentTimeMillis() + 3600_000L);
            TOKENS.put((String) token.get("securityToken"), (Long) token.get("expiration"));
            return token;
        });
        AccountServer.route("/login/other/oaidCheck", call -> {
            String cert = CERTS.computeIfAbsent(call.query.get("p"), p -> "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getEncoder().encodeToString(("MSA OAID " + p).getBytes(StandardCharsets.UTF_8)) + "\n-----END CERTIFICATE-----\n");
            Map<String, String> data = new HashMap<>();
            data.put("md5", MD5Utils.getOAIDCertMd5(cert.trim().replace("\n", "")));
            if (!data.get("md5").equals(call.json().get("md5").getAsString())) {
                data.put("content", cert);
            }
            return data;
        });
        AccountServer.route("/logstores/sdk_client/track", call -> {
            String token = call.header("x-acs-security-token");
            Long expiration = token == null ? null : TOKENS.get(token);
            if (expiration == null || expiration < System.currentTimeMillis()) {
                throw new AccountServer.Reply(401, "Unauthorized");
            }
            JsonObject body = call.json();
            for (JsonElement element : body.getAsJsonArray("__logs__")) {
                JsonObject log = element.getAsJsonObject();
                log.add("__topic__", body.get("__topic__"));
                log.add("__source__", body.get("__source__"));
                log.addProperty("__token__", token);
                LOGS.add(log);
            }
            return null;
        });
        AccountServer.route("/point/event", call -> {
            EVENTS.add(call.json());
            return null;
        });
    }
}
