/*
 * An OkHttp interceptor that forwards the request unchanged and returns the next link's response,
 * so it alters nothing about a call.
 */
package weltatra.superniu.android.niusdklib.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes each request on as it is.
 */
public class RInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
