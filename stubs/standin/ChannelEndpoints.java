// Stand-in for the channels' sign-in servers and cashiers (WeChat OAuth, QQ, Aliyun one-key, XJ League, OPPO, TapTap, DouYin) and the account server's channel login and bind endpoints: tokens, codes and accounts in memory.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel apps on this phone (stand-ins in stubs/) are signed in as {@link #PLAYER}; they get tokens and codes here
 * ({@link #issue}, {@link #code}) as their own servers would hand them out, and the login endpoints take them back.
 * Each channel user gets one game account. The channels' cashiers record what they are asked to pay and answer paid
 * only when a test sets {@link #playerPays}; otherwise unpaid.
 */
public final class ChannelEndpoints {
    public static final String WECHAT_APP_ID = "wx-standin-app";
    public static final String WECHAT_SECRET = "wx-standin-secret";
    public static final String QQ_APP_ID = "qq-standin-app";
    public static final String ONE_KEY_SECRET = "onekey-standin-secret";
    public static final String OPPO_APP_SECRET = "oppo-standin-secret";
    /** The player signed in to the channel apps on this phone, and the name they show. */
    public static final String PLAYER = "player1";
    public static final String NICKNAME = "渠道玩家";
    /** Tokens the channels handed out: token to "channel:uid". */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** One-use codes: code to "channel:uid". */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Game accounts of the channel users: "channel:uid" to account. */
    public static final Map<String, LoginEndpoints.User> ACCOUNTS = new ConcurrentHashMap<>();
    /** What the channel apps were asked beside sign-in (payments, role reports, events, mini programs), in order. */
    public static final List<String> RECORD = new CopyOnWriteArrayList<>();
    /** The player pays at the channel's cashier; only a test sets it. */
    public static volatile boolean playerPays;

    private ChannelEndpoints() {
    }

    /** Empties the channels' state and offers every channel login in the init config (after LoginEndpoints.reset). */
    public static synchronized void reset() {
        TOKENS.clear();
        CODES.clear();
        ACCOUNTS.clear();
        RECORD.clear();
        playerPays = false;
        JsonObject login = LoginEndpoints.CONFIG.getAsJsonObject("loginMethodConfig");
        login.addProperty("loginMethods", login.get("loginMethods").getAsString() + "|WECHAT|QQ|ONE_KEY|XJ_LEAGUE|TAP_TAP|OPPO");
        login.add("wechatConfig", pair("appId", WECHAT_APP_ID, "appSecret", WECHAT_SECRET));
        login.add("qqConfig", pair("appId", QQ_APP_ID, null, null));
        login.add("oneKeyConfig", pair("secret", ONE_KEY_SECRET, null, null));
        login.add("oppoConfig", pair("appSecret", OPPO_APP_SECRET, null, null));
    }

    public static String issue(String channel, String uid) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, channel + ":" + uid);
        return token;
    }

    public static String code(String channel, String uid) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        CODES.put(code, channel + ":" + uid);
        return code;
    }

    /** The player's WeChat open id for an app. */
    public static String wechatOpenId(String appId) {
        return "o_" + appId + "_" + PLAYER;
    }

    /** The link parameter with which the XJ League app returns its signed-in player to the game. */
    public static String xjLeagueParam() {
        JsonObject data = new JsonObject();
        data.addProperty("nickname", NICKNAME);
        data.addProperty("userId", PLAYER);
        data.addProperty("unionId", "xj_union_" + PLAYER);
        data.addProperty("token", issue("xjleague", PLAYER));
        JsonObject result = new JsonObject();
        result.addProperty("code", "200");
        result.addProperty("msg", "");
        result.addProperty("data", data.toString());
        JsonObject link = new JsonObject();
        link.addProperty("result", result.toString());
        return Base64.getUrlEncoder().encodeToString(link.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A channel's cashier: records the order it is asked to pay and answers whether the player paid it. */
    public static boolean pay(String channel, String order, int amount) {
        RECORD.add(channel + " pay " + order + " " + amount);
        return playerPays;
    }

    /** Routes the channels' endpoints, with their state afresh. */
    public static void register() {
        reset();
        // WeChat's real access_token endpoint also requires grant_type=authorization_code and
        // answers with refresh_token and scope as well. This stub ignores grant_type and leaves
        // those two fields out of its reply.
        AccountServer.route("/sns/oauth2/access_token", call -> {
            String appId = call.query.get("appid");
            String grant = CODES.remove(String.valueOf(call.query.get("code")));
            if (!WECHAT_APP_ID.equals(appId) || !WECHAT_SECRET.equals(call.query.get("secret"))
                    || !("wechat:" + wechatOpenId(appId)).equals(grant)) {
                return new AccountServer.Raw("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", issue("wechat", wechatOpenId(appId)));
            token.addProperty("expires_in", 7200);
            token.addProperty("openid", wechatOpenId(appId));
            token.addProperty("unionid", "u_" + PLAYER);
            return new AccountServer.Raw(token.toString());
        });
        // WeChat's real userinfo endpoint also returns the user's sex, province, city, country,
        // headimgurl and privilege. This stub answers only openid, nickname and unionid.
        AccountServer.route("/sns/userinfo", call -> {
            String openId = call.query.get("openid");
            if (!("wechat:" + openId).equals(TOKENS.get(String.valueOf(call.query.get("access_token"))))) {
                return new AccountServer.Raw("{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
            }
            JsonObject user = new JsonObject();
            user.addProperty("openid", openId);
            user.addProperty("nickname", NICKNAME);
            user.addProperty("unionid", "u_" + PLAYER);
            return new AccountServer.Raw(user.toString());
        });
        AccountServer.route("/login/user/login/wechat", call -> login(wechatHolder(call), null));
        AccountServer.route("/login/user/login/qq", call -> login(holder(call, "qqAccountParams", "accessToken", "qq"), null));
        AccountServer.route("/login/user/login/onekey", call -> {
            String holder = holder(call, "oneKeyAccountParams", "loginToken", "onekey");
            return login(holder, holder.substring("onekey:".length()));
        });
        AccountServer.route("/login/user/login/xjLeague", call -> {
            String holder = holder(call, "xjLeagueAccountParams", "accessToken", "xjleague");
            if (!holder.equals("xjleague:" + params(call, "xjLeagueAccountParams").get("codeId").getAsString())) {
                throw new AccountServer.Reply(2101, "联盟账号不一致");
            }
            return login(holder, null);
        });
        AccountServer.route("/login/user/login/third/oppo", call -> login(holder(call, "oppoAccountParams", "token", "oppo"), null));
        AccountServer.route("/login/user/login/third/tap_tap", call -> {
            String holder = holder(call, "tapTapAccountParams", "token", "taptap");
            if (!holder.equals(CODES.remove(params(call, "tapTapAccountParams").get("code").getAsString()))) {
                throw new AccountServer.Reply(2101, "TapTap授权码无效");
            }
            return login(holder, null);
        });
        AccountServer.route("/login/user/login/third/byte_dance", call -> login(holder(call, "byteDanceAccountParams", "token", "douyin"), null));
        AccountServer.route("/login/user/login/byteDanceMiniGame", call -> {
            String holder = CODES.remove(params(call, "byteDanceMiniGameAccountParams").get("code").getAsString());
            if (holder == null || !holder.startsWith("douyinmini:")) {
                throw new AccountServer.Reply(2101, "小游戏登录码无效");
            }
            return login(holder, null);
        });
        AccountServer.route("/login/user/bind/third", call -> {
            LoginEndpoints.User user = LoginEndpoints.user(call);
            String type = call.json().get("thirdPartyType").getAsString();
            String holder = "WECHAT".equals(type) ? wechatHolder(call)
                    : "QQ".equals(type) ? holder(call, "qqAccountParams", "accessToken", "qq") : null;
            if (holder == null) {
                throw new AccountServer.Reply(2102, "不支持的绑定方式");
            }
            synchronized (LoginEndpoints.class) {
                if (ACCOUNTS.containsKey(holder) && ACCOUNTS.get(holder) != user) {
                    throw new AccountServer.Reply(2005, "该第三方账号已绑定其他账号");
                }
                ACCOUNTS.put(holder, user);
            }
            RECORD.add("bind " + holder + " " + user.userId);
            return null;
        });
        AccountServer.route("/login/user/login/byte_dance/gameCode", call -> {
            String holder = TOKENS.get(call.json().get("token").getAsString());
            if (holder == null || !holder.startsWith("douyin:")) {
                throw new AccountServer.Reply(2101, "抖音授权无效");
            }
            JsonObject data = new JsonObject();
            data.addProperty("gameCode", code("douyingame", holder.substring("douyin:".length())));
            data.addProperty("sdkOpenId", "dy_" + holder.substring("douyin:".length()));
            return data;
        });
    }

    private static JsonObject params(AccountServer.Call call, String name) {
        return call.json().getAsJsonObject(name);
    }

    /** The WeChat user whose open id the game got from WeChat OAuth. */
    private static String wechatHolder(AccountServer.Call call) {
        String openId = params(call, "wechatAccountParams").get("openId").getAsString();
        if (!TOKENS.containsValue("wechat:" + openId)) {
            throw new AccountServer.Reply(2101, "微信授权无效");
        }
        return "wechat:" + openId;
    }

    /** The "channel:uid" that the token in params[field] was handed out to by that channel. */
    private static String holder(AccountServer.Call call, String name, String field, String channel) {
        String holder = TOKENS.get(params(call, name).get(field).getAsString());
        if (holder == null || !holder.startsWith(channel + ":")) {
            throw new AccountServer.Reply(2101, "渠道授权无效");
        }
        return holder;
    }

    /** Logs in the channel user's game account, made on first login; a one-key login is the account of that mobile. */
    private static Object login(String holder, String mobile) throws Exception {
        synchronized (LoginEndpoints.class) {
            LoginEndpoints.User user = mobile != null ? LoginEndpoints.find(u -> mobile.equals(u.mobile)) : ACCOUNTS.get(holder);
            boolean created = user == null;
            if (created) {
                user = LoginEndpoints.create();
                user.mobile = mobile;
            }
            ACCOUNTS.put(holder, user);
            return LoginEndpoints.login(user, created);
        }
    }

    private static JsonObject pair(String key, String value, String key2, String value2) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        if (key2 != null) {
            object.addProperty(key2, value2);
        }
        return object;
    }
}
