/*
 * Checks a WeltatraGame login with the server, then ends the channel helper's login. The user id,
 * channel and token are posted to the get-userinfo URL. After a success response, the user id,
 * token, nickname, verification flag and age are stored through NiuSuperChannelHelper and
 * loginSuccess follows. A refusal or a failed request calls loginFailed instead.
 */
package weltatra.superniu.android.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import com.weltatra.android.sdk.internal.DeviceInfo;

import java.util.ArrayList;

import weltatra.superniu.android.niusdklib.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.request.PostRequest;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * WeltatraSuper's login check. Its other server calls (uploads, voucher switch, order, version
 * check) are RequestHelper's.
 */
public class NiuSuperRequest {

    /**
     * Asks the server about the user WeltatraGame has logged in: result 1 keeps the user and ends
     * the login in success, anything else (or no answer) in failure.
     */
    public static void getUserInfo(Context context, final String userId, String channel, final String token,
                                   final boolean isVerify, final int age, final String nickname) {
        // Only these three values are sent; isVerify, age and nickname stay local and are stored
        // only on success.
        ArrayList list = new ArrayList();
        list.add(new BasicNameValuePair("userid", userId));
        list.add(new BasicNameValuePair("channel", channel));
        list.add(new BasicNameValuePair("token", token));
        new PostRequest(NiuSuperURLControl.getInstance().getSuperGetUserinfo(), list, DeviceInfo.getUserAgent(), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Evaluated on the callback's thread; only the boolean result crosses to the main
                // thread.
                final boolean ok = StringUtils.isSuccessResponse(result);
                // The channel helper is updated on the main thread, and setLoginInfo runs before
                // loginSuccess so the success step sees the new user.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            NiuSuperChannelHelper.getInstance().setLoginInfo(userId, token, nickname, isVerify, age);
                            NiuSuperChannelHelper.getInstance().loginSuccess();
                        } else {
                            NiuSuperChannelHelper.getInstance().loginFailed();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // Runs directly on whatever thread reports the failure, without the main-thread
                // post used above.
                NiuSuperChannelHelper.getInstance().loginFailed();
            }
        });
    }
}
