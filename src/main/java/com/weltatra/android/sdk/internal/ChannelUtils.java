/*
 * Resolves the channel string in three steps: the static cache, then the value stored under
 * pref_key_channel, then the caller's default, which is written back together with the app's
 * version code.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

public class ChannelUtils {
    public static String channel;

    /**
     * 获取Channel
     */
    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    /**
     * 获取Channel，本地没有保存时使用并保存缺省值
     */
    public static String getChannel(Context context, String defultChannel) {
        if (!TextUtils.isEmpty(channel))
            return channel;
        channel = SPUtils.getInstance().getString("pref_key_channel", "");

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            // An empty default is stored as well, so later calls find nothing and fall through to
            // the default again.
            channel = defultChannel;
            saveChannel(context, channel);
            SdkLogger.error("getUserAgent1", "" + channel);
            return channel;
        }
    }

    /**
     * 存储Channel
     */
    public static void saveChannel(Context context, String channel) {
        SPUtils.getInstance().put("pref_key_channel", channel);
        SPUtils.getInstance().put("pref_key_channel_version", getVersionCode(context));
    }


    /**
     * Returns -1 when the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

}
