// Stand-in for the game's launch-config server (appconfig.json's DeviceInfoUrl): the Unity command line per platform.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** GET /?ReqType=launch&Platform=... answers {errorCode, cmdLine}: 0 and the platform's line when one is set, else 1. */
public final class LaunchEndpoints {
    /** The command line each platform launches with; set by the start's script or a test. */
    public static final Map<String, String> CMD_LINES = new ConcurrentHashMap<>();

    private LaunchEndpoints() {
    }

    static void register() {
        AccountServer.route("/", call -> {
            String cmdLine = "launch".equals(call.query.get("ReqType")) ? CMD_LINES.get(String.valueOf(call.query.get("Platform"))) : null;
            return new AccountServer.Raw("{\"errorCode\":" + (cmdLine == null ? 1 : 0) + ",\"cmdLine\":\""
                    + (cmdLine == null ? "" : cmdLine.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"}");
        });
    }
}
