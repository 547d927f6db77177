/*
 * Performs blocking HTTP GET and form-encoded POST requests over HttpURLConnection and wraps the
 * status, reason phrase and whole body in an Apache HttpResponse, so callers can pass it to
 * isSuccessful and readResponseBody. Both get and post go through execute, which differs only in
 * whether a form body is written. I/O failures come out as an unchecked IllegalStateException
 * rather than a checked IOException, so callers must catch that to survive a network error.
 */
package com.weltatra.android.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The blocking HTTP calls of the http.*RequestTask classes, answered as an HttpResponse. The
 * second argument is the "User-Agent1" header value (DeviceInfo.getUserAgent()).
 */
public class HttpClientUtil {

	public static HttpResponse get(String url, String userAgent) {
		return execute(url, userAgent, null);
	}

	public static HttpResponse post(String url, ArrayList<NameValuePair> params, String userAgent) {
		// Parameters are URL-encoded as UTF-8, so name=a b becomes name=a+b. A non-null form
		// string is what makes execute send a body.
		return execute(url, userAgent, URLEncodedUtils.format(params, "UTF-8"));
	}

	private static HttpResponse execute(String url, String userAgent, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("User-Agent1", userAgent);
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body has to be written before getResponseCode. setDoOutput(true) is what
				// turns the connection's default GET into a POST.
				connection.getOutputStream().write(form.getBytes("UTF-8"));
			}
			int code = connection.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, which can be null,
			// so the read loop checks for null.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
			response.setEntity(new ByteArrayEntity(body.toByteArray()));
			return response;
		} catch (IOException e) {
			// A 30 s connect or read timeout therefore escapes get and post as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isSuccessful(HttpResponse response) {
		// Only exactly 200 counts as success, so 201 or 204 return false.
		return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}

	public static String readResponseBody(HttpResponse response) {
		try {
			// The entity is a byte-array entity, so it is repeatable and this can decode it as
			// UTF-8 more than once.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
