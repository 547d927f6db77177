/*
 * Splash screen built on NiuSplashActivity that, once the splash finishes, requests runtime
 * permissions through PermissionHelper and then opens BrowserActivity2. onFinish creates the
 * helper, system permission results are offered to the helper first, and the helper reports back
 * through requestPermissionsSuccess or requestPermissionsFail. The permission list is non-empty
 * only for packages whose name contains a fixed substring. A second substring decides whether a
 * refusal still starts the game or leads to another request.
 */
package com.tencent.tmgp.demo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import weltatra.superniu.android.sdk.open.NiuSplashActivity;
import weltatra.superniu.web.utils.permiss.PermissionHelper;
import weltatra.superniu.web.utils.permiss.PermissionInterface;

public class DemoSplashActivity extends NiuSplashActivity implements PermissionInterface {


    // 动态权限申请
    private PermissionHelper permissionHelper;

    @Override
    public int setScreenOrientation() {
        // 游戏横竖屏设置，见 GameConfig
        return GameConfig.screenOrientation;
    }

    // 动态申请需要的权限
    @Override
    public String[] getPermissions() {
        // 包名带三星字样时才申请权限
        String packageName = this.getPackageName().toLowerCase();
        // The test runs on the lower-cased package name, so letter case does not matter; any other
        // package gets an empty array.
        if(packageName.contains("samsung")){
            return new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
            };
        }else{
            return new String[]{};
        }

    }

    // 动态申请权限的 Code 值
    @Override
    public int getPermissionsRequestCode() {
        // Requests use code 0. Results the helper does not claim, meaning it returns false, fall
        // through to the superclass.
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a start into an existing task. Such an instance
        // finishes right after super.onCreate and returns.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity 被重新带到前台时直接结束
            Log.e("DemoSplashActivity","Activity is reOnCreate");
            finish();
            return;
        } else {
            Log.e("DemoSplashActivity","Activity is new");
        }
    }



    @Override
    public void onFinish() {
        // 启动页完成后动态申请权限
        permissionHelper = new PermissionHelper(this, this);
        permissionHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // permissionHelper stays null until onFinish runs, so earlier results go straight to the
        // superclass.
        if (permissionHelper != null && permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限拒绝后的回调
     */
    @Override
    public void requestPermissionsFail() {
        // 包名含 qk 时直接跳转到游戏主页面，否则再次申请权限
        String packageName = this.getPackageName().toLowerCase();
        if(packageName.contains("qk")){
            // 跳转主页面
            startActivity(new Intent(DemoSplashActivity.this, BrowserActivity2.class));
            finish();
            return;
        }
        // Otherwise the same request is made again, so each refusal leads to another request.
        if (permissionHelper != null)permissionHelper.requestPermissions();
    }

    /**
     * 权限成功后的回调
     */
    @Override
    public void requestPermissionsSuccess() {
        // 跳转主页面
        startActivity(new Intent(DemoSplashActivity.this, BrowserActivity2.class));
        // finish removes the splash from the back stack, so pressing back in BrowserActivity2 does
        // not return here.
        finish();
    }
}
