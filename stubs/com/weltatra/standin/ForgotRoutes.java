package com.weltatra.standin;

import static com.weltatra.standin.GameServer.md5;
import static com.weltatra.standin.GameServer.ok;

import com.weltatra.standin.State.Account;

import java.util.Map;

/**
 * The security question of the stand-in game server (stands for the game server's question
 * service): problems.php act=problems and act=answer (AccountRoutes' problems.php route hands these
 * acts here), read as core.QuestionData. The question asks for the account's name (the session
 * token "a" names the account); a question and a right answer come as code "0" with timestamp (s)
 * and sign = md5(app_id + timestamp + app key) for the app of the "User-Agent1" header, a wrong
 * answer as code "2".
 */
public class ForgotRoutes {

    static Map<String, Object> question(State state, Request r) {
        Account a = state.byToken(r.param("a"));
        if (a == null) {
            return ok("code", "1", "errcode", "1001", "desc", "请先登录");
        }
        if ("answer".equals(r.param("act")) && !a.userName.equals(r.param("qan"))) {
            return ok("code", "2", "desc", "答案错误");
        }
        String appId = String.valueOf(r.headers.getFirst("User-Agent1")).replaceAll(".*&app_id=([^&]*).*", "$1");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return ok("code", "0", "timestamp", time, "sign", md5(appId + time + PayRoutes.APP_KEYS.get(appId)),
                "qid", "1", "question", "您的游戏账号是？");
    }
}
