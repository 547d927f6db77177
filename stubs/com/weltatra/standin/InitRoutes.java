/*
 * The state's version keys go in last, so its "update" replaces "0".
 */
package com.weltatra.standin;

import static com.weltatra.standin.GameServer.ok;

import java.util.Map;

/**
 * SDK init endpoints of the stand-in game server (stands for the game server's version service):
 * version.php (WeltatraGame.requestInit, read as model.InitResult) answers no update unless a
 * test set one (GameServer.setUpdate); api/channel_ver.php (checkChannelUpdate, read as
 * model.ChannelResult) hands out the state's channel.
 */
public class InitRoutes {

    public static void register(GameServer server) {
        State state = server.state;

        server.route("/version.php", r -> {
            Map<String, Object> answer = ok("update", "0");
            answer.putAll(state.version);
            return answer;
        });

        server.route("/api/channel_ver.php", r -> ok("channel", state.channel));
    }
}
