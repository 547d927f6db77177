/*
 * Makes Retrofit return every response body as a String, whatever the declared type, which matches
 * ApiService's Call<String> returns.
 */
package weltatra.superniu.android.niusdklib.net.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands each reply body on as its text; the callers decode it themselves.
 */
public class ResponseConverterFactory extends Converter.Factory {

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody body) throws java.io.IOException {
                // string() reads the whole body into memory and closes it, so it can be called
                // only once per response.
                return body.string();
            }
        };
    }
}
