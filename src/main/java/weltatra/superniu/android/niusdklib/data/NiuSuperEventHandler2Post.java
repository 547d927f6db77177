/*
 * Sends a POST request: both constructors store the URL, parameters, user-agent string and
 * callback, plus the isEncrypt flag in one of them, and call execRequest immediately, so
 * constructing the object starts the request.
 */
package weltatra.superniu.android.niusdklib.data;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class NiuSuperEventHandler2Post extends NiuSuperCommonEventHandler {
    private static final String TAG = "NiuSuperEventHandler2Post";

    public NiuSuperEventHandler2Post(String url, ArrayList<NameValuePair> params,
                                     String useragent1, ResultHandlerInEvent resultHandler) {
        this.url = url;
        this.params = params;
        this.useragent1 = useragent1;
        this.resultHandler = resultHandler;
        execRequest();
    }

    /**
     * isEncrypt false makes the response parse as plain JSON.
     */
    public NiuSuperEventHandler2Post(String url, ArrayList<NameValuePair> params,
                                     String useragent1, ResultHandlerInEvent resultHandler, boolean isEncrypt) {
        this.url = url;
        this.params = params;
        this.useragent1 = useragent1;
        this.resultHandler = resultHandler;
        this.isEncrypt = isEncrypt;
        execRequest();
    }

    @Override
    public int reqType() {
        return POST;
    }
}
