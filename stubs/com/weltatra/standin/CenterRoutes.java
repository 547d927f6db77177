package com.weltatra.standin;

import static com.weltatra.standin.GameServer.fail;
import static com.weltatra.standin.GameServer.ok;
import static com.weltatra.standin.GameServer.reply;

import com.weltatra.standin.State.Account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account center's endpoints of the stand-in game server (stands for its user-center service):
 * the badges api/dot_status.php (gifts) and api/no_read_msg.php (news, service), the red bag
 * api/user_info.php (close_pay_show "1" with the amount: a tip on leaving the payment center) and
 * its withdrawal api/sdk_cash.php, the guest upgrade user/bind, the safe-phone rebind phone/verify +
 * user/rebind, and the center's pages (news, feedback, gifts, pay records, coin
 * recharges, account logout). The session is the token BaseRequest sends as "a"; the rebind screen
 * sends none, so user/rebind moves the phone of the account whose phone last passed phone/verify.
 */
public class CenterRoutes {

    /** Unread counts the badges show. */
    public static volatile int msgNum = 2, kfNum = 1, giftNum = 3;
    /** Red-bag balances in yuan by user id; an account without one has no red-bag row. */
    public static final Map<String, Double> redBags = new ConcurrentHashMap<>();
    public static final double WITHDRAW_LIMIT = 1.0;

    public static void register(GameServer server) {
        State state = server.state;
        Account[] verified = new Account[1];

        server.route("/api/dot_status.php", r -> state.byToken(r.param("a")) == null ? fail("请先登录") : ok("gift_num", giftNum));
        server.route("/api/no_read_msg.php", r -> state.byToken(r.param("a")) == null ? fail("请先登录") : ok("msg_num", msgNum, "kf_num", kfNum));

        server.route("/api/user_info.php", r -> {
            Account a = state.byToken(r.param("a"));
            Double balance = a == null ? null : redBags.get(a.userId);
            if (balance == null) {
                return fail("暂无红包");
            }
            return ok("balance", yuan(balance), "redbag_money", yuan(balance), "close_pay_show", balance > 0 ? "1" : "0", "close_pay_num", yuan(balance),
                    "withdrawable", balance >= WITHDRAW_LIMIT ? "1" : "0", "withdraw_limit", yuan(WITHDRAW_LIMIT));
        });

        server.route("/api/sdk_cash.php", r -> {
            Account a = state.byToken(r.param("a"));
            Double balance = a == null ? null : redBags.get(a.userId);
            double amount;
            try {
                amount = Double.parseDouble(r.param("amount"));
            } catch (NumberFormatException e) {
                return fail("请输入提现金额");
            }
            if (balance == null || amount > balance) {
                return fail("余额不足");
            }
            if (amount < WITHDRAW_LIMIT) {
                return fail("最低提现" + yuan(WITHDRAW_LIMIT) + "元");
            }
            redBags.put(a.userId, balance - amount);
            return ok("desc", "提现申请已提交", "balance", yuan(balance - amount));
        });

        // guest upgrade: account = phone, password = b64(md5), verifycode; answers the login reply
        server.route("/user/bind", r -> {
            Account a = state.byToken(r.param("a"));
            String phone = r.b64("account");
            if (a == null) {
                return fail("请先登录");
            }
            if (!state.smsCodeMatches(phone, r.b64("verifycode"))) {
                return fail("验证码错误");
            }
            if (state.find(phone) != null) {
                return fail("该手机号已被绑定");
            }
            a.phone = phone;
            a.passwordMd5 = r.b64("password");
            a.guest = false;
            return AccountRoutes.login(state, a);
        });

        // a phone's SMS code; checkuser=1 also asks that an account has that phone
        server.route("/phone/verify", r -> {
            String phone = r.b64("mobile");
            Account a = state.find(phone);
            if (!state.smsCodeMatches(phone, r.b64("verifycode"))) {
                return fail("验证码错误");
            }
            if ("1".equals(r.param("checkuser")) && (a == null || !phone.equals(a.phone))) {
                return fail("该手机号未绑定账号");
            }
            verified[0] = a;
            return reply(1, "验证成功");
        });

        server.route("/user/rebind", r -> {
            String phone = r.b64("mobile");
            if (verified[0] == null) {
                return fail("请先验证原手机");
            }
            if (!state.smsCodeMatches(phone, r.b64("verifycode"))) {
                return fail("验证码错误");
            }
            if (state.find(phone) != null) {
                return fail("该手机号已被绑定");
            }
            verified[0].phone = phone;
            verified[0] = null;
            return ok("desc", "换绑成功");
        });

        String js = "<p><a href=\"javascript:local_obj.bind_phone()\">绑定手机</a> <a href=\"javascript:local_obj.bind_idcard()\">实名认证</a>"
                + " <a href=\"javascript:local_obj.goto_game()\">返回游戏</a> <a href=\"javascript:local_obj.do_logout('注销成功')\">退出登录</a></p>";
        server.route("/news.php", r -> page("消息", "<ul><li>新服开启公告</li><li>充值返利活动</li></ul>" + js));
        server.route("/feedback.php", r -> page("客服", "<p>客服QQ：10001</p>" + js));
        server.route("/api/gift_list.php", r -> page("礼包", "<ul><li>新手礼包</li><li>每日礼包</li><li>充值礼包</li></ul>"));
        server.route("/pay_list.php", r -> page("充值记录", "<p>暂无充值记录</p>"));
        server.route("/nnb_rechagre_list.php", r -> page("牛币记录", "<p>暂无牛币记录</p>"));
        server.route("/h5_logout.php", r -> page("注销账号", "<p>渠道 " + r.param("co") + "：注销后账号数据将被清除</p>"));
    }

    static String yuan(double value) {
        return String.format("%.2f", value);
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
