/*
 * Request that starts as soon as it is constructed and sends through HttpClientUtil.get, with
 * params appended to the url as a query string.
 */
package weltatra.superniu.android.sdk.request;

import java.util.ArrayList;
import java.util.Iterator;

import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import com.weltatra.android.sdk.util.HttpClientUtil;
import weltatra.superniu.android.sdk.tools.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class PostRequest extends BaseRequest {

    private static final String TAG2 = "c";

    /**
     * With no params, buildUrl returns the url unchanged.
     */
    public PostRequest(String url, String encoding, ResponseCallback callback) {
        this.url = url;
        this.encoding = encoding;
        this.callback = callback;
        execute();
    }

    public PostRequest(String url, ArrayList params, String encoding, ResponseCallback callback) {
        this.url = url;
        this.params = params;
        this.encoding = encoding;
        this.callback = callback;
        execute();
    }

    private String buildUrl(String url, ArrayList params) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        if (StringUtils.isNotEmpty(this.params)) {
            Iterator iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair param = (NameValuePair) iterator.next();
                if (StringUtils.isNotNull(param)) {
                    // The first parameter gets "?" and later ones get "&", and "&" is also used
                    // when the url already has a query. For example, url "a" with pairs x=1 and
                    // y=2 becomes "a?x=1&y=2". Names and values are appended as they are, without
                    // URL encoding, and null entries are skipped.
                    sb.append(sb.toString().contains("?") ? "&" : "?");
                    sb.append(param.getName());
                    sb.append("=");
                    sb.append(param.getValue());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public HttpResponse sendRequest() {
        // The third constructor argument is passed here as the encoding.
        return HttpClientUtil.get(buildUrl(url, params), encoding);
    }
}
