/*
 * Posts the SDK's statistics through EventTracker as key and value pairs: events go to the
 * statistical URL with the channel kept here, role reports to the role URL.
 */
package com.weltatra.android.sdk;

import android.content.Context;

import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.network.EventTracker;

/** The SDK's own statistics: events on the stat server, the role report on the user server. */
public class Analytics {

	/** The channel the events are counted under (set at init). */
	public static String channel = "";

	/**
	 * Kept in a static field, so every later event from any caller carries it; until then events
	 * carry an empty channel.
	 */
	public static void initChannel(Context context, String channel) {
		Analytics.channel = channel;
	}

	/** The game came to the front (init and every resume after it). */
	public static void trackStart(Context context) {
		onEvent("start");
	}

	public static void onEvent(String event) {
		EventTracker.getInstance().post(UrlConfig.getInstance().getStatisticalUrl(), null, "event", event, "channel", channel);
	}

	/** Reports the player's role and server (android/role). */
	public static void reportRoleInfo(Context context, String roleId, String roleName, String serverId, int level,
			String serverName, String vipLevel) {
		// The level goes as decimal text, e.g. 30 becomes "30".
		EventTracker.getInstance().post(UrlConfig.getInstance().getRoleUrl(), null, "role_id", roleId, "role_name",
				roleName, "server_id", serverId, "level", String.valueOf(level), "server_name", serverName, "vip", vipLevel);
	}
}
