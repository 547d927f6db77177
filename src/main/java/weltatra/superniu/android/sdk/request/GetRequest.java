/*
 * Request whose constructor stores its arguments and immediately calls execute, sending params to
 * the url through HttpClientUtil.post with the given encoding.
 */
package weltatra.superniu.android.sdk.request;

import java.util.ArrayList;

import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import com.weltatra.android.sdk.util.HttpClientUtil;

import org.apache.http.HttpResponse;

public class GetRequest extends BaseRequest {

    private static final String TAG3 = "d";

    public GetRequest(String url, ArrayList params, String encoding, ResponseCallback callback) {
        this.url = url;
        this.params = params;
        this.encoding = encoding;
        this.callback = callback;
        // execute is called last, so the worker thread sees every field already set.
        execute();
    }
    @Override
    public HttpResponse sendRequest() {
        return HttpClientUtil.post(url, params, encoding);
    }

}
