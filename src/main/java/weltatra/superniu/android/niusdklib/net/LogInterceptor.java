/*
 * Logs each HTTP exchange. It captures the request body as URL-decoded text, proceeds, and reads
 * the whole response body. It then writes the time, URL, parameters and formatted reply through
 * WeltaTraNetUtil and rebuilds the response around the string it read.
 */
package weltatra.superniu.android.niusdklib.net;

import java.io.IOException;
import java.net.URLDecoder;

import weltatra.superniu.android.niusdklib.net.util.JsonHandleUtils;
import weltatra.superniu.android.niusdklib.net.util.WeltaTraNetUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Stays empty when decoding throws, for example on a malformed percent escape, so logging
        // never blocks the request.
        String requestParams = "";
        try {
            requestParams = requestBodyToString(request.body());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Response response = chain.proceed(request);

        // Reads the entire body into memory at once.
        String bodyString = response.body().string();
        String requestLog = "\n\n";
        requestLog += "*****请求时间*****" + WeltaTraNetUtil.getInstance().getNowTime() + "\n";
        requestLog += "*****url:" + request.url().toString() + "\n";
        requestLog += "*****参数：" + requestParams;
        requestLog += "\n*****返回值：" + JsonHandleUtils.jsonHandle(bodyString) + "\n\n";
        WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, requestLog);

        // the body was consumed above, so hand a fresh copy downstream
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), bodyString))
                .build();
    }

    /**
     * Writes the body into an in-memory buffer and decodes it as form data. A missing body gives
     * an empty string, and an IOException gives a fixed marker text.
     */
    private String requestBodyToString(RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return URLDecoder.decode(buffer.readUtf8(),"utf-8");
            } else {
                return "";
            }

        } catch (final IOException e) {
            return "did not work";
        }
    }
}
