/*
 * Issues SDK requests whose results come back through NiuSuperReqCallBack2. checkDevice fetches
 * user info once, and orderState polls an order's status until it completes or the attempt limit
 * is reached. Each polling round is a delayed Runnable on an Android Handler that sends one
 * request. From its result handler it schedules the next round one second later with a higher
 * count.
 */
package weltatra.superniu.android.niusdklib.net;

import android.os.Handler;

import java.util.ArrayList;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.common.NiuSuperExtra;
import weltatra.superniu.android.niusdklib.common.NiuSuperURLControl;
import weltatra.superniu.android.niusdklib.data.NiuSuperCommonEventHandler;
import weltatra.superniu.android.niusdklib.data.NiuSuperEventHandler2Get;
import weltatra.superniu.android.niusdklib.data.NiuSuperEventHandler2Post;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.Codec;
import weltatra.superniu.android.niusdklib.helper.NiuSuperLogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NiuSuperMyReq {

    private static NiuSuperMyReq mInstance;

    /**
     * Creation is synchronized, so concurrent first calls share one instance.
     */
    public static NiuSuperMyReq getInstance() {
        synchronized (NiuSuperMyReq.class) {
            if (mInstance == null) {
                mInstance = new NiuSuperMyReq();
            }
        }
        return mInstance;
    }

    /**
     * On success the whole JSON reply is passed as text; on failure suc is not called and failure
     * receives an empty string.
     */
    public void checkDevice(final NiuSuperReqCallBack2 callBack) {

        new NiuSuperEventHandler2Get(NiuSuperURLControl.getInstance().getUserInfoUrl(),
                DeviceInfo.getUserAgent(), new
                        NiuSuperCommonEventHandler.ResultHandlerInEvent() {

                            @Override
                            public void doResultHanler(JSONObject json) {
                                callBack.suc(json.toString());
                            }

                            @Override
                            public void doExceptionHandler() {
                                callBack.failure("");
                            }

                        });
    }

    /**
     * retryNum counts earlier attempts, and time is the delay before this round in milliseconds.
     * Starting with retryNum 0, rounds run with num 1 through 10. The round scheduled with
     * retryNum 10 computes 11 and reports failure without sending a request, so at most ten
     * requests go out.
     */
    public void orderState(final String order_id, final NiuSuperReqCallBack2 callBack, final int retryNum, Long time) {
        try {
            // A Handler built this way binds to the calling thread's Looper. On a thread without
            // one the constructor throws, and the catch below ends the poll with no callback.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final int num = retryNum + 1;
                    if (num > 10) {
                        callBack.failure(order_id);
                        return;
                    }
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    String url = NiuSuperURLControl.getInstance().getOrderState() + "&app_id=" + NiuSuperData.getInstance().getAppId();
                    String postData = "order_id="+order_id;
                    // The order id travels in the "ua" parameter after Codec.encrypt, while the
                    // app id is appended to the URL query as is.
                    postData = Codec.encrypt(postData);
                    params.add(new BasicNameValuePair("ua", postData));
                    new NiuSuperEventHandler2Post(url, params, DeviceInfo.getUserAgent(),
                            new NiuSuperCommonEventHandler.ResultHandlerInEvent() {

                                @Override
                                public void doResultHanler(JSONObject json)
                                        throws JSONException {
                                    NiuSuperLogUtil.i("订单", json.toString());
                                    // A missing result field counts as FAIL and leads to another
                                    // round.
                                    int result = json.optInt("result", NiuSuperExtra.JSONReturnResult.FAIL);
                                    if (result == NiuSuperExtra.JSONReturnResult.SUCCESS) {
                                        JSONObject data = json.getJSONObject("data");
                                        if (data != null) {
                                            String status = data.optString("status", "0");
                                            // Only status "2" counts as done. Any other status,
                                            // missing data or a non-success result schedules the
                                            // next round one second later.
                                            if (status.equals("2")) {
                                                callBack.suc(order_id);
                                            } else {
                                                orderState(order_id, callBack, num , Long.valueOf(1000));
                                            }
                                        } else {
                                            orderState(order_id, callBack, num , Long.valueOf(1000));
                                        }
                                    } else {
                                        orderState(order_id, callBack, num , Long.valueOf(1000));
                                    }
                                }

                                @Override
                                public void doExceptionHandler() {
                                    callBack.failure(order_id);
                                    orderState(order_id, callBack, num, Long.valueOf(1000));
                                }

                            });
                }
            };
            handler.postDelayed(runnable, time);
        } catch (Throwable e) {
        }
    }
}
