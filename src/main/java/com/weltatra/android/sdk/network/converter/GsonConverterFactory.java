/*
 * Retrofit converter factory that serializes every request body to JSON with the given Gson under
 * an application/json UTF-8 media type, and hands every response body to GsonResponseConverter for
 * the target type.
 */
package com.weltatra.android.sdk.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        if (gson == null) {
            // A null Gson is rejected at construction, so converters never hold one.
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Applies to every parameter type; the annotations are not consulted.
        return value -> RequestBody.create(gson.toJson(value, type), MediaType.get("application/json; charset=UTF-8"));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseConverter<>(gson, type);
    }
}
