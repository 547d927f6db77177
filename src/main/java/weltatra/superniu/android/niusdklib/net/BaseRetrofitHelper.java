/*
 * Builds and caches Retrofit instances keyed by base URL and creates service proxies from them.
 * Each instance is backed by an OkHttp client with 30-second timeouts, connection retry, an
 * RInterceptor and a logging interceptor.
 */
package weltatra.superniu.android.niusdklib.net;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import weltatra.superniu.android.niusdklib.net.http.ResponseConverterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class BaseRetrofitHelper {

    private final String TAG = "RetrofitHelper";
    private final long CONNECT_TIMEOUT = 30;
    private final long READ_TIMEOUT = 30;
    private final long WRITE_TIMEOUT = 30;
    HashMap<String, Retrofit> mRetrofitList = new HashMap<>();

    public Interceptor getLogInterceptor() {
        return logInterceptor;
    }

    /**
     * Affects only clients built later; a base URL that is already cached keeps the interceptor it
     * was created with.
     */
    public void setLogInterceptor(Interceptor logInterceptor) {
        this.logInterceptor = logInterceptor;
    }

    private Interceptor logInterceptor = null;

    private OkHttpClient getOkHttpClient() {
        //定制OkHttp
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added, so RInterceptor
        // handles the request first and the logger sees what RInterceptor passes on.
        httpClientBuilder.addInterceptor(new RInterceptor());

        if (logInterceptor != null) {
            httpClientBuilder.addInterceptor(logInterceptor);
        } else {
            httpClientBuilder.addInterceptor(new LogInterceptor());
        }
        return httpClientBuilder.build();
    }

    public <T> T getServer(Class<T> service, String baseUrl) {

        // The first request for a base URL builds its Retrofit and client; later calls reuse them
        // and only create a new service proxy.
        if (mRetrofitList.get(baseUrl) == null) {
            Retrofit mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(ResponseConverterFactory.create())
                    .build();
            mRetrofitList.put(baseUrl, mRetrofit);
        }
        return mRetrofitList.get(baseUrl).create(service);
    }
}
