/*
 * The Retrofit interface for a GET with query parameters and a form-encoded POST. Both take a
 * User-Agent1 header and a full URL that replaces the base URL, and both return the reply as a
 * String.
 */
package weltatra.superniu.android.niusdklib.net;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The two calls ApiPresenter makes: the User-Agent1 header, the full URL and the parameters.
 */
public interface ApiService {

    @GET
    Call<String> getMethod(@Header("User-Agent1") String userAgent1, @Url String url, @QueryMap HashMap<String, String> params);

    /**
     * FieldMap requires FormUrlEncoded, and each map entry becomes a key=value pair in the body.
     */
    @FormUrlEncoded
    @POST
    Call<String> postMethod(@Header("User-Agent1") String userAgent1, @Url String url, @FieldMap HashMap<String, String> params);
}
