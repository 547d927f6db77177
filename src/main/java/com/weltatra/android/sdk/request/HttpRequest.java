/*
 * Copies the parameters, stores the agent and the listener, and sends at once, with the method
 * chosen by getMethod.
 */
package com.weltatra.android.sdk.request;

import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request, sent at once: a GET without params, a form POST with them. The userAgent is the User-Agent1
 * header value (DeviceInfo.getUserAgent()).
 */
public class HttpRequest extends BaseRequest {

	public HttpRequest(String url, String userAgent, Callback2 listener) {
		this(url, null, userAgent, listener);
	}

	public HttpRequest(String url, List<NameValuePair> params, String userAgent, Callback2 listener) {
		this.url = url;
		// A copy, so later changes to the caller's list do not alter what is sent.
		this.params = params == null ? null : new ArrayList<NameValuePair>(params);
		this.userAgent = userAgent;
		this.listener = listener;
		// The fields are assigned before send, so getMethod and the send see them; creating an
		// HttpRequest is enough to fire the request.
		send();
	}

	/** decode: the reply is read as JSON either way. */
	public HttpRequest(String url, List<NameValuePair> params, String userAgent, Callback2 listener, boolean decode) {
		this(url, params, userAgent, listener);
	}

	@Override
	public int getMethod() {
		return CommonUtils.isEmpty(params) ? NetworkClient.GET : NetworkClient.POST;
	}
}
