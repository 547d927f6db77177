package com.weltatra.android.sdk.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import weltatra.third.net.gson.Gson;
import weltatra.third.net.okhttp.RequestBody;
import weltatra.third.net.okhttp.ResponseBody;
import weltatra.third.net.retrofit2.retrofit.Converter;
import weltatra.third.net.retrofit2.retrofit.Retrofit;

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
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new GsonResponseConverter<>(gson, type);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseConverter<>(gson, type);
    }
}
