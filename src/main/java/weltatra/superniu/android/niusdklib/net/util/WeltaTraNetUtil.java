/*
 * Holds two log tag names and a lazily created shared instance whose formatter turns the current
 * clock into a yyyy-MM-dd HH:mm:ss string.
 */
package weltatra.superniu.android.niusdklib.net.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class WeltaTraNetUtil {
    public static String NET_TAG = "WeltaTraRequest";
    public static String ENTER_TAG = "WeltaTraEnter";
    private static WeltaTraNetUtil instance;
    String strDateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * The single-pattern constructor uses the device's default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

    public static WeltaTraNetUtil getInstance() {
        if (instance==null){
            synchronized (WeltaTraNetUtil.class){
                instance = new WeltaTraNetUtil();
            }
        }
        return instance;
    }

    /**
     * SimpleDateFormat.format accepts the boxed millisecond count as a Number; on any exception
     * the empty string is returned.
     */
    public String getNowTime() {
        String time = "";
        try {
            //获取当前时间戳
            long currentTime = System.currentTimeMillis();
            //将时间戳转换为时间
            time = sdf.format(currentTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public void log(String tag, String msg) {
    }
}
