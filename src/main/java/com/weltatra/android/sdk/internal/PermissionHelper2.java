/*
 * Checks runtime permissions and whether other apps are installed, and asks at most once per
 * interval for the storage write permission through a confirm/cancel dialog. Install checks use
 * two lookups, listing all installed packages and querying one package directly, and report
 * installed if either finds it. The request throttle is the write_per timestamp in SPUtils,
 * written whether the user confirms or cancels.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.List;

public class PermissionHelper2 {

    public static PermissionHelper2 instance;

    public static PermissionHelper2 getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper2.class) {
                instance = new PermissionHelper2();
            }
        }
        return instance;
    }

    /**
     * 判断是否有存储空间权限
     */
    public boolean hasStoragePermission(Context context) {
        return checkPermissions(context, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"
        });
    }

    /**
     * 判断某个应用是否安装
     *
     * @param pkg     应用包名
     */
    public final boolean hasPackage(Context context, String pkg) {
        boolean result;
        result = false;
        // A null context or package name returns false without asking the package manager.
        if (context == null || pkg == null) {
        } else {
            PackageManager packageManager;
            packageManager = context.getPackageManager();
            try {
                // Throws NameNotFoundException when the package is absent, which maps to false.
                packageManager.getPackageInfo(pkg, 256);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }
    public final boolean checkPermissions(Context context, String[] permissions) {
        int per;
        boolean result;
        int len;
        per = 0x0;
        result = true;
        len = permissions.length;
        while (true) {
            // Stops at the first permission that is not granted; an empty array returns true, and
            // any exception from the check counts as denied.
            if (per < len) {
                try {
                    String permission;
                    permission = permissions[per];
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                    per++;
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    public boolean isWeChatInstalled(Context ctx) {
        // Goes through checkAppInstalled, so either lookup finding the fixed package name counts
        // as installed.
        return checkAppInstalled(ctx, "com.tencent.mm");
    }


    public boolean isAppInstalled(Context context, String packageName) {
        boolean isInstall;
        PackageManager packManager;
        packManager = context.getPackageManager();

        isInstall = false;

        List<PackageInfo> pinfo;
        int i;
        // Compares package names exactly, one by one, stopping at the first match; a null list
        // returns false.
        pinfo = packManager.getInstalledPackages(0x0);
        if (pinfo != null) {
            i = 0;
            do {
                if (i >= pinfo.size()) {
                    break;
                }
                isInstall = pinfo.get(i).packageName.equals(packageName);
                if (isInstall) {
                    break;
                }
                i++;
            } while (true);
        }
        return isInstall;
    }

    public void requestStoragePermission(Context ctx) {

        Long write_per = SPUtils.getInstance().getLong("write_per", 0L);
        // The dialog is shown only while the permission is missing and now - write_per has reached
        // requestIntervalMillis; the default 0 lets the first check pass.
        Long now = System.currentTimeMillis();
        // 存储权限
        // 如果有权限不需要进行处理
        if (!hasStoragePermission(ctx) && (now - write_per) >= requestIntervalMillis) {

            DialogManager.getInstance().showConfirmCancelDialog(ctx, "权限申请", "为保存快速游戏的账号截图,游戏需要您授予《存储空间》的权限,如没有弹出权限申请窗口,请手动开启权限",
                    "申请", "取消", new BaseDialog.ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            // The request is made on the top activity from ActivityHelper rather
                            // than on ctx, with request code 999 for whoever handles the result.
                            ActivityCompat.requestPermissions(
                                    ActivityHelper.getTopActivity(),
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    999);

                            SPUtils.getInstance().put("write_per", System.currentTimeMillis());

                        }

                        @Override
                        public void cancel() {
                            // Recording the time on cancel too keeps the dialog from reappearing
                            // within the interval.
                            SPUtils.getInstance().put("write_per", System.currentTimeMillis());

                        }
                    });
        }
    }

    /**
     * 1 * 24 * 3600 * 1000 = 86,400,000 ms, one day between dialogs.
     */
    public final Long requestIntervalMillis = 1 * 24 * 3600 * 1000L;


    /**
     * 检查应用是否安装
     * 双重检查，如果其中一者认为已安装则认为已安装
     *
     * @param pkg     应用包名
     */
    public boolean checkAppInstalled(Context context, String pkg) {
        boolean installed;
        installed = isAppInstalled(context, pkg);
        boolean packageFound;
        packageFound = hasPackage(context, pkg);
        SdkLogger.info("应用安装判断", "pkg: " + pkg + " isInstall:" + installed);
        SdkLogger.info("应用安装判断", "pkg: " + pkg + " hasPackage:" + packageFound);
        // Both lookups run again here after their first results are logged; the returned value is
        // the OR of these second calls.
        return isAppInstalled(context, pkg) || hasPackage(context, pkg);
    }


}
