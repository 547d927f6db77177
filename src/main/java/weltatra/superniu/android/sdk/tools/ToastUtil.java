/*
 * Static renames of NiuSuperActivityHelper's resource lookups and progress-dialog calls, plus a
 * read of the game's version. Each renamed method passes its arguments through unchanged.
 */
package weltatra.superniu.android.sdk.tools;

import android.content.Context;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;

/**
 * The request and dialog classes' names for NiuSuperActivityHelper's resources, toasts and
 * progress dialog (showToast, getString and init are inherited as they are).
 */
public class ToastUtil extends NiuSuperActivityHelper {

    public static Context getContext() {
        return getGlobalApplicationContext();
    }

    public static int getLayoutId(String name) {
        return getLayoutResId(name);
    }

    public static int getViewId(String name) {
        return getIdResId(name);
    }

    public static int getStringId(String name) {
        return getStringResId(name);
    }

    public static String getString(String name) {
        // Overloads the inherited getString(int): the name is first turned into a string resource
        // id, then that id is looked up.
        return getString(getStringResId(name));
    }

    public static void showProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        showProgressDialog(context, title, message, indeterminate, cancelable);
    }

    public static void showTip(Context context, int messageResId) {
        // This form shows the progress dialog with a message given as a resource id.
        showProgressDialog(context, messageResId);
    }

    public static void dismissProgress() {
        dismissProgressDialog();
    }

    /** The game's versionName, "" when it cannot be read. */
    public static String getGameVersion() {
        try {
            // Any failure on the way, including a missing context or package, falls to the catch
            // and yields "".
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
