/*
 * Sends an HTTP GET whose query string is built from name/value pairs, then hands the result to
 * the worker-thread logic in HttpRequestTask. Each constructor copies its arguments into the
 * inherited fields and starts the request at once, so doRequest later runs on a background thread.
 */
package com.weltatra.android.sdk.http;

import android.net.Uri;

import com.weltatra.android.sdk.util.HttpClientUtil;
import com.weltatra.android.sdk.internal.CommonUtils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Every constructor calls execute, so all fields, including decodeResponse, must be assigned
 * before that call.
 */
public class GetRequestTask extends HttpRequestTask {

    private static final String logTag = "c";
    
    /**
     * Leaves params unset, so doRequest appends nothing and the url goes out as given.
     */
    public GetRequestTask(String url, String userAgent, ResponseCallback callback) {
        this.url = url;
        this.userAgent = userAgent;
        this.callback = callback;
        this.execute();
    }
    
    public GetRequestTask(String url, ArrayList<NameValuePair> params, String userAgent, ResponseCallback callback) {
        this.url = url;
        this.params = params;
        this.userAgent = userAgent;
        this.callback = callback;
        
        this.execute();
    }
    
    /**
     * The only constructor that can turn off decodeResponse. The other two keep its default of
     * true.
     */
    public GetRequestTask(String url, ArrayList<NameValuePair> params, String userAgent, ResponseCallback callback, boolean decodeResponse) {
        this.url = url;
        this.params = params;
        this.userAgent = userAgent;
        this.callback = callback;
        this.decodeResponse = decodeResponse;
        
        this.execute();
    }

    private String appendParams(String url, ArrayList<NameValuePair> params) {
        StringBuffer ret = new StringBuffer();
        ret.append(url);
        if (CommonUtils.isNotEmpty(this.params)) {
            for (NameValuePair p : params) {
                if (CommonUtils.isNotNull(p)) {
                    ret.append(ret.toString().contains("?") ? "&" : "?");
                    ret.append(Uri.encode(p.getName()));
                    ret.append("=");
                    ret.append(Uri.encode(p.getValue()));
                }
            }
        }
        return ret.toString();
    }

    @Override
    public HttpResponse doRequest() {
        return HttpClientUtil.get(this.appendParams(url, params), userAgent);
    }
    
}
