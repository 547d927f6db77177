package com.weltatra.standin;

/**
 * The H5 game shell's game page on the stand-in server (stands for the game's own web server):
 * a small page that logs in through the bridge "nngame_obj", reports its role, and offers a
 * purchase, a logout and an exit; sdkLoginResult / sdkPayResult show what the shell answers.
 */
public class H5Routes {

    static final String GAME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>H5 game</title></head>"
            + "<body style=\"background:#123;color:#fff;font-family:sans-serif\"><h3>H5 game</h3><p id=\"s\">Logging in...</p>"
            + "<button onclick=\"nngame_obj.sdkPay('g60','60 gems',600,1,'','gems',60,'','cp'+Date.now())\">Buy 60 gems (6 yuan)</button>"
            + "<button onclick=\"nngame_obj.sdkLogout()\">Log out</button><button onclick=\"nngame_obj.sdkExit()\">Exit</button>"
            + "<script>function show(t){document.getElementById('s').textContent=t}"
            + "function sdkLoginResult(code,msg,uid){show(code=='1'?'Player '+uid:msg);"
            + "if(code=='1')nngame_obj.sdkRoleInfo('r1','Hero','1','s1','Server 1')}"
            + "function sdkPayResult(status,msg){show('Pay: '+status)}"
            + "window.onload=function(){nngame_obj.sdkLogin()}</script></body></html>";

    public static void register(GameServer server) {
        server.route("/h5game/online_7064.php", r -> GAME_PAGE);
    }
}
