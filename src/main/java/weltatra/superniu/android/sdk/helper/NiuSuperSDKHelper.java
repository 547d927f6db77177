/*
 * Lazily created singleton that game code calls for SDK setup, login state, payment, role upload
 * and Activity lifecycle hooks. init writes the app settings into the SdkConfig singleton, but
 * login is refused until notifyInitSuccess has set the initialized flag. Results go back to the
 * game through dispatchResult, which wraps a message in a Bundle and passes it with a fixed
 * numeric code to the static listener, so a listener must be set by init or setListener first. The
 * float window is shown on resume or restart only while a non-blank account id is stored, and it
 * is hidden on stop, login and logout.
 */
package weltatra.superniu.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.tools.LogUtil2;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.tools.ToastUtil;
import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.core.SdkCore;
import weltatra.superniu.android.sdk.floatpermission.FloatWindowManager;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKAuthListener;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.android.sdk.request.RequestHelper;

public class NiuSuperSDKHelper {

    /**
     * Static and shared by every caller; it must be non-null before any notify method or logout
     * runs, because dispatchResult calls it directly.
     */
    public static NiuSuperSDKListener listener;

    private static NiuSuperSDKHelper instance;
    private Context context;
    /**
     * Set only by notifyInitSuccess and checked by login.
     */
    private Boolean initialized = false;
    /**
     * Set by initCustomReport and checked by reportBehavior; it is separate from the initialized
     * flag.
     */
    private Boolean sdkReady = false;


    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static NiuSuperSDKHelper getInstance(){
        if (instance== null){
            instance= new NiuSuperSDKHelper();
        }
        return instance;
    }

    /**
     * Shows the behavior number in a toast only after initCustomReport has run; otherwise it just
     * logs a reminder.
     */
    public void reportBehavior(int behavior) {
        if (sdkReady) {
            Toast.makeText(context, "上传行为:" + behavior, Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil2.log("NiuSuper", "上传自定义事件,请先调用reportInit方法进行初始化");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil2.log("NiuSuperSDKHelper", "onActivityResult");
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        LogUtil2.log("NiuSuperSDKHelper", "onKeyDown  keyCode:  " + keyCode + "  event:  " + event);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil2.log("NiuSuperSDKHelper", "onRequestPermissionsResult: requestCode:" + requestCode);
    }

    public void onCreate(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onCreate");
    }

    /**
     * Only the context is kept, for the toast in reportBehavior; appId and appKey are not stored
     * here.
     */
    public void initCustomReport(Context context, int appId, String appKey) {
        this.context = context;
        sdkReady = true;
        Toast.makeText(this.context, "上传自定义事件初始化成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the listener and game index, and writes appId, channel, a fixed platform value and
     * the enabled flag into SdkConfig before starting the version check. It does not set
     * initialized; that waits for notifyInitSuccess.
     */
    public void init(final Context activity, int appId, String channel, int index, NiuSuperSDKListener sdkListener) {
        ToastUtil.init(activity);
        listener = sdkListener;
        // Static, so getGameIndex returns the last index passed to any init call.
        gameIndex = index;
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setChannel(channel);
        SdkConfig.getInstance().setPlatform("nnsuper");
        SdkConfig.getInstance().setSuperSdkEnabled(true);
        RequestHelper.checkUpdateVersion(activity);
    }
    private void openVoucher(Context context, NiuSuperPayParams params) {
        startVoucherActivity(context, params);
    }
    /**
     * The order goes in as a Serializable extra under the key VOUCHER_ORDER_DATA.
     */
    private void startVoucherActivity(Context context, NiuSuperPayParams params) {
        Intent intent = new Intent(context, NiuSuperVoucherActivity.class);
        Bundle bundle = new Bundle();
        // 传递订单数据
        bundle.putSerializable("VOUCHER_ORDER_DATA", params);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Posts to the main looper so the voucher activity is started on the UI thread whatever thread
     * pay is called from.
     */
    public void pay(final Context context, final NiuSuperPayParams payParams, boolean useVoucher, final String sceneId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openVoucher(context, payParams);
            }
        });
    }
    /**
     * Role level is stored in string form, so level 30 becomes "30"; the upload call comes after
     * all five setters.
     */
    public void submitRoleData(Context context, NiuSuperUpLoadData data) {
        SdkConfig.getInstance().setRoleId(data.getRoleId());
        SdkConfig.getInstance().setRoleName(data.getRoleName());
        SdkConfig.getInstance().setRoleLevel(String.valueOf(data.getRoleLevel()));
        SdkConfig.getInstance().setServerId(data.getServerID());
        SdkConfig.getInstance().setServerName(data.getServerName());
        RequestHelper.uploadRoleInfo();
    }

    public void onNewIntent(Intent intent) {
        LogUtil2.log("NiuSuperSDKHelper", "onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil2.log("NiuSuperSDKHelper", "onConfigurationChanged");
    }

    /**
     * One flag turns debug mode and logging on or off together.
     */
    public void setDebugMode(Boolean isDebug) {
        SdkConfig.getInstance().setDebugMode(isDebug);
        SdkConfig.getInstance().setLogEnabled(isDebug);
    }

    private static int gameIndex;

    /**
     * Returns false, so the exit dialog's positive button always goes on to finish and exit.
     */
    public boolean shouldExitOnBack(final Context activity) {
        return false;
    }

    /**
     * The positive button finishes the Activity when the context is one, then System.exit ends the
     * process; the negative button only dismisses the dialog.
     */
    public void showExitDialog(final Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("母包退出游戏提示");
        builder.setMessage("您确定要退出游戏吗？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getInstance().shouldExitOnBack(activity)) {
                    return;
                }
                if (activity instanceof Activity) {
                    ((Activity) activity).finish();
                }
                System.exit(0);
            }
        });
        builder.setNegativeButton("继续玩", null);
        builder.show();
    }

    public void showShare(Context context) {
        ToastUtil.showToast((CharSequence) "分享");
    }

    public void showFreeLoginStore(Context context) {
        ToastUtil.showToast((CharSequence) "中传免登录商城");
    }

    // 通过回调把结果码和消息交给游戏
    private void dispatchResult(int resultCode, String jsonMessage) {
        // The message travels under the key supersdkmsg, next to the result code passed to
        // finishProcess.
        Bundle resultBundle = new Bundle();
        resultBundle.putString("supersdkmsg", jsonMessage);
        getInstance();
        listener.finishProcess(resultCode,resultBundle);
    }
    public void notifyLoginSuccess() {
        // Each notify method pairs its own fixed result code with a message; here the localized
        // string is looked up by resource name before the login upload runs.
        dispatchResult(66173000, ToastUtil.getString(ToastUtil.getStringId("niu_super_toast_login_sucess")));
        RequestHelper.uploadLoginInfo();
    }

    public void notifyStatus(String status) {
        dispatchResult(66173003, status);
    }

    public void notifyLoginFailed() {
        dispatchResult(66173009, ToastUtil.getString(ToastUtil.getStringId("niu_super_toast_login_failed")));
    }

    /**
     * Stores the credentials in SdkConfig, reports login success to the game, and then shows the
     * float window using the context ToastUtil holds.
     */
    public void setLoginInfo(String loginChannel, String accountId, String token, boolean isLogined, int sdkLoginType) {
        SdkConfig.getInstance().setLoginChannel(loginChannel);
        SdkConfig.getInstance().setAccountId(accountId);
        SdkConfig.getInstance().setToken(token);
        SdkConfig.getInstance().setLogined(isLogined);
        SdkConfig.getInstance().setSdkLoginType(sdkLoginType);
        notifyLoginSuccess();
        showFloatWindow(ToastUtil.getContext());
    }

    public void setAuthListener(NiuSuperSDKAuthListener authListener) {
    }
    public void setListener(NiuSuperSDKListener sdkListener) {
        listener=sdkListener;
    }

    /**
     * The game is notified before the log line is written, and initialized is set inside
     * notifyInitSuccess.
     */
    public void onInitSuccess() {
        notifyInitSuccess();
        LogUtil2.log("SDK初始化","initSuccess-初始化成功");
    }

    public void onStop(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onStop");
        FloatWindowManager.getInstance().hide();
    }

    public void notifyAccountChanged(String status) {
        dispatchResult(66173013, status);
    }

    public void onDestroy(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onDestroy");
    }

    /**
     * Needs the stored account id to pass both the isEmpty and isBlank checks; any failure counts
     * as not logged in.
     */
    public boolean isLoginValid() {
        return !StringUtils.isEmpty(SdkConfig.getInstance().getAccountId()) && !StringUtils.isBlank(SdkConfig.getInstance().getAccountId());
    }
    public int getGameIndex() {
        return gameIndex;
    }

    /**
     * The float window is restored only for a valid login; onRestart applies the same rule.
     */
    public void onResume(Context activity) {
        LogUtil2.log("NiuSuperSDKHelper", "onResume");
        if (isLoginValid()) {
            showFloatWindow(activity);
        }
    }

    public void notifyBackToGame() {
        dispatchResult(66173012, ToastUtil.getString(ToastUtil.getStringId("niu_super_toast_gobackgame")));
    }

    public void onPause(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onPause");
    }
    /**
     * initialized is set before the callback, so a listener that calls login from finishProcess
     * already gets past the check.
     */
    public void notifyInitSuccess() {
        initialized = true;
        dispatchResult(66173005, ToastUtil.getString(ToastUtil.getStringId("niu_super_toast_init_success")));
    }
    public void onStart(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onStart");
    }


    public void onRestart(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onRestart");
        if (isLoginValid()) {
            showFloatWindow(context);
        }
    }


    /**
     * A back press always opens the exit dialog; shouldExitOnBack is checked only after the user
     * confirms.
     */
    public void onBackPressed(Context context) {
        LogUtil2.log("NiuSuperSDKHelper", "onBackPressed");
        showExitDialog(context);
    }

    /**
     * 退出
     */
    public void logout() {
        // The logout upload is issued before SdkConfig.reset, and only after that are the float
        // window hidden and the game told.
        RequestHelper.uploadLogoutInfo();
        SdkConfig.reset();
        FloatWindowManager.getInstance().hide();
        dispatchResult(66173001, ToastUtil.getString(ToastUtil.getStringId("niu_super_toast_logout_success")));
    }

    public void login(Context context) {
        // Before notifyInitSuccess, login only shows a toast telling the caller to initialize
        // first; after it, the login is started and the float window is hidden.
        if (this.initialized) {
            SdkCore.getInstance().login(context);
            FloatWindowManager.getInstance().hide();
        } else {
            Toast.makeText(context, "请先调用init初始化方法,在初始化成功之后调用登录", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleLogoutRequest(Context context) {
        // Checks login state through WeltatraSuper, not through isLoginValid.
        if (WeltatraSuper.getInstance().isLogined()) {
            logout();
        } else {
            ToastUtil.showToast((CharSequence) "未登录！");
        }
    }

    /**
     * Delegates to the FloatWindowManager singleton, which onStop, login and logout use to hide
     * the same window.
     */
    public void showFloatWindow(Context context) {
        FloatWindowManager.getInstance().showFloatWindow(context);
    }


    public void onLowMemory(Context context) {
    }

}
