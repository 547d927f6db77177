/*
 * Lazily made singleton that relays results: enterGame and onOrderResult go straight to
 * NiuSuperChannelHelper, and saveLoginInfo writes NiuSuperData.
 */
package weltatra.superniu.android.sdk.helper;

import android.content.Context;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

/**
 * Where RequestHelper and the superniu dialogs hand their results: the version check and the order
 * go on to the channel helper (WeltatraGame), a login from LoginDialog is kept in NiuSuperData.
 */
public class SdkManager {
    private static SdkManager instance;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /** The version check is over: the game SDK is initialised. */
    public void enterGame() {
        NiuSuperChannelHelper.getInstance().overCheckVersion();
    }

    /** The order request is over: pay it, or report why not. */
    public void onOrderResult(Context context, NiuSuperPayParams params, boolean success, String message) {
        // The success flag and message pass through unchanged; the voucher page calls this with
        // false and the cancel text.
        NiuSuperChannelHelper.getInstance().pay(context, params, success, message);
    }

    /**
     * Stores only the user id, the name as nickname and the session id as the user token;
     * timestamp and sign are not kept.
     */
    public void saveLoginInfo(String userId, String userName, String sessionId, String timestamp, String sign) {
        NiuSuperData.getInstance().setUserId(userId);
        NiuSuperData.getInstance().setNickname(userName);
        NiuSuperData.getInstance().setUserToken(sessionId);
    }

    /**
     * SdkCore passes this value as the LoginDialog theme.
     */
    public int getThemeId() {
        return 0;
    }

    public void onLoginCancelled() {
    }

    public void onMenuClosed() {
    }
}
