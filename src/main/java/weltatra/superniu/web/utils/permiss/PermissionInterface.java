/*
 * The activity's side of PermissionHelper: the permissions and request code it supplies, and the
 * two outcomes it is told of.
 */
package weltatra.superniu.web.utils.permiss;

/**
 * What an activity asks PermissionHelper for, and where the answer goes.
 */
public interface PermissionInterface {
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
