/*
 * Sends a GET request. Each constructor stores the URL, optional parameters, user-agent string,
 * callback and optional isEncrypt flag, then calls execRequest at once, so building the object
 * starts the request. Constructors without isEncrypt keep encoded decoding.
 */
package weltatra.superniu.android.niusdklib.data;

import java.util.ArrayList;

import com.weltatra.android.sdk.internal.CommonUtils;

import org.apache.http.NameValuePair;

public class NiuSuperEventHandler2Get extends NiuSuperCommonEventHandler {
    private static final String TAG = "NiuSuperEventHandler2Get";

    /**
     * params stays null, so reqData receives no parameter list.
     */
    public NiuSuperEventHandler2Get(String url, String useragent1, ResultHandlerInEvent resultHandler) {
        this.url = url;
        this.useragent1 = useragent1;
        this.resultHandler = resultHandler;
        execRequest();
    }

    public NiuSuperEventHandler2Get(String url, ArrayList<NameValuePair> params,
                                    String useragent1, ResultHandlerInEvent resultHandler) {
        this.url = url;
        this.params = params;
        this.useragent1 = useragent1;
        this.resultHandler = resultHandler;
        execRequest();
    }

    /**
     * Pass false when the response is plain JSON rather than encoded.
     */
    public NiuSuperEventHandler2Get(String url,
                                    String useragent1, ResultHandlerInEvent resultHandler, boolean isEncrypt) {
        this.url = url;
        this.useragent1 = useragent1;
        this.resultHandler = resultHandler;
        this.isEncrypt = isEncrypt;
        execRequest();
    }

    public NiuSuperEventHandler2Get(String url, ArrayList<NameValuePair> params,
                                    String useragent1, ResultHandlerInEvent resultHandler, boolean isEncrypt) {
        this.url = url;
        this.params = params;
        this.useragent1 = useragent1;
        this.resultHandler = resultHandler;
        this.isEncrypt = isEncrypt;
        execRequest();
    }

    private String getUrl(String url, ArrayList<NameValuePair> params) {
        StringBuffer urls = new StringBuffer();
        urls.append(url);

        if (CommonUtils.isNotEmpty(this.params)) {
            for (NameValuePair param : params) {
                if (!CommonUtils.isNotNull(param)) {
                    continue;
                }
                if (urls.toString().contains("?")) {
                    urls.append("&");
                    urls.append(param.getName());
                    urls.append("=");
                    urls.append(param.getValue());
                } else {
                    urls.append("?");
                    urls.append(param.getName());
                    urls.append("=");
                    urls.append(param.getValue());
                }
            }
        }

        return urls.toString();
    }

    /**
     * Tells execRequest to ask ApiPresenter for a GET.
     */
    @Override
    public int reqType() {
        return GET;
    }
}
