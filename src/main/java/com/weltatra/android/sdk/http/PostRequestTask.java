package com.weltatra.android.sdk.http;

import com.weltatra.android.sdk.util.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Hands params to HttpClientUtil.post. The request starts in the constructor and decodeResponse
 * keeps its default true, so responses go through ResponseDecoder.
 */
public class PostRequestTask extends HttpRequestTask {
    
    private static final String logTag = "d";
    
    public PostRequestTask(String url, ArrayList<NameValuePair> params, String userAgent, ResponseCallback callback) {
        this.url = url;
        this.params = params;
        this.userAgent = userAgent;
        this.callback = callback;
        this.execute();
    }

    @Override
    public HttpResponse doRequest() {
        return HttpClientUtil.post(url, params, userAgent);
    }

}
