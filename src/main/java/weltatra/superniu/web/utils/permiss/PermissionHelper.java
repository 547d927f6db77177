/*
 * Checks each permission that the PermissionInterface lists against what the activity already
 * holds, and asks the system only for the missing ones. The activity must pass its
 * onRequestPermissionsResult arguments to requestPermissionsResult. That method matches the
 * request code and reports success or failure back through the same interface.
 */
package weltatra.superniu.web.utils.permiss;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the activity names that it does not hold yet; with all of them held,
 * reports success at once.
 */
public class PermissionHelper {
    private final Activity activity;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.permissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissionInterface.getPermissions()) {
            // Each listed permission is checked on its own, and granted ones are left out of the
            // request.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing to ask for, success is reported before requestPermissions returns, and
            // no system callback follows.
            permissionInterface.requestPermissionsSuccess();
        } else {
            // The answer arrives later in the activity's onRequestPermissionsResult, tagged with
            // this request code.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), permissionInterface.getPermissionsRequestCode());
        }
    }

    /** True when the answer is for this helper's request code (then success or fail is reported). */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A different request code returns false, so the caller can pass the answer on elsewhere.
        if (requestCode != permissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        for (int result : grantResults) {
            // One denied permission reports failure once, and the remaining results are not looked
            // at.
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionInterface.requestPermissionsFail();
                return true;
            }
        }
        permissionInterface.requestPermissionsSuccess();
        return true;
    }
}
