// Stand-in for the account server's init, agreement, login, code, binding, activation and report endpoints: keeps accounts, tokens, codes and bindings in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Accounts are found by account name, mobile or visitor device; each login hands out a token that stays valid until
 * {@link #expireToken}. Codes sent to a mobile are kept in {@link #CODES} (contact-binding codes in
 * {@link #CONTACT_CODES}) and are used up by the request that checks them. {@link #CONFIG} is the init config the
 * server answers; {@link #ACTIVE_CODES} are the unused activation codes.
 */
public final class LoginEndpoints {
    public static final String SECRET_KEY = "standin-token-secret";
    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    public static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    public static final Map<String, String> CONTACT_CODES = new ConcurrentHashMap<>();
    /** Contact mobile bound to each device id. */
    public static final Map<String, String> CONTACTS = new ConcurrentHashMap<>();
    public static final Set<String> ACTIVE_CODES = ConcurrentHashMap.newKeySet();
    /** Authorization codes handed out, with the user they were made for. */
    public static final Map<String, User> AUTH_CODES = new ConcurrentHashMap<>();
    /** Bodies of the activation, device and click reports, in arrival order, with their path. */
    public static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();
    public static final JsonObject CONFIG = new JsonObject();
    /** New accounts must bind an activation code first. */
    public static volatile boolean requireActivation;
    /** The phone that gets each code sent (mobile, code); the start prints it. */
    public static volatile BiConsumer<String, String> sms = (mobile, code) -> { };
    private static final Map<String, String> DEVICE_IDS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static long nextUserId = 10001;

    public static final class User {
        public long userId;
        public String account;
        public String password;
        public String mobile;
        public String visitorDevice;
        public boolean agreed;
        public int activeStatus = 1;
    }

    private LoginEndpoints() {
    }

    /** The init config: phone login first, privacy dialog forced, the anti-addiction stand-in's real-name config. */
    public static synchronized void reset() {
        USERS.clear();
        TOKENS.clear();
        CODES.clear();
        CONTACT_CODES.clear();
        CONTACTS.clear();
        ACTIVE_CODES.clear();
        AUTH_CODES.clear();
        REPORTS.clear();
        requireActivation = false;
        JsonObject ui = new JsonObject();
        ui.addProperty("showLogo", true);
        ui.addProperty("showBindMobile", true);
        ui.addProperty("clickAgreement", false);
        ui.addProperty("forceAgreementAlert", true);
        ui.addProperty("showAgreement", true);
        ui.addProperty("showContactBindMobile", false);
        ui.addProperty("canAuthorizationMobile", true);
        ui.addProperty("serviceUrl", "http://127.0.0.1:" + AccountServer.PORT + "/h5/service");
        ui.addProperty("userCenterUrl", "http://127.0.0.1:" + AccountServer.PORT + "/h5/user");
        ui.addProperty("userAgreementUrl", "http://127.0.0.1:" + AccountServer.PORT + "/h5/agreement");
        ui.addProperty("privacyAgreementUrl", "http://127.0.0.1:" + AccountServer.PORT + "/h5/privacy");
        ui.addProperty("tipsTextVersion", "1");
        JsonObject login = new JsonObject();
        login.addProperty("openRetrievePassword", true);
        login.addProperty("h5ScanCodeSwitch", "0");
        login.addProperty("mainLoginMethod", "MOBILE");
        login.addProperty("loginMethods", "MOBILE|CUSTOMER|VISITOR");
        JsonObject third = new JsonObject();
        third.addProperty("captchaAppId", "standin-captcha");
        CONFIG.add("uiConfig", ui);
        CONFIG.add("loginMethodConfig", login);
        CONFIG.add("realNameConfig", new Gson().toJsonTree(AntiAddictionEndpoints.realNameConfig()));
        CONFIG.add("thirdPartySdkConfig", third);
    }

    public static JsonObject ui() {
        return CONFIG.getAsJsonObject("uiConfig");
    }

    public static void expireToken(String token) {
        TOKENS.remove(token);
    }

    static void register() {
        reset();
        AccountServer.route("/login/user/init", call -> {
            JsonObject data = CONFIG.deepCopy();
            data.addProperty("deviceId", deviceId(call.json().get("uuid") == null ? "" : call.json().get("uuid").getAsString()));
            data.addProperty("uniqueAppId", "standin-app");
            data.addProperty("ebuTokenSecretKey", SECRET_KEY);
            return data;
        });
        AccountServer.route("/login/user/getTipsAgreement", call -> {
            JsonObject ui = ui();
            JsonObject data = new JsonObject();
            for (String key : new String[]{"privacyAgreementUrl", "userAgreementUrl", "showLogo", "forceAgreementAlert"}) {
                data.add(key, ui.get(key));
            }
            data.addProperty("agreement", "<p>用户协议与隐私政策</p>");
            return data;
        });
        AccountServer.route("/login/user/agreement/save", call -> {
            user(call).agreed = call.json().get("agreeAgreement").getAsInt() == 1;
            return null;
        });
        for (String path : new String[]{"/login/user/activation/report", "/login/device/android/report", "/login/click/user"}) {
            AccountServer.route(path, call -> {
                JsonObject report = call.json();
                report.addProperty("path", call.path);
                REPORTS.add(report);
                return true;
            });
        }
        AccountServer.route("/login/user/register/customer", call -> {
            JsonObject params = call.json().getAsJsonObject("customerAccountParams");
            String account = params.get("account").getAsString();
            synchronized (LoginEndpoints.class) {
                if (find(u -> account.equals(u.account)) != null) {
                    throw new AccountServer.Reply(2001, "账号已存在");
                }
                User user = create();
                user.account = account;
                user.password = params.get("password").getAsString();
                Map<String, Object> data = new HashMap<>();
                data.put("userId", user.userId);
                return data;
            }
        });
        AccountServer.route("/login/user/login/customer", call -> {
            JsonObject params = call.json().getAsJsonObject("customerAccountParams");
            User user = find(u -> params.get("account").getAsString().equals(u.account));
            if (user == null || !user.password.equals(params.get("password").getAsString())) {
                throw new AccountServer.Reply(2002, "账号或密码错误");
            }
            return login(user, false);
        });
        AccountServer.route("/login/user/login/mobile", call -> {
            JsonObject params = call.json().getAsJsonObject("mobileAccountParams");
            String mobile = params.get("mobile").getAsString();
            useCode(CODES, mobile, params.get("verifyCode").getAsString());
            synchronized (LoginEndpoints.class) {
                User user = find(u -> mobile.equals(u.mobile));
                boolean created = user == null;
                if (created) {
                    user = create();
                    user.mobile = mobile;
                }
                return login(user, created);
            }
        });
        AccountServer.route("/login/user/login/visitor", call -> {
            String device = call.json().getAsJsonObject("visitorAccountParams").get("deviceId").getAsString();
            synchronized (LoginEndpoints.class) {
                User user = find(u -> device.equals(u.visitorDevice));
                boolean created = user == null;
                if (created) {
                    user = create();
                    user.visitorDevice = device;
                }
                return login(user, created);
            }
        });
        AccountServer.route("/login/token/login", call -> login(user(call), false));
        AccountServer.route("/login/verifyCode/send", call -> send(CODES, call.json().get("mobile").getAsString()));
        AccountServer.route("/login/sms/v2/verifyCode/send", call -> send(CONTACT_CODES, call.json().get("mobile").getAsString()));
        AccountServer.route("/login/user/bind/mobile", call -> {
            User user = user(call);
            JsonObject params = call.json().getAsJsonObject("mobileAccountParams");
            String mobile = params.get("mobile").getAsString();
            useCode(CODES, mobile, params.get("verifyCode").getAsString());
            if (find(u -> mobile.equals(u.mobile) && u != user) != null) {
                throw new AccountServer.Reply(2004, "手机号已绑定其他账号");
            }
            user.mobile = mobile;
            return null;
        });
        AccountServer.route("/login/user/contactInfo/firstBind", call -> {
            JsonObject body = call.json();
            String mobile = body.get("mobile").getAsString();
            useCode(CONTACT_CODES, mobile, body.get("verifyCode").getAsString());
            CONTACTS.put(body.get("deviceId").getAsString(), mobile);
            return null;
        });
        AccountServer.route("/login/user/contactInfo/secondBind", call -> {
            JsonObject body = call.json();
            if (!body.get("mobile").getAsString().equals(CONTACTS.get(body.get("deviceId").getAsString()))) {
                throw new AccountServer.Reply(2210, "联系方式需要验证");
            }
            return null;
        });
        AccountServer.route("/login/authorization/code/generate", call -> {
            User user = user(call);
            if (user.mobile == null) {
                throw new AccountServer.Reply(2005, "未绑定手机号");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            AUTH_CODES.put(code, user);
            Map<String, Object> data = new HashMap<>();
            data.put("code", code);
            return data;
        });
        AccountServer.route("/login/activeCode/bind", call -> {
            User user = user(call);
            if (!ACTIVE_CODES.remove(call.json().get("activeCode").getAsString())) {
                throw new AccountServer.Reply(2301, "激活码无效");
            }
            user.activeStatus = 1;
            return null;
        });
    }

    private static String deviceId(String uuid) {
        return DEVICE_IDS.computeIfAbsent(uuid, u -> "dev-" + UUID.randomUUID());
    }

    static User user(AccountServer.Call call) {
        String token = call.header("Authorization");
        User user = token == null ? null : TOKENS.get(token);
        if (user == null) {
            throw new AccountServer.Reply(1101, "登录已失效");
        }
        return user;
    }

    static User find(java.util.function.Predicate<User> test) {
        for (User user : USERS.values()) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    static User create() {
        User user = new User();
        user.userId = nextUserId++;
        user.activeStatus = requireActivation ? 0 : 1;
        USERS.put(String.valueOf(user.userId), user);
        return user;
    }

    private static Object send(Map<String, String> codes, String mobile) {
        if (codes.containsKey(mobile)) {
            throw new AccountServer.Reply(2203, "验证码已发送，请查收");
        }
        codes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        sms.accept(mobile, codes.get(mobile));
        return null;
    }

    private static void useCode(Map<String, String> codes, String mobile, String code) {
        if (!code.equals(codes.get(mobile))) {
            throw new AccountServer.Reply(2201, "验证码错误");
        }
        codes.remove(mobile);
    }

    static Map<String, Object> login(User user, boolean created) throws Exception {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user);
        long loginTime = System.currentTimeMillis();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                (user.userId + ":" + loginTime + ":" + SECRET_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("userToken", token);
        data.put("userId", user.userId);
        data.put("loginTime", loginTime);
        data.put("sign", sign.toString());
        data.put("mobile", user.mobile);
        data.put("newProductUser", created);
        data.put("agreeAgreement", user.agreed);
        data.put("activeStatus", user.activeStatus);
        return data;
    }
}
