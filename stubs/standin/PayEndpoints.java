// Stand-in for the billing server's pay endpoints on AccountServer (pay init, H5 cashier page, pre-order, result query, media report check): orders in memory, never paid by the server itself.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * pay init and pre-order create an order for the token's user (money in yuan); pay init first applies the minors' pay
 * limits of {@link AntiAddictionEndpoints#realNameConfig} to the month's paid total. An order stays unpaid (status 1)
 * until a test calls {@link #markPaid}; queryResult answers its status (2 paid, -1 no such order of this user).
 */
public final class PayEndpoints {
    public static final String HOST = "http://127.0.0.1:" + AccountServer.PORT;
    public static final Map<Long, Order> ORDERS = new ConcurrentHashMap<>();
    /** Bodies the media report check received. */
    public static final List<JsonObject> MEDIA_REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong ORDER_IDS = new AtomicLong(880001);
    /** The pre-order answers success without its data object. */
    public static volatile boolean preOrderWithoutData;

    public static final class Order {
        public long orderId;
        public long userId;
        public int money;
        public String cpOrderId;
        public String goodId;
        public String goodName;
        /** The query string of the request that made it. */
        public String query;
        /** 1 unpaid, 2 paid. */
        public volatile int status = 1;
        public volatile long paidAt;
        public final AtomicInteger queries = new AtomicInteger();
    }

    private PayEndpoints() {
    }

    public static void reset() {
        ORDERS.clear();
        MEDIA_REPORTS.clear();
        preOrderWithoutData = false;
    }

    /** The player paid this order: only a test says so. */
    public static void markPaid(long orderId) {
        Order order = ORDERS.get(orderId);
        order.paidAt = AntiAddictionEndpoints.now();
        order.status = 2;
    }

    static void register() {
        AccountServer.route("/charge/pay/payInit", call -> {
            LoginEndpoints.User user = LoginEndpoints.user(call);
            JsonObject param = call.json().getAsJsonObject("preOrderParam");
            checkPayLimit(user, param.get("money").getAsInt());
            Order order = order(user, param);
            order.query = call.rawQuery;
            Map<String, Object> data = new HashMap<>();
            data.put("paymentTermsSwitch", false);
            data.put("domainUrl", HOST);
            data.put("h5Url", HOST + "/h5/pay?orderId=" + order.orderId);
            return data;
        });
        AccountServer.route("/charge/pay/preOrder", call -> {
            JsonObject param = call.json();
            Order order = order(LoginEndpoints.user(call), param);
            order.query = call.rawQuery;
            if (preOrderWithoutData) {
                return null;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("orderId", order.orderId);
            data.put("outOrderId", "out-" + order.orderId);
            data.put("currency", "CNY");
            data.put("domainUrl", HOST);
            Map<String, Object> info = new HashMap<>();
            info.put("amountInCent", order.money * 100);
            info.put("cpOrderId", order.cpOrderId);
            info.put("productId", order.goodId);
            info.put("productName", order.goodName);
            info.put("productNumber", 1);
            if (param.has("oppoSsoId")) {
                Map<String, Object> oppo = new HashMap<>();
                oppo.put("accountId", String.valueOf(order.userId));
                oppo.put("amount", order.money * 100);
                oppo.put("attach", order.cpOrderId);
                oppo.put("callbackUrl", HOST + "/charge/pay/notify");
                oppo.put("order", String.valueOf(order.orderId));
                oppo.put("payTicket", UUID.randomUUID().toString());
                oppo.put("productName", order.goodName);
                data.put("oppoPayInfo", oppo);
            } else if (param.has("byteDanceOpenId")) {
                info.put("sdkParam", "{}");
                data.put("byteDancePayInfo", info);
            } else {
                data.put("byteDanceMiniGamePayInfo", info);
                Map<String, Object> tianQiong = new HashMap<>();
                tianQiong.put("domainUrl", HOST);
                tianQiong.put("payNotifyUrl", HOST + "/charge/pay/notify");
                tianQiong.put("sdkSandbox", true);
                data.put("tianQiongPayInfo", tianQiong);
            }
            return data;
        });
        AccountServer.route("/charge/pay/queryResult", call -> {
            LoginEndpoints.User user = LoginEndpoints.user(call);
            Order order = ORDERS.get(Long.parseLong(call.json().get("orderId").getAsString()));
            if (order == null || order.userId != user.userId) {
                return -1;
            }
            order.queries.incrementAndGet();
            return order.status;
        });
        AccountServer.route("/h5/pay", call -> new AccountServer.Page(page(ORDERS.get(Long.parseLong(call.query.get("orderId"))))));
        AccountServer.route("/api/sdk/report_verification", call -> {
            JsonObject body = call.json();
            MEDIA_REPORTS.add(body);
            JsonObject extended = JsonParser.parseString(body.get("extendedData").getAsString()).getAsJsonObject();
            Order order = ORDERS.get(Long.parseLong(extended.get("sdkOrderNo").getAsString()));
            boolean paid = order != null && order.status == 2;
            return new AccountServer.Raw("{\"code\":0,\"data\":{\"report\":" + paid + ",\"money\":" + (paid ? order.money : 0)
                    + "},\"message\":\"success\"}");
        });
    }

    private static Order order(LoginEndpoints.User user, JsonObject param) {
        Order order = new Order();
        order.money = param.has("money") ? param.get("money").getAsInt() : 0;
        order.cpOrderId = param.has("cpOrderId") ? param.get("cpOrderId").getAsString() : "";
        if (order.money <= 0 || order.cpOrderId.isEmpty()) {
            throw new AccountServer.Reply(3002, "订单参数错误");
        }
        order.orderId = ORDER_IDS.getAndIncrement();
        order.userId = user.userId;
        order.goodId = param.has("goodId") ? param.get("goodId").getAsString() : "";
        order.goodName = param.has("goodName") ? param.get("goodName").getAsString() : "";
        ORDERS.put(order.orderId, order);
        return order;
    }

    /** Refuses a player without real name, or a minor whose month would pass the limit of his age. */
    private static void checkPayLimit(LoginEndpoints.User user, int money) {
        AntiAddictionEndpoints.Player player = AntiAddictionEndpoints.player(String.valueOf(user.userId));
        LocalDate today = AntiAddictionEndpoints.today();
        int monthMoney = money;
        for (Order order : ORDERS.values()) {
            LocalDate paid = Instant.ofEpochMilli(order.paidAt).atZone(ZoneId.systemDefault()).toLocalDate();
            if (order.userId == user.userId && order.status == 2 && paid.withDayOfMonth(1).equals(today.withDayOfMonth(1))) {
                monthMoney += order.money;
            }
        }
        int limit = -1;
        if (!player.birthday.isEmpty()) {
            int age = Period.between(Instant.ofEpochMilli(Long.parseLong(player.birthday)).atZone(ZoneId.systemDefault())
                    .toLocalDate(), today).getYears();
            @SuppressWarnings("unchecked")
            List<Map<String, Integer>> limits = (List<Map<String, Integer>>) AntiAddictionEndpoints.realNameConfig().get("payLimits");
            for (Map<String, Integer> rule : limits) {
                if (age < rule.get("belowAge")) {
                    limit = rule.get("monthMoney");
                    break;
                }
            }
        }
        if (player.realNameId.isEmpty() || (limit >= 0 && monthMoney > limit)) {
            Map<String, Object> info = new HashMap<>();
            info.put("monthMoney", String.valueOf(monthMoney));
            info.put("antiAddictSource", "pay");
            Map<String, Object> data = new HashMap<>();
            data.put("antiAddictInfo", info);
            throw new AccountServer.Reply(3010, "根据防沉迷规定，本次充值受限", data);
        }
    }

    /** The cashier page: it calls the SDK through DSBridge's window._dsbridge as the H5 pay pages do. */
    private static String page(Order order) {
        if (order == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>\n"
                + "<p>" + order.goodName + "：" + order.money + "元（订单号 " + order.orderId + "）</p>\n"
                + "<button onclick=\"pay('wxpay')\">微信支付</button> <button onclick=\"pay('alipay')\">支付宝</button>\n"
                + "<p id=\"state\"></p><button onclick=\"returnToGame()\">完成支付</button>\n"
                + "<script>\n"
                + "var order = {zfMn: " + order.money + ", amountType: \"CNY\", gameZfId: \"" + order.cpOrderId + "\", zfId: \""
                + order.orderId + "\", channelZfId: \"\", buyProductId: \"" + order.goodId + "\", method: \"\", coupon: \"\", pay_order_id: \""
                + order.orderId + "\"};\n"
                + "function bridge(method, content) {\n"
                + "  var data = {method: method, platform: \"3\", content: content ? JSON.stringify(content) : \"\"};\n"
                + "  var ret = JSON.parse(window._dsbridge.call(\"webCallNativeSyn\", JSON.stringify({data: data})));\n"
                + "  return ret.data ? JSON.parse(ret.data) : null;\n"
                + "}\n"
                + "var info = bridge(\"getSDKInfo\").content;\n"
                + "function pay(method) {\n"
                + "  order.method = method;\n"
                + "  bridge(\"isPayChannelSelected\", {});\n"
                + "  bridge(\"setReferer\", {refererUrl: location.origin});\n"
                + "  bridge(\"payPolling\", order);\n"
                + "  document.getElementById(\"state\").innerText = \"请在\" + method + \"中完成支付\";\n"
                + "}\n"
                + "function returnToGame() {\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open(\"POST\", \"/charge/pay/queryResult\", false);\n"
                + "  xhr.setRequestHeader(\"Authorization\", info.token);\n"
                + "  xhr.send(JSON.stringify({orderId: order.zfId}));\n"
                + "  var state = JSON.parse(xhr.responseText).data;\n"
                + "  bridge(\"zfFinishNotify\", {state: String(state), orderId: order.zfId, money: String(order.zfMn)});\n"
                + "}\n"
                + "</script></body></html>";
    }
}
