/*
 * Reads two meta-data values through ActivityHelper: one is only tested for presence, and the
 * other is returned as the channel name.
 */
package weltatra.superniu.android.sdk.util.channelhelper;

import android.content.Context;
import android.text.TextUtils;

import com.weltatra.android.sdk.util.ActivityHelper;

public class ChannelUtil {

    static Boolean ryIsOpen(Context mContext) {
        // A null context gives false without any lookup.
        return mContext != null && !TextUtils.isEmpty(ActivityHelper.getMetaData(mContext, "NNCHANNEL_RYKEY"));
    }

    static String getSuperChannel(Context mContext) {
        String channel = ActivityHelper.getMetaData(mContext, "NIUSUPER_CHANNEL");
        // A missing or empty value falls back to the fixed default.
        if (TextUtils.isEmpty(channel)) {
            return "nnwl";
        }
        return channel;
    }
}
