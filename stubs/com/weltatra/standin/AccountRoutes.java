package com.weltatra.standin;

import static com.weltatra.standin.GameServer.b64;
import static com.weltatra.standin.GameServer.fail;
import static com.weltatra.standin.GameServer.md5;
import static com.weltatra.standin.GameServer.ok;
import static com.weltatra.standin.GameServer.reply;

import com.weltatra.standin.State.Account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login and register endpoints of the stand-in game server (stands for the game server's user
 * service): user/dologin, user/register, user/accountreg, user/idlogin, phone/check, phone/code,
 * user/info, user/forgotpwd; the slide captcha problems.php?act=verify_img (its security-question acts: ForgotRoutes); the agreement and privacy pages.
 * Fields come as LoginDialog and WeltatraGame send them: Codec.encodeParam (Base64), passwords as
 * encodeParam(encryptPassword(pw)), i.e. Base64 twice. After 3 wrong passwords in a row for an
 * account, user/dologin answers result 2 (slide captcha) until a verify_img passes; a login request
 * that carries an unknown session token ("a", e.g. after the account logged in elsewhere) answers
 * result 10 (log in again).
 */
public class AccountRoutes {

    public static void register(GameServer server) {
        State state = server.state;
        // wrong passwords in a row, by user id
        Map<String, Integer> wrongPasswords = new ConcurrentHashMap<>();

        // account + password (code-less) or account = phone + verifycode
        server.route("/user/dologin", r -> {
            String account = r.b64("account");
            String code = r.b64("verifycode");
            Account a = state.find(account);
            if (!r.param("a").isEmpty() && state.byToken(r.param("a")) == null) {
                return reply(10, "登录已失效，请重新登录");
            }
            if (a == null) {
                return fail("账号不存在");
            }
            if (!code.isEmpty()) {
                return state.smsCodeMatches(a.phone, code) ? login(state, a) : fail("验证码错误");
            }
            if (wrongPasswords.getOrDefault(a.userId, 0) >= 3) {
                return reply(2, "请先完成滑动验证");
            }
            String pwd = b64(r.b64("password"));
            if (a.passwordMd5.isEmpty() || !a.passwordMd5.equals(md5(pwd))) {
                wrongPasswords.merge(a.userId, 1, Integer::sum);
                return fail("密码错误");
            }
            wrongPasswords.remove(a.userId);
            return login(state, a);
        });

        // a passed slide captcha (timestamp in seconds and its sign) lets password logins try again
        server.route("/problems.php", r -> {
            if ("problems".equals(r.param("act")) || "answer".equals(r.param("act"))) {
                return ForgotRoutes.question(state, r);
            }
            if (!"verify_img".equals(r.param("act"))) {
                return fail("stand-in server: unknown act " + r.param("act"));
            }
            if (r.param("timestamp").isEmpty() || r.param("sign").isEmpty()) {
                return fail("验证失败");
            }
            wrongPasswords.clear();
            return ok("desc", "验证成功");
        });

        // the pages the login dialog's agreement links open (manifest NNCHANNEL_XIEYIURL / NNCHANNEL_YINSIURL)
        server.route("/agreement.php", r -> "<html><body><h3>用户协议</h3><p>" + r.param("name") + "</p></body></html>");
        server.route("/privacy.php", r -> "<html><body><h3>隐私政策</h3><p>" + r.param("name") + "</p></body></html>");

        // phone registration: account = phone, verifycode, and an optional password
        server.route("/user/register", r -> {
            String phone = r.b64("account");
            if (!state.smsCodeMatches(phone, r.b64("verifycode"))) {
                return fail("验证码错误");
            }
            if (state.find(phone) != null) {
                return fail("该手机号已注册");
            }
            String pwd = b64(r.b64("password"));
            return login(state, state.addAccount(phone, phone, pwd.isEmpty() ? "" : md5(pwd), false));
        });

        // quick (guest) registration: password only; the server names the account
        server.route("/user/accountreg", r -> {
            String pwd = b64(r.b64("password"));
            if (pwd.isEmpty()) {
                return fail("密码不能为空");
            }
            return login(state, state.addAccount(null, "", md5(pwd), true));
        });

        // login with a saved account: user_id = encrypt(account), password = encrypt(encode(account))
        server.route("/user/idlogin", r -> {
            String account = r.b64("user_id");
            Account a = state.find(account);
            if (a == null || !b64(r.b64("password")).equals(account)) {
                return fail("账号不存在");
            }
            return login(state, a);
        });

        // result 2: not registered, 3: registered without password (code login), 4: with password
        server.route("/phone/check", r -> {
            Account a = state.find(r.b64("mobile"));
            if (a == null) {
                return reply(2, "手机号未注册");
            }
            return a.passwordMd5.isEmpty() ? reply(3, "请使用验证码登录") : reply(4, "请使用密码登录");
        });

        server.route("/phone/code", r -> {
            String phone = r.b64("mobile");
            if (phone.isEmpty()) {
                return fail("手机号不能为空");
            }
            state.newSmsCode(phone);
            return ok("desc", "2".equals(r.param("type")) ? "语音验证码已发送" : "验证码已发送");
        });

        // a new password by the bound phone's SMS code: v, mobile, password = b64(md5), verifycode; result 1 ok
        server.route("/user/forgotpwd", r -> {
            String phone = r.b64("mobile");
            Account a = state.find(phone);
            if (!state.smsCodeMatches(phone, r.b64("verifycode"))) {
                return fail("验证码错误");
            }
            if (a == null || !phone.equals(a.phone)) {
                return fail("该手机号未绑定账号");
            }
            a.passwordMd5 = r.b64("password");
            return ok("desc", "密码修改成功");
        });

        // the logged-in account, found by the token that BaseRequest sends as "a"
        server.route("/user/info", r -> {
            Account a = state.byToken(r.param("a"));
            if (a == null) {
                return fail("请先登录");
            }
            return ok("nickname", a.userName, "phone", a.phone, "has_password", a.passwordMd5.isEmpty() ? 0 : 1);
        });
    }

    /** The login answer (data.ApiResponse keys), with a new token for the account. */
    static Map<String, Object> login(State state, Account a) {
        return ok("status", "1", "type", "1", "user_id", a.userId, "username", a.userName,
                "token", state.newToken(a), "phone", a.phone, "verified", a.verified() ? 1 : 0, "age", a.age);
    }
}
