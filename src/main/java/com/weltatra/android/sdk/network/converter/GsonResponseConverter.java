/*
 * Turns a Retrofit response body into the requested type: JSONObject targets go through a
 * plain-or-encrypted check, optional ResponseDecoder decoding and error-object fallbacks, while
 * any other type is parsed by Gson directly. Unusable responses become an error JSONObject from
 * BaseResult, an ApiException, or null when the body cannot be read.
 */
package com.weltatra.android.sdk.network.converter;

import com.weltatra.android.sdk.login.BaseResult;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import com.weltatra.android.sdk.network.log.RequestLogger;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import org.json.JSONObject;

public class GsonResponseConverter<T>
        implements Converter<ResponseBody, T> {
    public Gson gson;
    public Type type;
    /**
     * Passed unchanged to ResponseDecoder.decode for every response treated as encrypted.
     */
    public String resultCode = "0";
    public int errorCode = 0;

    public GsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) {
        try {
            // string() consumes the body, so it is read once here and the text is reused for every
            // later step.
            String responseStr = responseBody.string();

            if (type == JSONObject.class) {
                try {
                    JSONObject result = null;
                    if (CommonUtils.isNotNull(responseStr)) {
                        result = parseResponse(responseStr);
                    } else {
                        // When CommonUtils.isNotNull rejects the text, parsing is skipped and the
                        // error object's description ends in "responseStr isNull".
                        result = buildErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")) + ":" + "responseStr isNull");
                    }
                    if (CommonUtils.isNull(result)) {
                        result = buildErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")) + ":" + "result isNull");
                    }
                    RequestLogger.getInstance().log(RequestLogger.TAG_REQUEST, "解密后:" + result.toString());
                    return (T) result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this branch, including from logging or building error
                    // objects, surfaces as ApiException with code 999.
                    throw new ApiException(999, "发生未知错误");
                }
            } else {
                return gson.fromJson(responseStr, type);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when reading the body throws IOException.
        return null;
    }

    public final JSONObject parseResponse(String responseStr) {
        // Example: "{}" contains both braces and is parsed directly, while a Base64 string with
        // none of the markers goes to ResponseDecoder.
        JSONObject response;
        // 非加密json判断
        if (isPlainJson(responseStr)) {
            RequestLogger.getInstance().log(RequestLogger.TAG_REQUEST, "不需要解密");
            try {
                response = new JSONObject(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
                RequestLogger.getInstance().log(RequestLogger.TAG_REQUEST, "失败创建错误json");
                response = buildErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")) + "：" + "解析失败1");
            }
        } else {
            response = ResponseDecoder.decode(resultCode, errorCode, responseStr);
            // A null decode result falls back to parsing the raw text as JSON, and only then to an
            // error object.
            if (CommonUtils.isNull(response)) {
                try {
                    RequestLogger.getInstance().log(RequestLogger.TAG_REQUEST, "解密之后为空,尝试当做不需要解密内容");
                    response = new JSONObject(responseStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    RequestLogger.getInstance().log(RequestLogger.TAG_REQUEST, "失败创建错误json");
                    response = buildErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")) + "：" + "解析失败1");
                }
            }
        }
        return response;
    }


    /**
     * 判断返回内容是否包含某些特定字符
     *
     * @param responseStr 返回内容
     * @return true标示不需要再进行解密
     */
    public boolean isPlainJson(String responseStr) {
        // Any one marker is enough, so text containing the word result, desc or error counts as
        // plain even without braces.
        return responseStr.contains("result")
                || responseStr.contains("desc")
                || responseStr.contains("error")
                || (responseStr.contains("{") && responseStr.contains("}"));
    }

    public static JSONObject buildErrorObject(String desc) {
        // Code 0 with the given description, converted through BaseResult.toJson.
        return new BaseResult(0, desc).toJson();
    }
}
