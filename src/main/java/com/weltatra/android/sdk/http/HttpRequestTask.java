/*
 * Runs one HTTP request on a new background thread and turns every outcome into a JSONObject for a
 * ResponseCallback. A subclass fills url, params, userAgent and callback, then calls execute. The
 * thread calls the subclass's doRequest, reads and parses the body, and passes the result to
 * onSuccess on that worker thread. Network errors, empty bodies and parse failures are also
 * delivered through onSuccess, as BaseResult messages with code 0. onFailure runs only when
 * building or delivering that result throws; the worker then posts a -8888 message to handler.
 */
package com.weltatra.android.sdk.http;

import android.os.Handler;
import android.os.Message;

import com.weltatra.android.sdk.login.BaseResult;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.util.HttpClientUtil;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import com.weltatra.android.sdk.internal.CommonUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public abstract class HttpRequestTask {
    private static final String logTag = "a";
    
    /**
     * Package-private so that subclass constructors can set the request fields before they call
     * execute.
     */
    String url;
    ArrayList<NameValuePair> params;
    String userAgent;
    ResponseCallback callback;
    /**
     * appId and appType are read only when decodeResponse routes the body through
     * ResponseDecoder.decode.
     */
    String appId = "0";
    int appType = 0;
    
    // when set, the body is decoded through ResponseDecoder; otherwise it is parsed as plain JSON
    boolean decodeResponse = true;
    
    /**
     * Called on the worker thread. It may return null or throw, and execute turns both cases into
     * a failure message.
     */
    public abstract HttpResponse doRequest();
    
    /**
     * onSuccess receives both real results and error messages. It is called from the worker
     * thread, not the UI thread.
     */
    public interface ResponseCallback {
        public void onSuccess(JSONObject msg);
        public void onFailure();
    }
    
    // what == -8888 reports a failed request on the handler's thread
    Handler handler = new Handler() {
        // The enclosing Handler uses the no-argument constructor, so it binds to the Looper of the
        // thread that constructs the task, and that thread must have one. Messages carry the
        // exception in obj, but this method reads only what.
        @Override
        public void handleMessage(Message msg) {
            if (-8888 == msg.what) {
                HttpRequestTask.this.callback.onFailure();
            }
        }
    };
    
    /**
     * For example, an IllegalStateException whose cause is a SocketTimeoutException yields the
     * timeout hint. An exception with no cause is tested itself.
     */
    private JSONObject buildErrorJson(Exception e) {
        String errorStr;
        // HttpClientUtil hands an IOException on as the cause of an IllegalStateException
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        if (cause instanceof TimeoutException || cause instanceof ConnectTimeoutException || cause instanceof SocketTimeoutException) {
            errorStr = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_timeout"));
        } else {
            errorStr = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail"));
        }
        
        return buildJsonMessage(errorStr);
    }
    
    /**
     * Every error path in execute and parseResponse builds its result here, as a BaseResult with
     * code 0 and the given text.
     */
    public static  JSONObject buildJsonMessage(String msg) {
        return new BaseResult(0, msg).toJson();
    }
    
    private JSONObject parseResponse(String responseStr) {
        JSONObject ret = null;
        // Each failed branch appends its own suffix to the failure hint, so the two parse paths
        // can be told apart in the message.
        if (!this.decodeResponse) {
            try {
                ret = new JSONObject(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
                ret = buildJsonMessage(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail"))
                        + "："+"解析失败1");
            }
        } else {
            ret = ResponseDecoder.decode(this.appId, this.appType, responseStr);
            if (CommonUtils.isNull(ret)) {
                ret = buildJsonMessage(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail"))
                        + "："+"解析失败2");
            }
        }
        
        return ret;
    }

    
    /**
     * Returns at once, because the request, the parsing and the callback all run on the new
     * thread. Calling it twice starts two requests that use the same fields.
     */
    public void execute() {
        new Thread () {

            @Override
            public void run() {
                super.run();
                HttpResponse response = null;
                JSONObject errorMessage = null;
                try {
                    // Runs on the worker thread. If it throws, response stays null and the block
                    // below reports the error built here (the timeout hint or the failure hint)
                    // through onSuccess.
                    response = doRequest();
                } catch (Exception e) {
                    // If even the error message cannot be built, the thread posts -8888 and stops,
                    // so onFailure runs instead of onSuccess.
                    try {
                        e.printStackTrace();
                        SdkLogger.error(logTag, "error msg" + e.getMessage());
                        errorMessage = buildErrorJson(e);
                    } catch (Exception e2) {
                        sendMessage(-8888, e2);
                        e2.printStackTrace();
                        return;
                    }
                }

                try {
                    JSONObject resultMessage = null;
                    String failureMsg;
                    // The result is chosen in this order: the body of a successful response, then
                    // the error built from an exception, then a generic failure message for a null
                    // or unsuccessful response with no exception recorded.
                    if (CommonUtils.isNotNull(response) && HttpClientUtil.isSuccessful(response)) {
                        String responseStr = HttpClientUtil.readResponseBody(response).trim();
                        if (CommonUtils.isNotNull(responseStr)) {
                            resultMessage = parseResponse(responseStr);
                        } else {
                            failureMsg = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail"))
                                    + ":responseStr isNull";
                            resultMessage = buildJsonMessage(failureMsg);
                        }
                    } else if (CommonUtils.isNotNull(errorMessage)) {
                        resultMessage = errorMessage;
                    } else {
                        failureMsg = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail"))
                                + ":response isNull";
                        resultMessage = buildJsonMessage(failureMsg);
                    }
                    if (CommonUtils.isNull(resultMessage)) {
                        failureMsg = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail"))
                                + ":result isNull";
                        resultMessage = buildJsonMessage(failureMsg);
                    }
                    // Runs on the worker thread. An exception thrown inside onSuccess is caught
                    // below and also triggers onFailure.
                    callback.onSuccess(resultMessage);
                } catch (Exception e) {
                    sendMessage(-8888, e);
                    e.printStackTrace();
                }
            }

        }.start();
    }
    
    /**
     * obj is set only when it is non-null. The message is queued to handler and processed on the
     * thread of its Looper.
     */
    public void sendMessage(int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        if (obj != null) {
            message.obj = obj;
        }
        handler.sendMessage(message);
    }
    
}
