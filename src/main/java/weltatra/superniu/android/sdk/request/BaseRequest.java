/*
 * Base for asynchronous HTTP calls. Subclasses set url, params, encoding and callback and
 * implement sendRequest, and execute runs the request on a new thread, turning every outcome into
 * a JSONObject passed to callback.onSuccess. Network exceptions become error JSON built from
 * string resources, with a separate message for timeouts, and a successful body is decoded by
 * parseResponse. Only when building the result itself throws is the exception posted to the
 * RequestHandler as -8888, and this class never calls callback.onFailure directly.
 */
package weltatra.superniu.android.sdk.request;

import android.os.Handler;
import android.os.Message;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import weltatra.superniu.android.niusdklib.entity.NiuSuperJSONResultEntity;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import weltatra.superniu.android.sdk.tools.LogUtil2;
import com.weltatra.android.sdk.util.HttpClientUtil;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.tools.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public abstract class BaseRequest {

	static final String TAG = "a";

	Handler handler;

	String url;
	ArrayList params;
	String encoding;
	ResponseCallback callback;

	/**
	 * When parseLocally is true, bodies are decoded by ResponseDecoder with sourceId and
	 * sourceType; when it is false, they are parsed as plain JSON.
	 */
	String sourceId = "0";
	int sourceType = 0;
	boolean parseLocally = true;

	public BaseRequest() {
		handler = new RequestHandler(this);
	}

	/**
	 * Retrieve server's response.
	 */
	public abstract HttpResponse sendRequest();

	/**
	 * To build the result for the exception occurs during the request.
	 *
	 * @return
	 */
	private JSONObject buildErrorFromException(Exception e) {
		// The three timeout exception types get the timeout message, and every other exception
		// gets the generic failure text.
		if (e instanceof TimeoutException || e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
			return buildErrorJson(ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_http_request_timeout")));
		} else {
			return buildErrorJson(ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_http_request_fail")));
		}
	}

	/**
	 * Convert message to {@link JSONObject}
	 *
	 * @param message
	 * @return
	 */
	public static JSONObject buildErrorJson(String message) {
		// The message is wrapped in a NiuSuperJSONResultEntity with code 0 and serialized, so
		// errors reach callbacks as a JSONObject just as parsed replies do.
		return new NiuSuperJSONResultEntity(0, message).toJSON();
	}

	/**
	 * 处理服务器返回数据
	 * @param data
	 * @return
	 */
	final JSONObject parseResponse(String data) {
		// try to recognize the data
		JSONObject result = null;

		// If plain parsing throws, execution falls through to the generic failure JSON, so this
		// method never returns null.
		if (!parseLocally) {
			try {
				return new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = ResponseDecoder.decode(sourceId, sourceType, data);
			// An empty decode result is treated as a failure.
			if (!StringUtils.isEmpty(result)) {
				return result;
			}
		}
		return buildErrorJson(ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_http_request_fail")));
	}

	/**
	 * 请求服务器接口
	 */
	public void execute() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				HttpResponse response = null;
				JSONObject error = null;
				try {
					// A throw here does not end the thread. The response stays null and error
					// holds the message, which the second block then delivers.
					response = sendRequest();
				} catch (Exception e) {
					try {
						e.printStackTrace();
						LogUtil2.logError(TAG, "error msg" + e.getMessage());
						error = buildErrorFromException(e);
					} catch (Exception e2) {
						// This is reached only if building the error itself fails. The thread then
						// ends without calling the callback.
						postMessage(-8888, e2);
						e2.printStackTrace();
						return;
					}
				}

				try {
					JSONObject result = null;
					// Precedence: a successful response wins, then a captured exception, then a
					// generic failure for a null or unsuccessful response.
					if (StringUtils.isNotNull(response) && HttpClientUtil.isSuccessful(response)) {
						String reply = HttpClientUtil.readResponseBody(response);
						// handle the server's response
						result = parseResponse(reply);
					} else if (error != null) {
						result = error;
					} else {
						result = buildErrorJson(ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_http_request_fail")));
					}
					if (StringUtils.isEmpty(result)) {
						result = buildErrorJson(ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_http_request_fail")));
					}
					// This runs on the worker thread, so callbacks must hand any UI work to a
					// Handler.
					callback.onSuccess(result);
				} catch (Exception e) {
					postMessage(-8888, e);
					e.printStackTrace();
					return;
				}
			}

		}.start();
	}

	/**
	 * 发送handler消息
	 * @param what
	 * @param obj
     */
	public void postMessage(int what, Object obj) {
		// handler is the RequestHandler made in the constructor. A null obj leaves msg.obj unset.
		Message msg = handler.obtainMessage();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}
}
