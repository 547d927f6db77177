/*
 * Stores and reads simple values in the private preferences file NiuSuperSp, picking the typed
 * SharedPreferences call from the runtime class of the value or the default. The order list is
 * kept there as a string under one key.
 */
package weltatra.superniu.android.niusdklib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NiuSuperSpUtil {
    private static NiuSuperSpUtil instance;

    public static NiuSuperSpUtil getInstance() {
        if (instance == null) {
            instance = new NiuSuperSpUtil();
        }
        return instance;
    }

    private static final String FILE_NAME = "NiuSuperSp";

    private NiuSuperSpUtil() {

    }

    public void setOrderList(Context context, String orderStr){
        setParam(context,"order_list",orderStr);
    }

    public String getOrderList(Context context){
        // Returns the empty string when no list has been saved.
        return (String) getParam(context,"order_list","");
    }

    /**
     * 设置值
     */
    public void setParam(Context context, String key, Object object) {

        // Only String, Integer, Boolean, Float and Long are written; any other type leaves the key
        // unchanged, although commit still runs. A null object throws NullPointerException here.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取值
     */
    public Object getParam(Context context, String key, Object defaultObject) {
        // The default decides which getter is used: getParam(ctx, key, 0) autoboxes to Integer and
        // calls getInt. Reading a key that was stored with another type makes SharedPreferences
        // throw ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        // Reached only when the default has an unsupported type.
        return null;
    }

}
