package com.weltatra.standin;

import static com.weltatra.standin.GameServer.fail;
import static com.weltatra.standin.GameServer.ok;

import com.weltatra.standin.State.Account;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game-side endpoints of the stand-in game server (stands for its statistics, role, session and
 * real-name services): statistical / buriedPoint / android/device (events, kept in {@link #events}),
 * android/role (role report), user/checkToken (is the session valid), user/activationUser (recover an
 * account), user/bindIdCard, user/getIdCard and web_account.php (bind_new_idcard, verify_old_idcard),
 * notice_v2.php (JSON) and notice.php (a page). The session is the token BaseRequest sends as "a";
 * ID numbers come Base64-encoded.
 */
public class GameRoutes {

    /** Each reported event or role as "path k=v&...", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** The notice both notice pages show. */
    static final String NOTICE = "<p>欢迎来到游戏，祝您游戏愉快！</p>";

    public static void register(GameServer server) {
        State state = server.state;
        for (String path : new String[] {"/statistical", "/buriedPoint", "/android/device", "/android/role"}) {
            server.route(path, r -> {
                events.add(path + " " + r.params);
                return ok();
            });
        }

        server.route("/user/checkToken", r -> state.byToken(r.param("a")) != null ? ok() : fail("登录已失效，请重新登录"));

        server.route("/user/activationUser", r -> state.find(r.param("username")) != null ? ok("desc", "账号已恢复") : fail("账号不存在"));

        server.route("/user/bindIdCard", r -> bindIdCard(state.byToken(r.param("a")), r, false));

        server.route("/user/getIdCard", r -> {
            Account a = state.byToken(r.param("a"));
            return a == null || !a.verified() ? fail("未实名认证") : ok("name", a.realName, "id_number", a.idNumber);
        });

        server.route("/web_account.php", r -> {
            Account a = state.byToken(r.param("a"));
            if ("bind_new_idcard".equals(r.param("act"))) {
                return bindIdCard(a, r, true);
            }
            if ("verify_old_idcard".equals(r.param("act"))) {
                boolean same = a != null && a.verified() && a.realName.equals(r.param("name")) && a.idNumber.equals(r.b64("id_number"));
                return same ? ok() : fail("身份信息不一致");
            }
            return fail("stand-in server: no act " + r.param("act"));
        });

        server.route("/notice_v2.php", r -> ok("content", NOTICE, "desc", "公告"));
        server.route("/notice.php", r -> CenterRoutes.page("公告", NOTICE));
    }

    /** Name and an 18-digit ID number (the last may be X); the age comes from its birth year. */
    static Map<String, Object> bindIdCard(Account a, Request r, boolean change) {
        String name = r.param("name");
        String id = r.b64("id_number");
        if (a == null) {
            return fail("请先登录");
        }
        if (change != a.verified()) {
            return fail(change ? "请先实名认证" : "已实名认证");
        }
        if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
            return fail("身份证号码格式错误");
        }
        a.realName = name;
        a.idNumber = id;
        a.age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
        return ok("desc", "实名认证成功", "verified", 1, "age", a.age);
    }
}
