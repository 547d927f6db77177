/*
 * Shared logger holding the request and entry tags and a yyyy-MM-dd HH:mm:ss formatter that
 * getCurrentTime uses to stamp the current time.
 */
package com.weltatra.android.sdk.network.log;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class RequestLogger {

    public static RequestLogger instance;
    /**
     * 时间显示样式
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat;
    public String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * 请求用的TAG
     */
    public static String TAG_REQUEST = "WeltaTraRequest";
    /**
     * SDK的log TAG
     */
    public static String TAG_ENTER = "WeltaTraEnter";

    public RequestLogger() {
        // Field initializers run before this body, so dateFormatPattern is already set when the
        // formatter is built.
        dateFormat = new SimpleDateFormat(dateFormatPattern);
    }

    public static RequestLogger getInstance() {
        if (instance == null) {
            synchronized (RequestLogger.class) {
                instance = new RequestLogger();
            }
        }
        return instance;
    }

    public String getCurrentTime() {
        String result = "";
        try {
            // A formatting failure is printed and an empty string returned instead.
            result = dateFormat.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void log(String tag, String msg) {

    }

}
