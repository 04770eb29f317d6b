// Stand-in for the anti-addiction server's endpoints on AccountServer: play-time heartbeat, real-name query and submit, rule texts, log.
package standin;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Players are keyed by the request's userId, or by the device id of its common block before login. State is kept
 * in memory; tests set it directly ({@link #player}, {@link #time}).
 */
public final class AntiAddictionEndpoints {
    public static final String AUTH_PATH = "/anti/realname/auth";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";
    private static final AtomicInteger REAL_NAME_IDS = new AtomicInteger();
    private static final Map<String, Player> PLAYERS = new ConcurrentHashMap<>();
    /** Bodies posted to the log endpoint. */
    public static final List<String> LOGS = Collections.synchronizedList(new ArrayList<>());
    /** The server's clock in epoch ms; 0 means the machine's clock. */
    public static volatile long time;

    /** One player's real-name record and play time (seconds). */
    public static final class Player {
        public String realNameStatus = "";
        public String realNameId = "";
        /** Epoch ms of the birth day, "" when not real-named. */
        public String birthday = "";
        public final Map<LocalDate, Long> dayDuration = new ConcurrentHashMap<>();
        public long totalDuration;
    }

    private AntiAddictionEndpoints() {
    }

    public static Player player(String key) {
        return PLAYERS.computeIfAbsent(key, k -> new Player());
    }

    public static void reset() {
        PLAYERS.clear();
        LOGS.clear();
        time = 0;
    }

    public static long now() {
        return time != 0 ? time : System.currentTimeMillis();
    }

    public static LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The realNameConfig that the SDK init endpoint hands to AntiAddictionManager.init (durations in seconds). */
    public static Map<String, Object> realNameConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("needLoginAuth", true);
        config.put("authUrl", AUTH_PATH);
        config.put("ndaUrl", "http://127.0.0.1:" + AccountServer.PORT + "/anti/nda");
        config.put("nonageProhibitTime", "22-8");
        config.put("dayDuration", 5400);
        config.put("touristDuration", 3600);
        config.put("heartbeatInterval", 60);
        List<Map<String, Integer>> payLimits = new ArrayList<>();
        payLimits.add(payLimit(8, 0));
        payLimits.add(payLimit(16, 200));
        payLimits.add(payLimit(18, 400));
        config.put("payLimits", payLimits);
        return config;
    }

    private static Map<String, Integer> payLimit(int belowAge, int monthMoney) {
        Map<String, Integer> limit = new LinkedHashMap<>();
        limit.put("belowAge", belowAge);
        limit.put("monthMoney", monthMoney);
        return limit;
    }

    static void register() {
        AccountServer.route("/anti/heartbeat", call -> {
            long duration = call.json().get("duration").getAsLong();
            if (duration < 0) {
                throw new AccountServer.Reply(4000, "duration must not be negative");
            }
            Player player = player(key(call));
            Map<String, Object> data = new HashMap<>();
            synchronized (player) {
                data.put("curDayDuration", player.dayDuration.merge(today(), duration, Long::sum));
                player.totalDuration += duration;
                data.put("totalDuration", player.totalDuration);
            }
            data.put("currentTime", now());
            return data;
        });
        AccountServer.route("/anti/realname/query", call -> info(player(key(call))));
        AccountServer.route(AUTH_PATH, call -> {
            JsonObject body = call.json();
            String name = body.has("name") ? body.get("name").getAsString().trim() : "";
            String idCard = body.has("idCard") ? body.get("idCard").getAsString().trim().toUpperCase() : "";
            if (name.length() < 2) {
                throw new AccountServer.Reply(4001, "姓名有误");
            }
            LocalDate birthday = birthday(idCard);
            if (birthday == null) {
                throw new AccountServer.Reply(4002, "身份证号码有误");
            }
            Player player = player(key(call));
            synchronized (player) {
                if (!player.realNameId.isEmpty()) {
                    throw new AccountServer.Reply(4003, "已完成实名认证");
                }
                player.realNameStatus = "NPPA_SUC";
                player.realNameId = "RN" + REAL_NAME_IDS.incrementAndGet();
                player.birthday = String.valueOf(birthday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
            return info(player);
        });
        AccountServer.route("/anti/rule/text", call -> {
            Map<String, String> text = new HashMap<>();
            text.put("prohibitTips", "根据国家防沉迷规定，每日22时至次日8时未成年人无法进行游戏。");
            text.put("durationTips", "根据国家防沉迷规定，未成年人每日游戏时长不超过1.5小时，您今日的时长已用完。");
            text.put("touristTips", "游客体验时长为1小时，现已用完，完成实名认证后即可继续游戏。");
            return text;
        });
        AccountServer.route("/anti/log", call -> {
            LOGS.add(call.body);
            return null;
        });
        AccountServer.route("/anti/nda", call -> new AccountServer.Page("<html><body>保密协议：测试期间的游戏内容不得对外公开。</body></html>"));
    }

    private static String key(AccountServer.Call call) {
        JsonObject body = call.json();
        if (body.has("userId") && !body.get("userId").getAsString().isEmpty()) {
            return body.get("userId").getAsString();
        }
        JsonObject common = body.has("common") ? body.getAsJsonObject("common") : new JsonObject();
        return common.has("deviceId") ? common.get("deviceId").getAsString() : "";
    }

    private static Map<String, String> info(Player player) {
        Map<String, String> info = new HashMap<>();
        synchronized (player) {
            info.put("realNameStatus", player.realNameStatus);
            info.put("realNameId", player.realNameId);
            info.put("birthday", player.birthday);
        }
        return info;
    }

    /** The birth date of a valid 18-digit resident id (GB 11643 check digit), else null. */
    private static LocalDate birthday(String idCard) {
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK.charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birthday.isAfter(today()) ? null : birthday;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
