// Stand-in for the account server's float-ball, user-centre and PC scan-code endpoints and its H5 pages: buoy menus per user, scan-code sessions by uuid.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The pages are plain HTML whose script calls the SDK's bridges as DSBridge pages do
 * ({@code window._dsbridge.call("webCallNativeSyn", ...)}) and this server with fetch. {@link #BUOYS} holds each
 * user's float-ball menu (a hot-point report clears that type's red point); {@link #SESSIONS} the PC scan-code
 * sessions: a PC page opens one and shows its QR code, a logged-in phone scans it (CONFIRM), confirms (SUCCESS, which
 * hands the PC a token of the phone's account), or pays the PC's order on the pay page (PRE_ORDER).
 */
public final class CentreEndpoints {
    public static final String HOST = "http://127.0.0.1:" + AccountServer.PORT;
    public static final Map<Long, List<Buoy>> BUOYS = new ConcurrentHashMap<>();
    public static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    public static final class Buoy {
        public int type;
        public boolean hotTip;
        public int msgId;

        Buoy(int type, boolean hotTip, int msgId) {
            this.type = type;
            this.hotTip = hotTip;
            this.msgId = msgId;
        }
    }

    public static final class Session {
        public final String uuid = UUID.randomUUID().toString();
        public int scanCodeType;
        public String channelID;
        public String channelSortId;
        public String orderId;
        public String money;
        /** WAIT, CONFIRM, SUCCESS (login) or PRE_ORDER (pay). */
        public volatile String status = "WAIT";
        public volatile LoginEndpoints.User user;
        public volatile JsonObject loginData;
    }

    private CentreEndpoints() {
    }

    static void register() {
        AccountServer.route("/login/other/buoy", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("buoyMainUrl", HOST + "/h5/buoy");
            data.put("buoys", buoys(LoginEndpoints.user(call)));
            return data;
        });
        AccountServer.route("/login/click/user", call -> {
            JsonObject report = call.json();
            report.addProperty("path", call.path);
            LoginEndpoints.REPORTS.add(report);
            for (Buoy buoy : buoys(LoginEndpoints.user(call))) {
                buoy.hotTip &= buoy.type != report.get("type").getAsInt();
            }
            return true;
        });
        AccountServer.route("/login/user/cancel", call -> {
            LoginEndpoints.User user = LoginEndpoints.user(call);
            LoginEndpoints.USERS.remove(String.valueOf(user.userId));
            LoginEndpoints.TOKENS.values().removeIf(u -> u == user);
            Map<String, Object> data = new HashMap<>();
            data.put("userId", user.userId);
            return data;
        });
        AccountServer.route("/login/pc/scanCode/create", call -> {
            Session session = GSON.fromJson(call.body, Session.class);
            Session open = new Session();
            open.scanCodeType = session.scanCodeType;
            open.channelID = session.channelID;
            open.channelSortId = session.channelSortId;
            open.orderId = session.orderId;
            open.money = session.money;
            SESSIONS.put(open.uuid, open);
            String content = HOST + "/h5/pcScan?uuid=" + open.uuid + "&scanCodeType=" + open.scanCodeType;
            Map<String, Object> data = new HashMap<>();
            data.put("uuid", open.uuid);
            data.put("qrContent", content);
            data.put("qrImage", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(content)));
            return data;
        });
        AccountServer.route("/login/pc/scanCode/result", call -> {
            Session session = session(call.json().get("uuid").getAsString(), 0);
            Map<String, Object> data = new HashMap<>();
            data.put("status", session.status);
            data.put("orderId", session.orderId);
            data.put("money", session.money);
            data.put("loginData", session.loginData);
            return data;
        });
        AccountServer.route("/login/pc/scanCode/login", call -> {
            LoginEndpoints.User user = LoginEndpoints.user(call);
            JsonObject body = call.json();
            Session session = session(body.get("uuid").getAsString(), 1);
            synchronized (session) {
                String status = body.get("pcScanCodeLoginStatus").getAsString();
                if ("CONFIRM".equals(status) && "WAIT".equals(session.status)) {
                    session.user = user;
                } else if ("SUCCESS".equals(status) && "CONFIRM".equals(session.status) && session.user == user) {
                    session.loginData = loginData(session, user);
                } else {
                    throw new AccountServer.Reply(3102, "二维码状态已变化，请重新扫码");
                }
                session.status = status;
            }
            return null;
        });
        AccountServer.route("/charge/pay/pc/scanCode/preOrder", call -> {
            LoginEndpoints.user(call);
            JsonObject body = call.json();
            Session session = session(body.get("uuid").getAsString(), 2);
            if (!body.has("orderId") || !session.orderId.equals(body.get("orderId").getAsString())) {
                throw new AccountServer.Reply(3103, "订单不符");
            }
            session.status = body.get("pcScanCodePayParamStatus").getAsString();
            return null;
        });
        AccountServer.route("/h5/user", call -> page("用户中心", USER_CENTRE));
        AccountServer.route("/h5/service", call -> page("客服中心", INFO));
        AccountServer.route("/h5/buoy", call -> page("悬浮球", BUOY + USER_CENTRE));
        AccountServer.route("/h5/qrcode", call -> page("扫码登录", QRCODE));
        AccountServer.route("/h5/pcScan", call -> page("电脑端订单", PC_PAY));
    }

    private static List<Buoy> buoys(LoginEndpoints.User user) {
        return BUOYS.computeIfAbsent(user.userId, id -> {
            List<Buoy> buoys = new ArrayList<>();
            buoys.add(new Buoy(1, false, 0));
            buoys.add(new Buoy(2, true, 501));
            return buoys;
        });
    }

    /** The open session of this uuid and type (0: any). */
    private static Session session(String uuid, int type) {
        Session session = SESSIONS.get(uuid);
        if (session == null || type != 0 && session.scanCodeType != type) {
            throw new AccountServer.Reply(3101, "二维码已失效");
        }
        return session;
    }

    /** What the PC's page hands to the game: a new token of the phone's account. */
    private static JsonObject loginData(Session session, LoginEndpoints.User user) {
        String token = UUID.randomUUID().toString();
        LoginEndpoints.TOKENS.put(token, user);
        String name = user.account != null ? user.account : user.mobile != null ? user.mobile : "visitor" + user.userId;
        JsonObject dto = new JsonObject();
        dto.addProperty("userID", String.valueOf(user.userId));
        dto.addProperty("sdkUserID", String.valueOf(user.userId));
        dto.addProperty("username", name);
        dto.addProperty("sdkUsername", name);
        dto.addProperty("token", token);
        JsonObject data = new JsonObject();
        data.add("userGetTokenDTO", dto);
        data.addProperty("channelID", session.channelID);
        data.addProperty("channelSortId", session.channelSortId);
        data.addProperty("scanCodeType", session.scanCodeType);
        return data;
    }

    private static byte[] qrPng(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static AccountServer.Page page(String title, String script) {
        return new AccountServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p id=\"info\"></p><img id=\"qr\">\n<script>\n" + BRIDGE
                + script + "</script></body></html>");
    }

    /** A bridge call as DSBridge pages make it, a server call, a button. */
    private static final String BRIDGE = String.join("\n",
            "function call(m, c) {",
            "  var msg = {method: m, platform: '3', content: c ? JSON.stringify(c) : ''};",
            "  var r = JSON.parse(window._dsbridge.call('webCallNativeSyn', JSON.stringify({data: JSON.stringify(msg)}))).data;",
            "  return r ? JSON.parse(r) : null;",
            "}",
            "function callAsyn(m, c, done) {",
            "  window.answer = function (r) { done(JSON.parse(r).content); };",
            "  var msg = {method: m, platform: '3', content: JSON.stringify(c)};",
            "  window._dsbridge.call('webCallNativeAsyn', JSON.stringify({data: JSON.stringify(msg), _dscbstub: 'answer'}));",
            "}",
            "function post(path, body, token) {",
            "  return fetch(path, {method: 'POST', headers: token ? {Authorization: token} : {}, body: JSON.stringify(body || {})})",
            "    .then(function (r) { return r.json(); });",
            "}",
            "function button(text, onclick) {",
            "  var b = document.createElement('button'); b.textContent = text; b.onclick = onclick; document.body.appendChild(b);",
            "}",
            "");
    private static final String INFO = String.join("\n",
            "var sdk = call('getSDKInfo').content;",
            "document.getElementById('info').textContent = sdk.userId ? 'ID ' + sdk.userId : '';",
            "button('返回游戏', function () { call('closeWebView'); });",
            "");
    private static final String USER_CENTRE = INFO + String.join("\n",
            "button('绑定手机', function () { call('bindPhone'); });",
            "['WECHAT', 'QQ'].forEach(function (type) {",
            "  button('绑定' + type, function () {",
            "    callAsyn('thirdPartyAuth', {thirdPartyType: type}, function (r) { alert(r.status == '1' ? '绑定成功' : r.msg); });",
            "  });",
            "});",
            "button('切换账号', function () { call('switchAccount'); });",
            "button('注销账号', function () {",
            "  post('/login/user/cancel', {}, sdk.token).then(function (r) {",
            "    if (r.code == 200) call('cancelAccountSuccess', {userId: String(r.data.userId)}); else alert(r.msg);",
            "  });",
            "});",
            "");
    private static final String BUOY = String.join("\n",
            "var menu = (call('getFloatMenu').content || {}).floatMenuList || [];",
            "menu.forEach(function (item) {",
            "  button('菜单' + item.type + (item.hotTip ? ' ●' : ''), function () {",
            "    var hotPointId = item.hotTip ? item.msgId : 0;",
            "    item.hotTip = false;",
            "    call('clickFloatMenu', {type: item.type, floatMenuList: menu, hotPointId: hotPointId});",
            "  });",
            "});",
            "");
    private static final String QRCODE = String.join("\n",
            "var device = call('getQrCodeInfo').content;",
            "device.scanCodeType = 1;",
            "post('/login/pc/scanCode/create', device).then(function (r) {",
            "  document.getElementById('qr').src = r.data.qrImage;",
            "  poll(r.data.uuid);",
            "});",
            "function poll(uuid) {",
            "  post('/login/pc/scanCode/result', {uuid: uuid}).then(function (r) {",
            "    if (r.code == 200 && r.data.status == 'SUCCESS') call('qrCodeLoginData', {data: JSON.stringify(r.data.loginData)});",
            "    else if (r.code == 200) setTimeout(function () { poll(uuid); }, 2000);",
            "  });",
            "}",
            "button('关闭', function () { call('closeWebView'); });",
            "");
    private static final String PC_PAY = String.join("\n",
            "var uuid = new URLSearchParams(location.search).get('uuid');",
            "post('/login/pc/scanCode/result', {uuid: uuid}).then(function (r) {",
            "  if (r.code != 200) { document.getElementById('info').textContent = r.msg; return; }",
            "  document.getElementById('info').textContent = '订单 ' + r.data.orderId + '  ' + r.data.money;",
            "  button('完成', function () { call('zfFinishNotify', {state: '1', orderId: r.data.orderId, money: r.data.money}); });",
            "});",
            "");
}
