/*
 * Wraps single-permission requests. checkAndRequestPermission either calls back at once or opens
 * the system request. The activity's onRequestPermissionsResult should then pass its grantResults
 * to onRequestPermissionResult, which sorts the answer into granted, denied but askable, or denied
 * without a rationale.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission: asks for one permission and reads the user's answer.
 */
public class NiuSuperPrUtil {

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Already granted: the callback runs at once. Otherwise the activity is asked, and the answer
     * comes back through its onRequestPermissionsResult with requestCode.
     */
    public static void checkAndRequestPermission(Context context, String permission, int requestCode, PermissionRequestSuccessCallBack callBack) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onHasPermission();
        } else if (context instanceof Activity) {
            // A context that is not an activity and lacks the permission gets no request and no
            // callback.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    public static void onRequestPermissionResult(Context context, String permission, int[] grantResults, PermissionCheckCallBack callBack) {
        // Only the first result is read, matching the single permission requested. An empty array,
        // as given for a cancelled request, counts as a denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onHasPermission();
        } else if (context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            // A rationale of true means the user denied but can be asked again. A false rationale,
            // or a context that is not an activity, lands in the do-not-ask branch.
            callBack.onUserHasAlreadyTurnedDown(permission);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
        }
    }
}
