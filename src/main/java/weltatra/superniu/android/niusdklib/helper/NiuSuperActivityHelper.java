/*
 * Extends ActivityHelper with static shortcuts: a toast for any CharSequence, a progress dialog
 * whose text comes from a string resource, and getters that each read one fixed manifest meta-data
 * key through getMetaData. The host getters supply server addresses, and the NNCHANNEL getters
 * supply the channel's id, key and settings. exitGameProcess finishes the activity before killing
 * the process.
 */
package weltatra.superniu.android.niusdklib.helper;

import android.app.Activity;
import android.content.Context;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * WeltatraSuper's view of the app. Context, resources by name, strings, toasts, meta-data and the
 * progress dialog are ActivityHelper's; this class adds the superniu meta-data keys and the game
 * exit.
 */
public class NiuSuperActivityHelper extends ActivityHelper {

    public static void showToast(CharSequence text) {
        // String.valueOf turns a null text into the text "null" instead of throwing.
        showToast(String.valueOf(text));
    }

    /** The cancelable progress dialog with the text of a string resource. */
    public static void showProgressDialog(Context context, int messageResId) {
        showProgressDialog(context, "", getString(messageResId), false, true);
    }

    /** A manifest meta-data value as text, "" when absent. */
    public static String getMetaParam(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String getMetaSDKHost(Context context) {
        return getMetaData(context, "NIUSUPER_SDK_HOST");
    }

    public static String getMetaRHSDKHost(Context context) {
        return getMetaData(context, "NIUSUPER_RHSDK_HOST");
    }

    public static String getMetaINShost(Context context) {
        return getMetaData(context, "NIUSUPER_INS_HOST");
    }

    public static String getMetaAppID(Context context) {
        return getMetaData(context, "NNCHANNEL_APPID");
    }

    public static String getMetaAppKey(Context context) {
        return getMetaData(context, "NNCHANNEL_APPKEY");
    }

    public static String getMetaTDKEY(Context context) {
        return getMetaData(context, "NNCHANNEL_TDKEY");
    }

    public static String getMetaTDCHANNEL(Context context) {
        return getMetaData(context, "NNCHANNEL_TDCHANNEL");
    }

    public static String getMetaRYKEY(Context context) {
        return getMetaData(context, "NNCHANNEL_RYKEY");
    }

    public static String getJRTTMoneyLimit(Context context) {
        return getMetaData(context, "NNCHANNEL_JRTTMONEYLIMIT");
    }

    /** Closes the activity and ends the game's process. */
    public static void exitGameProcess(Context context) {
        // A context that is not an activity skips finishing and goes straight to killing the
        // process.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // killProcess ends every thread of the app, so later lifecycle callbacks such as onDestroy
        // may never be delivered.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
