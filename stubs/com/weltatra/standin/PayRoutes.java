/*
 * Each order route decodes the ua field through ua(), finds the account by its usertoken and
 * records an order through newOrder, whose ids rise by one per order from a counter shared by all
 * these routes. Amounts are payamount times goodmultiple, parsed as integers: payamount 6 with
 * goodmultiple 3 gives "18", which the iPayNow routes send as 1800 fen; a non-integer field
 * throws. Only the coin and balance routes mark an order paid, after checking and taking the coins
 * under the account's lock, so two payments cannot both spend one balance; the Alipay and iPayNow
 * routes leave status "0".
 */
package com.weltatra.standin;

import static com.weltatra.standin.GameServer.b64;
import static com.weltatra.standin.GameServer.md5;
import static com.weltatra.standin.GameServer.ok;
import static com.weltatra.standin.GameServer.reply;

import com.weltatra.standin.State.Account;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The payment endpoints of the stand-in game server (stands for its order and billing service), as
 * WeltatraGameVoucherActivity reads them: the goods page (pay.php), the coin top-up page (niu_pay.php),
 * Alipay orders (secure_order.php for goods, niu_secure_order.php for a top-up, priced from its price
 * field: order_data signed md5(appId+orderData+nonce+appKey)),
 * iPayNow pre-orders (xz_wx_pre_order.php, xz_qpay_pre_order.php, niu_wx_order.php) and their sign
 * (xz_wx_sign.php), coin / balance pay (nnb_pay.php, nd_pay.php: the account's coins pay the order,
 * too few coins fail it), the order status (orders.php) and the coin top-up result page
 * (nnb_merchant.php). Orders go into state.orders: cp_order_id, goodsid, amount, user_id, method and
 * status ("1" paid). The order request is the "ua" field: Base64 of "k=v&..." (payamount, goodmultiple,
 * goodsid, cp_order_id, app_id, user_id, usertoken, ...).
 */
public class PayRoutes {

    /** The app key of each app id (the client demo's app). */
    public static final Map<String, String> APP_KEYS = new HashMap<>(Map.of("7081", "YOUR_APP_KEY"));
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);
    /** The coin page's top-ups (yuan) and the coins each yuan buys. */
    private static final int[] TOP_UPS = {10, 30, 100};
    private static final int COIN_RATE = 10;

    public static void register(GameServer server) {
        State state = server.state;
        GameServer.Route page = r -> {
            Map<String, String> ua = ua(r);
            return "<html><head><title>支付中心</title></head><body><p>商品 " + ua.get("goodsid") + "，金额 "
                    + amount(ua) + " 元</p><p>"
                    + button("支付宝", "onpay('" + ua.get("goodsid") + "')")
                    + button("微信", "wx_pay('" + ua.get("goodsid") + "')")
                    + button("QQ钱包", "qq_pay('" + ua.get("goodsid") + "')")
                    + button("牛币", "nnb_pay('" + ua.get("goodsid") + "','" + amount(ua) + "')")
                    + button("余额", "nd_pay('" + ua.get("goodsid") + "','" + amount(ua) + "')")
                    + button("牛币充值", "go_niu_pay()")
                    + "</p></body></html>";
        };
        server.route("/pay.php", page);
        // the coin top-up page: nnb_charge(price in yuan, coins per yuan)
        server.route("/niu_pay.php", r -> {
            StringBuilder body = new StringBuilder("<html><head><title>牛币充值</title></head><body><p>");
            for (int price : TOP_UPS) {
                body.append(button(price + " 元 = " + price * COIN_RATE + " 牛币", "nnb_charge('" + price + "','" + COIN_RATE + "')"));
            }
            return body.append("</p></body></html>").toString();
        });

        for (String path : new String[] {"/secure_order.php", "/niu_secure_order.php"}) {
            boolean topUp = path.startsWith("/niu_");
            server.route(path, r -> {
                Map<String, String> ua = ua(r);
                Account a = state.byToken(ua.get("usertoken"));
                if (a == null) {
                    return reply(0, "", "code", "1", "error", "请先登录");
                }
                String total = topUp ? ua.get("price") : amount(ua);
                String id = newOrder(state, ua, a, "alipay", total);
                String orderData = "out_trade_no=" + id + "&total_amount=" + total + "&subject="
                        + (topUp ? "牛币充值" : ua.get("goodsid"));
                String nonce = Long.toHexString(System.nanoTime());
                return ok("code", "0", "order_data", orderData, "nonce", nonce,
                        "sign", md5(r.param("app_id") + orderData + nonce + APP_KEYS.get(r.param("app_id"))));
            });
        }

        for (String path : new String[] {"/xz_wx_pre_order.php", "/xz_qpay_pre_order.php", "/niu_wx_order.php"}) {
            server.route(path, r -> {
                Map<String, String> ua = ua(r);
                Account a = state.byToken(ua.get("usertoken"));
                if (a == null) {
                    return reply(0, "", "errcode", "1", "message", "请先登录");
                }
                String id = newOrder(state, ua, a, path.contains("qpay") ? "qq" : "wx", amount(ua));
                return ok("errcode", "0", "message", "", "appId", "ipaynow" + r.param("app_id"), "mhtOrderNo", id,
                        "mhtOrderName", ua.get("goodsid"), "mhtOrderType", "01", "mhtCurrencyType", "156",
                        "mhtOrderAmt", String.valueOf(Math.round(Double.parseDouble(amount(ua)) * 100)),
                        "mhtOrderDetail", ua.get("goodsid"), "notifyUrl", "http://127.0.0.1/ipaynow_notify",
                        "mhtCharset", "UTF-8", "mhtSignType", "MD5");
            });
        }

        // the pre-sign message (Base64 of "k=v&...&") signed with the app key of its order
        server.route("/xz_wx_sign.php", r -> {
            String preSign = b64(r.param("xzpresign"));
            return ok("pay_sign", "mhtSignType=MD5&mhtSignature=" + md5(preSign + APP_KEYS.get(r.param("app_id"))));
        });

        for (String path : new String[] {"/nnb_pay.php", "/nd_pay.php"}) {
            server.route(path, r -> {
                Map<String, String> ua = ua(r);
                Account a = state.byToken(ua.get("usertoken"));
                if (a == null) {
                    return reply(0, "", "code", "1", "error", "请先登录");
                }
                long price = Math.round(Double.parseDouble(amount(ua)));
                synchronized (a) {
                    if (a.coins < price) {
                        return reply(0, "余额不足", "code", "2", "pay_status", "0");
                    }
                    a.coins -= price;
                }
                state.orders.get(newOrder(state, ua, a, path.substring(1, 3), amount(ua))).put("status", "1");
                return ok("code", "0", "pay_status", "1");
            });
        }

        // order_id = Base64 of "order_id=X&"
        server.route("/orders.php", r -> {
            String id = b64(r.param("order_id")).replaceAll("^order_id=|&$", "");
            Map<String, String> order = state.orders.get(id);
            return order == null ? reply(0, "订单不存在", "code", "1")
                    : ok("code", "0", "pay_status", order.get("status"), "desc", "1".equals(order.get("status")) ? "已支付" : "未支付");
        });

        server.route("/nnb_merchant.php", r -> "<html><body><p>" + ("1".equals(r.param("result")) ? "充值成功" : "充值失败 "
                + r.param("errormsg")) + "</p><p>" + button("返回游戏", "goto_game()") + "</p></body></html>");
    }

    /** The order request's fields. */
    static Map<String, String> ua(Request r) {
        Map<String, String> ua = new HashMap<>();
        for (String pair : b64(r.param("ua")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                ua.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return ua;
    }

    /** payamount x goodmultiple (yuan). */
    static String amount(Map<String, String> ua) {
        return String.valueOf(Integer.parseInt(ua.getOrDefault("payamount", "0")) * Integer.parseInt(ua.getOrDefault("goodmultiple", "1")));
    }

    static String newOrder(State state, Map<String, String> ua, Account a, String method, String amount) {
        String id = "WT" + (100000 + NEXT_ORDER.getAndIncrement());
        Map<String, String> order = new LinkedHashMap<>();
        order.put("cp_order_id", ua.getOrDefault("cp_order_id", ""));
        order.put("goodsid", ua.getOrDefault("goodsid", ""));
        order.put("amount", amount);
        order.put("user_id", a.userId);
        order.put("method", method);
        order.put("status", "0");
        state.orders.put(id, order);
        return id;
    }

    private static String button(String text, String call) {
        return "<button onclick=\"nsdk_obj." + call + "\">" + text + "</button> ";
    }
}
