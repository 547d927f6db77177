/*
 * events and isPay are static, so every server in the process shares them and they outlive any one
 * server. super_pay_order.php builds its order as PayRoutes.newOrder does, but from cporderid,
 * with "NS" ids from its own counter and no user_id; an empty goodid is reported before an unknown
 * app id.
 */
package com.weltatra.standin;

import static com.weltatra.standin.GameServer.fail;
import static com.weltatra.standin.GameServer.md5;
import static com.weltatra.standin.GameServer.ok;
import static com.weltatra.standin.GameServer.reply;

import com.weltatra.standin.State.Account;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The WeltatraSuper (superniu) endpoints of the stand-in game server (stands for its superniu
 * service), as RequestHelper and NiuSuperRequest read them: the device / login / role / logout
 * reports and the crash log (api/error_log.php, field "crash"), kept in {@link #events}; the pay
 * switch super/is_pay (result {@link #isPay}); the version check s_version.php (no update, no
 * notice); the user check super/super_user_verify.php (userid + token against the accounts);
 * the order super_pay_order.php (goodid, app_id and the "ua" order fields: a new order in
 * state.orders, signed md5(goodid + orderid + app key)); the third-party SDK page thirdsdk.php.
 */
public class SuperRoutes {

    /** Each report as "path {params}", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** super/is_pay's result: 1 shows the middle page first, 2 closes paying, 0 orders at once. */
    public static volatile int isPay = 0;
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    public static void register(GameServer server) {
        State state = server.state;
        for (String path : new String[] {"/super/device", "/super/login", "/super/role", "/super/logout", "/api/error_log.php"}) {
            server.route(path, r -> {
                events.add(path + " " + r.params);
                return ok();
            });
        }
        server.route("/super/is_pay", r -> reply(isPay, ""));
        server.route("/s_version.php", r -> ok("updatetype", "0", "noticeflag", "0"));

        server.route("/super/super_user_verify.php", r -> {
            Account a = state.find(r.param("userid"));
            if (a == null || a.token.isEmpty() || !a.token.equals(r.param("token"))) {
                return fail("用户校验失败，请重新登录");
            }
            return ok("userid", a.userId, "token", a.token, "nickname", a.userName,
                    "isidverify", a.verified() ? "1" : "0", "age", a.age);
        });

        server.route("/super_pay_order.php", r -> {
            String good = r.param("goodid");
            String key = PayRoutes.APP_KEYS.get(r.param("app_id"));
            if (good.isEmpty() || key == null) {
                return ok("status", "1", "statusmsg", good.isEmpty() ? "商品ID不能为空" : "应用不存在");
            }
            Map<String, String> ua = PayRoutes.ua(r);
            String id = "NS" + (100000 + NEXT_ORDER.getAndIncrement());
            Map<String, String> order = new LinkedHashMap<>();
            order.put("cp_order_id", ua.getOrDefault("cporderid", ""));
            order.put("goodsid", good);
            order.put("amount", PayRoutes.amount(ua));
            order.put("method", "super");
            order.put("status", "0");
            state.orders.put(id, order);
            return ok("orderid", id, "sign", md5(good + id + key));
        });

        server.route("/thirdsdk.php", r -> "<html><body><h3>第三方SDK说明</h3><p>" + r.param("name") + "</p></body></html>");
    }
}
