/*
 * Sends an HTTP request through ApiPresenter using the URL, user-agent string, parameters and
 * request kind that a subclass supplies, then turns the response text into a JSONObject for
 * resultHandler.doResultHanler. Subclass constructors set url, params, useragent1, resultHandler
 * and optionally isEncrypt, then call execRequest. While isEncrypt is true the body goes through
 * ResponseDecoder; otherwise it is parsed as plain JSON. Either way, a failed parse or decode is
 * replaced by a FAIL object. Exceptions thrown by the result handler are routed through
 * eventHandler, while transport failures call doExceptionHandler directly from the network
 * callback.
 */
package weltatra.superniu.android.niusdklib.data;

import android.os.Handler;
import android.os.Message;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import weltatra.superniu.android.niusdklib.common.NiuSuperExtra;
import weltatra.superniu.android.niusdklib.entity.NiuSuperJSONResultEntity;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import weltatra.superniu.android.niusdklib.net.ApiPresenter;
import weltatra.superniu.android.niusdklib.net.NetResult;
import weltatra.superniu.android.niusdklib.net.util.WeltaTraNetUtil;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NiuSuperCommonEventHandler {
    private static final String TAG = "NiuSuperCommonEventHandler";

    /**
     * Callbacks for one request: doResultHanler receives the decoded response, or a FAIL object
     * from createSendFailJSON when decoding yields nothing, and doExceptionHandler signals a
     * failed request or an exception inside doResultHanler.
     */
    public interface ResultHandlerInEvent {
        void doResultHanler(JSONObject json) throws JSONException;

        void doExceptionHandler();
    }
    public static final int GET = 1;
    public static final int POST = 2;
    /**
     * Request state that each subclass constructor fills in before calling execRequest; url must
     * be non-null because execRequest calls contains on it, while params may stay null and is
     * passed on as is.
     */
    ResultHandlerInEvent resultHandler;
    ArrayList<NameValuePair> params;
    String url;
    String useragent1;
    /**
     * Arguments handed to ResponseDecoder.decode; they only matter while isEncrypt is true.
     */
    String mEncodePrefix = NiuSuperExtra.EVENTHANDLEINFO.PREFIX_ENCODE_JSON_STRING;
    int mRandomStringLength = NiuSuperExtra.EVENTHANDLEINFO.LENGTH_RANDOM_STRING;
    /**
     * Defaults to encoded responses; only the constructors that take an isEncrypt argument switch
     * to plain JSON parsing.
     */
    boolean isEncrypt = true;

    public abstract int reqType();

    /**
     * Sends the request and wires both outcomes to resultHandler; for a URL containing the
     * placeholder host nothing is sent and neither callback ever fires.
     */
    public void execRequest() {
        // Placeholder URLs are never requested
        if (!url.contains("xxx.xxx.xxx")) {
            ApiPresenter.getInstance().reqData(null, url, reqType(), useragent1, params, new NetResult<String>() {
                @Override
                public void doResult(String s) {
                    try {
                        WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, s);
                        try {
                            JSONObject json;
                            json = getResultJson(s);
                            if (CommonUtils.isNull(json)) {
                                json = NiuSuperCommonEventHandler.createSendFailJSON(NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_hint_http_request_fail")));
                            }
                            WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, "解密后:" + json.toString());
                            // Any exception thrown here, JSONException included, is caught by the
                            // inner catch below instead of reaching ApiPresenter.
                            resultHandler.doResultHanler(json);
                        } catch (Exception e) {
                            // On this path doExceptionHandler runs once, when the -8888 message
                            // reaches eventHandler.
                            sendMessage(NiuSuperExtra.MessageKey.EVENT_EXCEPTION, e);
                            e.printStackTrace();
                            WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, "出错1");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, "出错2");
                        resultHandler.doExceptionHandler();
                    }
                }

                @Override
                public void doException(Throwable throwable) {
                    WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, "出错"+throwable.getMessage());
                    resultHandler.doExceptionHandler();
                }
            });
        }
    }


    /**
     * Chooses the timeout hint for TimeoutException, ConnectTimeoutException or
     * SocketTimeoutException and the generic failure hint for any other exception; e.g. a
     * SocketTimeoutException yields a FAIL object whose desc is the timeout text.
     */
    private JSONObject getErrorJson(Exception e) {
        if (e instanceof TimeoutException
                || e instanceof ConnectTimeoutException
                || e instanceof SocketTimeoutException) {
            return NiuSuperCommonEventHandler
                    .createSendFailJSON(NiuSuperActivityHelper
                            .getString(NiuSuperActivityHelper
                                    .getStringResId("niu_super_hint_http_request_timeout")));
        }

        return NiuSuperCommonEventHandler.createSendFailJSON(NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_hint_http_request_fail")));
    }

    /**
     * Builds {"result": FAIL, "desc": desc} through NiuSuperJSONResultEntity; a null desc leaves
     * the desc key out, because JSONObject.put with a null value removes the key.
     */
    public static JSONObject createSendFailJSON(String desc) {
        return new NiuSuperJSONResultEntity(NiuSuperExtra.JSONReturnResult.FAIL, desc).toJSON();
    }

    /**
     * Both branches return a non-null object: plain mode parses s directly and encoded mode
     * decodes it with the prefix and length fields, each falling back to a FAIL object when
     * parsing throws or decoding returns nothing.
     */
    private JSONObject getResultJson(String s) {
        JSONObject json;
        if (!isEncrypt) {
            try {
                json = new JSONObject(s);
            } catch (Exception e) {
                e.printStackTrace();
                json = NiuSuperCommonEventHandler
                        .createSendFailJSON(NiuSuperActivityHelper
                                .getString(NiuSuperActivityHelper
                                        .getStringResId("niu_super_hint_http_request_fail")));
            }

        } else {
            json = ResponseDecoder.decode(mEncodePrefix, mRandomStringLength, s);
            if (CommonUtils.isNull(json)) {
                json = NiuSuperCommonEventHandler.createSendFailJSON(NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_hint_http_request_fail")));
            }
        }

        return json;
    }

    /**
     * Built by the no-argument Handler constructor while the subclass object is constructed, so it
     * posts to that thread's Looper, and that thread must have one.
     */
    Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Every other message code is ignored.
            if (NiuSuperExtra.MessageKey.EVENT_EXCEPTION == msg.what) {
                resultHandler.doExceptionHandler();
            }
        }
    };

    public void sendMessage(int what, Object obj) {
        // obtainMessage returns a recycled Message already targeted at eventHandler; obj is set
        // only when non-null.
        Message msg = eventHandler.obtainMessage();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        eventHandler.sendMessage(msg);
    }

}
