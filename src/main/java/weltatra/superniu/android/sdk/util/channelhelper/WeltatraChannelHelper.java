/*
 * Connects a game to the WeltatraGame SDK and to the analytics trackers TalkingDataAppCpa,
 * GDTAction/ActionUtils and Tracking, through a singleton created lazily on first use. The host
 * calls init, which stores the context, listener and app credentials and starts a version check;
 * overCheckVersion then runs doInit. The success callback of doInit marks the helper ready,
 * installs the shared onProcessListener and takes the phone-state permission path, which ends in a
 * single Tracking initialisation. Login, pay, logout and role updates go to WeltatraGame, most of
 * them posted to the main looper. Their outcomes come back through onProcessListener, which
 * reports them to the trackers and passes them to the game's NiuSuperSDKListener as fixed result
 * codes via postSDKListener. Contexts, the listener, the pending order and the orientation are
 * static and shared by these callbacks, so init has to run first.
 */
package weltatra.superniu.android.sdk.util.channelhelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.extra.WeltatraGameInfo;
import com.weltatra.android.sdk.extra.WeltatraGameUserInfo;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.helper.MiitHelper;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.niusdklib.helper.NiuSuperLogUtil;
import com.blankj.utilcode.util.SPUtils;
import weltatra.superniu.android.niusdklib.net.NiuSuperMyReq;
import weltatra.superniu.android.niusdklib.net.NiuSuperReqCallBack2;
import weltatra.superniu.android.niusdklib.net.util.GsonUitl;
import weltatra.superniu.android.niusdklib.util.NiuSuperPrUtil;
import weltatra.superniu.android.niusdklib.util.NiuSuperSpUtil;
import weltatra.superniu.android.niusdklib.util.NiuSuperUtil;
import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.application.NiuSuperApplication;
import weltatra.superniu.android.sdk.data.NiuSuperRequest;
import weltatra.superniu.android.sdk.request.RequestHelper;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKAuthListener;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

public class WeltatraChannelHelper {
    private static final String TAG = "NiuSuperSDKHelper";

    /**
     * Guards doreyun so that Tracking is initialised at most once per hasPhoneStatePer cycle.
     * hasPhoneStatePer resets it to false, and the first doreyun call afterwards sets it back to
     * true.
     */
    public static Boolean isGetOaid = false;
    private static WeltatraChannelHelper sInstance;
    /**
     * Orders persisted through NiuSuperSpUtil as JSON. changeOrderList writes the whole list back
     * after every add or remove, and handOrderList empties both this list and the stored copy.
     */
    private static ArrayList<NiuSuperPayParams> orderList = new ArrayList<>();
    private static int APP_SCREEN_ORIENTATION = 0;
    /**
     * Static, so the assignment in init or setSDKListener is shared by every instance.
     * postSDKListener calls it without a null check, so one of those two methods must run before
     * any result is posted.
     */
    public static NiuSuperSDKListener mNiuSuperSDKListener;
    /**
     * Holds only the most recent order passed to payment; a second pay overwrites it. The op-37
     * success branch reads it for tracker reports and then sets it to null. Failures leave it in
     * place.
     */
    private static NiuSuperPayParams pendingPayParams;

    /**
     * Shared callback for WeltatraGame login, payment and logout. doInit also installs it through
     * setMessageCallBack, so unsolicited messages arrive here too. Op codes with no matching
     * branch are ignored.
     */
    static OnProcessListener onProcessListener = new OnProcessListener() {
        @Override
        public void finishProcess(int optCode, Bundle bundle) {
            if (37 == optCode) {
                // Built before the branch so that success and failure both send the same text. For
                // example, key_type 30 and ordercode "A1" give {"codetype":30,"orderid":"A1"}.
                String message = "{\"codetype\":" + bundle.getInt("key_type") + ",\"orderid\":\"" + bundle.getString("ordercode") + "\"}";
                int keyType = bundle.getInt("key_type");
                //通过判断接受到的type值来确定支付结果是成功还是失败
                if(keyType == 30){
                    getInstance().paySuccess(message);
                    // The TalkingData report is sent only when the callback's order code matches
                    // the stored order. It passes the undivided product payAmount*goodMultiple,
                    // while the other trackers below receive that product divided by 100.
                    if (pendingPayParams.getNiuOrderId().equals(bundle.getString("ordercode"))) {
                        //TalkingData充值事件上报
                        TalkingDataAppCpa.onPay(pendingPayParams.getUserId(),
                                pendingPayParams.getNiuOrderId(), pendingPayParams.getPayAmount()*pendingPayParams.getGoodMultiple(), "CNY", "nuknown");
                    }
                    // Integer division truncates. For example, payAmount 650 with goodMultiple 1
                    // gives 6.
                    int topTonAmount = pendingPayParams.getGoodMultiple()*pendingPayParams.getPayAmount() / 100;
                    if (!NiuSuperActivityHelper.getJRTTMoneyLimit(NiuSuperActivityHelper.getGlobalApplicationContext()).equals("0")) {
                        int[] topmoney = {1, 6, 25, 30, 40, 50, 68};
                        // The cap is chosen from the current epoch second modulo 7. For example,
                        // at second 1000003 the remainder is 4, so the cap is 40, and an amount of
                        // 68 is reported as 40. This applies only when getJRTTMoneyLimit is not
                        // "0".
                        int index = (int) ((System.currentTimeMillis() / 1000) % topmoney.length);
                        if (topTonAmount > topmoney[index]) {
                            topTonAmount = topmoney[index];
                        }
                    }
                    // The purchase count is goodCount times goodMultiple. The amount is the
                    // possibly capped topTonAmount multiplied back by 100.
                    ActionUtils.onPurchase(pendingPayParams.getCurrencyName(),pendingPayParams.getCurrencyName(),pendingPayParams.getGoodCode(),pendingPayParams.getGoodCount()*pendingPayParams.getGoodMultiple(),"nnwl","CNY",topTonAmount*100,true);
                    if (ChannelUtil.ryIsOpen(NiuSuperActivityHelper.getGlobalApplicationContext())){
                        Tracking.setPayment(pendingPayParams.getNiuOrderId(), "SDK", "CNY",
                                pendingPayParams.getGoodMultiple()*pendingPayParams.getPayAmount() / 100);
                    }
                    pendingPayParams = null;
                }else if(keyType == 31){
                    getInstance().payFailed(message);
                }else if(keyType == 333333){
                    getInstance().payFailed(message);
                }
            } else if (6 == optCode) {
                getInstance().logoutSuccess();
            } else if (35 == optCode) {
                // Login completion path. It shows the voucher flag and logo, forwards the user to
                // setSuperLoginInfo for the server lookup, and reports the login to every tracker.
                NiuSuperData.getInstance().setShowVoucher(true);
                WeltatraGameUserInfo userInfo = WeltatraGame.getInstance().getUserInfo();
                getInstance().setSuperLoginInfo(userInfo.getUserId(), userInfo.getUserToken(),
                        userInfo.getNickName(), userInfo.isVerify(), userInfo.getUserAge());
                WeltatraGame.getInstance().showLogoButton(NiuSuperActivityHelper.getGlobalApplicationContext());
                //TalkingData设置账号
                TalkingDataAppCpa.onLogin(userInfo.getUserId());
                if (ChannelUtil.ryIsOpen(NiuSuperActivityHelper.getGlobalApplicationContext())) {
                    Tracking.setRegisterWithAccountID(userInfo.getUserId());
                    Tracking.setLoginSuccessBusiness(userInfo.getUserId());
                }
                GDTAction.setUserUniqueId(userInfo.getUserId());
                // A register event is sent only when the stored "isRegister" mark is "Guest" or
                // "Phone". The mark is then reset to "no", so a single registration is reported
                // once even if the user logs in again.
                if (SPUtils.getInstance().getString("isRegister", "no").equals("Guest")) {
                    ActionUtils.onRegister("Guest", true);
                } else if (SPUtils.getInstance().getString("isRegister", "no").equals("Phone")) {
                    ActionUtils.onRegister("Phone", true);
                }
                SPUtils.getInstance().put("isRegister", "no");
                ActionUtils.onLogin("Login", true);
            } else if (3 == optCode) {
                getInstance().errorListener(bundle.getString("key_error_message"));
            } else if (33 == optCode) {
                getInstance().goBaceToGame();
            }
        }
    };

    /**
     * Created lazily on first call. Per-instance state such as isInited, mWeltatraInfo and
     * initReport lives only on this object, so callers must always go through getInstance.
     */
    public static WeltatraChannelHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WeltatraChannelHelper();
        }
        return sInstance;
    }

    public void onCreate(Context context) {
        WeltatraGame.getInstance().onCreate(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        WeltatraGame.getInstance().onConfigurationChanged(newConfig);
    }

    public void onStop(Context context) {
        WeltatraGame.getInstance().onStop(context);
    }

    public void onDestroy(Context context) {
        WeltatraGame.getInstance().onDestroy(context);
    }

    public void onResume(Context context) {
        // An app-start action is logged on every resume, not only on cold start.
        GDTAction.logAction("START_APP");
        WeltatraGame.getInstance().onResume(context);
    }

    public void onPause(Context context) {
        WeltatraGame.getInstance().onPause(context);

    }

    public void onStart(Context context) {
        WeltatraGame.getInstance().onStart(context);

    }

    public void onRestart(Context context) {
        WeltatraGame.getInstance().onRestart(context);

    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        WeltatraGame.getInstance().onActivityResult(requestCode, responseCode, data);
    }

    public void onNewIntent(Intent intent) {
        WeltatraGame.getInstance().onNewIntent(intent);
    }



    /**
     * Saved by init and used later by hasPhoneStatePer, the permission result, authentication and
     * reportRecharge.
     */
    private static Context initContext;
    /**
     * Saved by login and used by setSuperLoginInfo. A login callback that comes before any login
     * call finds it null.
     */
    private static Context loginContext;
    WeltatraGameInfo mWeltatraInfo;
    /**
     * Set to true only by the op-39 branch of doInit. login refuses to run while it is false.
     */
    private boolean isInited = false;

    /**
     * Two paths race to call doreyun: the device-ID callback with a real oaid, and a fallback with
     * an empty oaid posted 8000 ms later. Because of the isGetOaid guard, only the first one
     * initialises Tracking. Below API 28 Tracking is initialised immediately without an oaid.
     */
    public void hasPhoneStatePer() {
        isGetOaid = false;
        if (Build.VERSION.SDK_INT>=28){
            try {
                MiitHelper appIdsHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String ids) {
                        NiuSuperLogUtil.e("getDeviceIds222",ids);
                        // The raw ID string is stored before the device info upload, presumably so
                        // RequestHelper can read it from preferences.
                        SPUtils.getInstance().put("NNGAME_MIIT_MDID", ids);
                        RequestHelper.uploadDeviceInfo();
                        String pairs[] = ids.split("&");
                        // Takes the value after the first '=' in the segment before the first '&'.
                        // For example, "a=1&b=2" yields "1".
                        String oaid = pairs[0].split("=")[1];
                        doreyun(initContext,oaid);
                    }});
                //获取设备唯一标识符
                appIdsHelper.getDeviceIds(initContext);
            }catch (Exception e){
                NiuSuperLogUtil.e("getDeviceIds222",e.toString());
            }
            // A plain Handler binds to the calling thread's looper, so hasPhoneStatePer must be
            // called on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    doreyun(initContext,"");
                }
            }, 8000);
        }else {
            doreyun(initContext,"");
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This code matches the request code doInit passes to checkAndRequestPermission, so
            // only that prompt is handled here. Every outcome continues with hasPhoneStatePer, so
            // a denied permission still leads to Tracking initialisation.
            case 123321:
                if(initContext != null){
                    NiuSuperPrUtil.onRequestPermissionResult(initContext, Manifest.permission.READ_PHONE_STATE, grantResults,
                            new NiuSuperPrUtil.PermissionCheckCallBack() {
                                @Override
                                public void onHasPermission() {
                                    //初始化成功，获取权限成功
                                    hasPhoneStatePer();
                                }

                                @Override
                                public void onUserHasAlreadyTurnedDown(String... permission) {
                                    //记录本次申请被拒绝的时间
                                    SPUtils.getInstance().put("phone_per",System.currentTimeMillis());
                                    //初始化成功，获取权限失败
                                    hasPhoneStatePer();
                                }
                                @Override
                                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                                    //记录本次申请被拒绝的时间
                                    SPUtils.getInstance().put("phone_per",System.currentTimeMillis());
                                    //用户勾选了不再询问，或者已经坚定了拒绝
                                    //初始化成功，获取权限失败
                                    hasPhoneStatePer();
                                }
                            });
                }else{
                    //没有可用的Context
                    Log.i("onRequestPr","4");
                    hasPhoneStatePer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This only prepares state. WeltatraGame itself is initialised later by overCheckVersion, which
     * runs doInit. The context kept here is also used by authentication, hasPhoneStatePer and
     * reportRecharge.
     */
    public void init(Context context, int appId, String appKey,int screenOrientation,NiuSuperSDKListener mNiuSuperSDKListener) {
        this.mNiuSuperSDKListener = mNiuSuperSDKListener;
        APP_SCREEN_ORIENTATION = screenOrientation;
        NiuSuperData.getInstance().setShowVoucher(false);
        initContext = context;
        //TalkingData渠道设置
        TalkingDataAppCpa.init(context, NiuSuperActivityHelper.getMetaTDKEY(context), NiuSuperActivityHelper.getMetaTDCHANNEL(context));
        WeltatraGame.getInstance().setScreenOrientation(screenOrientation);
        // doInit consumes mWeltatraInfo, so init must run before overCheckVersion, or WeltatraGame
        // receives null info.
        mWeltatraInfo = new WeltatraGameInfo();
        mWeltatraInfo.setCtx(context);
        mWeltatraInfo.setAppId(appId);
        mWeltatraInfo.setAppKey(appKey);
        RequestHelper.checkUpdateVersion(context);
    }

    //认证
    public void authentication(NiuSuperSDKAuthListener superSDKAuthListener) {
        // With no user, the toast is shown and the listener is not called at all. Callers should
        // not wait for a callback in that case.
        if (WeltatraGame.getInstance().getUserInfo() == null) {
            Toast.makeText(initContext, "请登录", Toast.LENGTH_SHORT).show();
        } else if (WeltatraGame.getInstance().getUserInfo().isVerify()) {
            superSDKAuthListener.onSuccess(WeltatraGame.getInstance().getUserInfo().getUserAge());
        } else {
            superSDKAuthListener.onFailure(1, "暂未实名认证");
        }

    }

    public void doInitJRTT(Context context) {
        // Only calls ryIsOpen on the global application context. The given context and the result
        // are not used.
        ChannelUtil.ryIsOpen(NiuSuperActivityHelper.getGlobalApplicationContext());
    }

    private boolean isInitedJRTT = false;

    /**
     * Returns at once after the first call in a cycle. Debug mode is switched on whether or not
     * Tracking then initialises. Initialisation needs ryIsOpen to be true.
     */
    private void doreyun(Context context,String oaid) {
        if (isGetOaid){
            return;
        }
        isGetOaid = true;
        Tracking.setDebugMode(true);
        if (ChannelUtil.ryIsOpen(context)) {
            InitParameters initParameters = new InitParameters();
            initParameters.appKey = NiuSuperActivityHelper.getMetaRYKEY(context); // 您从热云dashboard上申请的appKey
            initParameters.channelId = NiuSuperActivityHelper.getMetaTDCHANNEL(context);
            initParameters.oid = null;
            // A blank oaid, or the fixed constant it is compared to, is passed as null, so the
            // tracker receives no oaid value.
            if (!TextUtils.isEmpty(oaid)  && !oaid.equals("00000000-0000-0000-0000-000000000000")) {
                initParameters.oaid = oaid;
            } else {
                initParameters.oaid = null;
            }
            Tracking.initWithKeyAndChannelId(NiuSuperApplication.application, initParameters);
        }
    }

    /**
     * For each stored order, the state is queried asynchronously and reportRecharge runs if the
     * query succeeds. Both the stored and in-memory lists are cleared right after the requests are
     * issued, not when they answer, so an order whose query fails is not retried. Each callback
     * keeps its own order object, so the clear does not affect it.
     */
    private void handOrderList(Context context) {
        try {
            if (orderList == null) {
                orderList = new ArrayList<>();
            }
            for (int i = 0; i < orderList.size(); i++) {
                NiuSuperPayParams data = orderList.get(i);
                final String orderid = data.getNiuOrderId();
                NiuSuperMyReq.getInstance().orderState(orderid, new NiuSuperReqCallBack2() {
                    @Override
                    public void suc(String response) {
                        reportRecharge(data);
                    }

                    @Override
                    public void failure(String msg) {

                    }
                }, 9, 0L);
            }
            NiuSuperSpUtil.getInstance().setOrderList(context, "");
            orderList.clear();
        } catch (Throwable e) {

        }
    }

    private void doInit(Context mContext) {
        // The listener is used only during initialisation. Op 39 is success; ops 7, 10 and 3 send
        // update or error results to the game. Later messages go to onProcessListener once op 39
        // installs it.
        WeltatraGame.getInstance().init(mWeltatraInfo, new OnProcessListener() {
            @Override
            public void finishProcess(int optCode, Bundle bundle) {
                if (39 == optCode) {
                    NiuSuperLogUtil.i("WeltatraChannelHelper", "初始化完成");
                    // The game is notified before isInited becomes true, so a login started from
                    // inside the init-success callback is rejected.
                    initSuccess();
                    isInited = true;
                    //渠道参数设置
                    NiuSuperData.getInstance().setChannel2(WeltatraSuper.getInstance().getChannel2());
                    //设置回调
                    WeltatraGame.getInstance().setMessageCallBack(onProcessListener);
                    String niusuper_not_check_per = NiuSuperActivityHelper.getMetaParam(NiuSuperActivityHelper.getGlobalApplicationContext(), "NIUSUPER_NOT_CHECK_PER");
                    // When the meta parameter NIUSUPER_NOT_CHECK_PER is set, the permission prompt
                    // is skipped entirely.
                    if (TextUtils.isEmpty(niusuper_not_check_per)){
                        //判断距上次申请权限是否已超过间隔
                        Long phone_per_time = SPUtils.getInstance().getLong("phone_per", 0L);
                        Long currentTimeMillis = System.currentTimeMillis();
                        // A default of 0 means no earlier denial, so the permission is requested.
                        // For example, a denial 3,600,000 ms ago is under the 8,640,000 ms limit,
                        // so the prompt is skipped. If a prompt is shown,
                        // onRequestPermissionsResult handles its outcome under code 123321.
                        if (currentTimeMillis-phone_per_time>=8640000L) {
                            //申请权限
                            NiuSuperPrUtil.checkAndRequestPermission(mContext, Manifest.permission.READ_PHONE_STATE, 123321, new NiuSuperPrUtil.PermissionRequestSuccessCallBack() {
                                @Override
                                public void onHasPermission() {
                                    hasPhoneStatePer();
                                }
                            });
                        }else{
                            hasPhoneStatePer();
                        }
                    }else{
                        hasPhoneStatePer();
                    }

                } else if (7 == optCode) {
                    upDateListener();
                } else if (10 == optCode) {
                    errorListener("更新无法完成，没有sd卡，请检查！");
                } else if (3 == optCode) {
                    errorListener(bundle.getString("key_error_message"));
                }
            }
        });

    }

    /**
     * 版本检查结束后进行初始化
     */
    public void overCheckVersion() {
        doInit(initContext);
    }

    /**
     * 设置监听器
     *
     * @param mListener
     */
    public void setSDKListener(NiuSuperSDKListener mListener) {
        this.mNiuSuperSDKListener = mListener;
    }

    /*
     * 登录接口
     * */
    public void login(final Context context) {
        //渠道参数设置
        NiuSuperData.getInstance().setChannel2(WeltatraSuper.getInstance().getChannel2());
        loginContext = context;
        // The flag is only set here, and login's result does not depend on it.
        if (!isInitedJRTT) {
            isInitedJRTT = true;
        }
        NiuSuperLogUtil.e("DoLogin", "login in " + context.getClass().getName());
        if (!isInited) {
            NiuSuperLogUtil.e("DoLogin", "can`t dologin berfore inited");
            return;
        }
        // A user who is already logged in gets loginSuccess at once, with no new SDK login.
        // Otherwise the SDK login is posted to the main looper, and its result comes back to
        // onProcessListener as op 35.
        if (!isLogined()) {

        } else {
            NiuSuperLogUtil.e("DoLogin", "account " + WeltatraGame.getInstance().getUserInfo().getUserId() + " is logined");
            loginSuccess();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NiuSuperLogUtil.e("DoLogin", "do login");
                WeltatraGame.getInstance().login(context, onProcessListener);
            }
        });
    }

    //登录信息设置
    public void setLoginInfo(String userId, String userToken, String userName) {
        NiuSuperData.getInstance().setUserId(userId);
        NiuSuperData.getInstance().setUserToken(userToken);
        NiuSuperData.getInstance().setNickname(userName);
    }

    //登录信息设置，带入年龄
    public void setLoginInfo(String userId, String userToken, String userName, boolean idVerify, int age) {
        NiuSuperData.getInstance().setUserId(userId);
        NiuSuperData.getInstance().setUserToken(userToken);
        NiuSuperData.getInstance().setNickname(userName);
        NiuSuperData.getInstance().setIdVerify(idVerify);
        NiuSuperData.getInstance().setUserage(age);
    }

    //登录信息设置, 游戏使用联运sdk的登录方法使用这个，然后在获取联运sdk的年龄
    public void setSuperLoginInfo(final String userid, final String usertoken, final String usernickname, final boolean isIdVerify, final int age) {
        // Posted to the main looper. loginContext must already be set by login, because the
        // channel lookup and the user-info request both use it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NiuSuperRequest.getUserInfo(loginContext, userid, ChannelUtil.getSuperChannel(loginContext), usertoken, isIdVerify, age, usernickname);
            }
        });
    }

    /*
     * 支付入口，先设置角色信息
     * */
    public void pay(final Context context, final NiuSuperPayParams niuSuperPayParams, final boolean isCanpay, final String msg) {
        // Role and server info are sent to WeltatraGame before any payment, so the payment center
        // sees the current role. When isCanpay is false, msg is passed straight to payFailed and
        // no order is opened.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WeltatraGame.getInstance().setPlayerAndServerInfo(niuSuperPayParams.getRoleId(), niuSuperPayParams.getRoleName(), niuSuperPayParams.getRoleLevel(), niuSuperPayParams.getServerId(), niuSuperPayParams.getServerName());
                if (isCanpay) {
                    payment(context, niuSuperPayParams);
                } else {
                    payFailed(msg);
                }
            }
        });
    }


    /*
     * 支付接口（向游戏提供用户支付功能）
     * */
    private void payment(Context context, NiuSuperPayParams niuSuperPayParams) {
        if(ChannelUtil.ryIsOpen(context)){
            // Tracking receives the order amount as goodMultiple*payAmount/100, which is the same
            // figure later passed to setPayment on success.
            Tracking.setOrder(niuSuperPayParams.getNiuOrderId(), "CNY", niuSuperPayParams.getGoodMultiple()*niuSuperPayParams.getPayAmount() / 100);
        }
        WeltatraGame.getInstance().setPayExpandData(niuSuperPayParams.getPayExpandData());
        // The amount goes to the payment center as payAmount/100, truncated by integer division.
        // pendingPayParams is assigned only after this call returns.
        WeltatraGame.getInstance().enterPaymentCenter(context, niuSuperPayParams.getGoodCode(), niuSuperPayParams.getNiuOrderId(), niuSuperPayParams.getPayAmount()/100, niuSuperPayParams.getGoodMultiple(), onProcessListener);
        pendingPayParams = niuSuperPayParams;
    }

    //防沉迷退出游戏
    public void doExitGame(Context context) {
        WeltatraGame.getInstance().onBackPressed(context);
    }

    public void setRoleInfo(final Context context, final NiuSuperUpLoadData niuSuperUpLoadData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WeltatraGame.getInstance().setPlayerAndServerInfo(niuSuperUpLoadData.getRoleId(), niuSuperUpLoadData.getRoleName(), niuSuperUpLoadData.getRoleLevel(), niuSuperUpLoadData.getServerID(), niuSuperUpLoadData.getServerName());
                NiuSuperData.getInstance().setPlayerId(niuSuperUpLoadData.getRoleId());
                NiuSuperData.getInstance().setPlayerName(niuSuperUpLoadData.getRoleName());
                NiuSuperData.getInstance().setPlayerLevel(niuSuperUpLoadData.getRoleLevel() + "");
                NiuSuperData.getInstance().setServId(niuSuperUpLoadData.getServerID());
                NiuSuperData.getInstance().setServName(niuSuperUpLoadData.getServerName());
                RequestHelper.uploadRoleInfo();
                // A role-creation event is sent only for upload types 4 and 2. The level event is
                // sent for every type.
                if (niuSuperUpLoadData.getUploadType() == 4 || niuSuperUpLoadData.getUploadType() == 2) {
                    ActionUtils.onCreateRole(niuSuperUpLoadData.getRoleName());
                }
                ActionUtils.onUpdateLevel(niuSuperUpLoadData.getRoleLevel());
                // 热云角色等级事件上报
                if (ChannelUtil.ryIsOpen(context)){
                    // Only exact levels 50, 80, 100 and 120 send event_1 to event_4. Other levels,
                    // including those in between, send nothing to Tracking.
                    if (niuSuperUpLoadData.getRoleLevel() == 50) {
                        Tracking.setEvent("event_1");
                    } else if (niuSuperUpLoadData.getRoleLevel() == 80) {
                        Tracking.setEvent("event_2");
                    } else if (niuSuperUpLoadData.getRoleLevel() == 100) {
                        Tracking.setEvent("event_3");
                    } else if (niuSuperUpLoadData.getRoleLevel() == 120) {
                        Tracking.setEvent("event_4");
                    }
                }

            }
        });
    }

    /*
     * 退出登录接口
     */
    public void logout(Context context) {
        // Checks login through WeltatraSuper, not this class's isLogined. The logout result
        // returns to onProcessListener as op 6.
        if (WeltatraSuper.getInstance().isLogined()) {
            WeltatraGame.getInstance().logout(context, onProcessListener);
        } else {
            NiuSuperActivityHelper.showToast("未登录！");
        }
    }

    /*
     * 退出SDK完全退出游戏弹出
     * */
    public void onBackPressed(Context context) {
        WeltatraGame.getInstance().onBackPressed(context);
    }

    /*
     * 打印LOG接口
     * */
    public void isDebug(Boolean isDebug) {
        // One switch sets the debug and log flags in NiuSuperData as well as logging in
        // WeltatraGame.
        NiuSuperData.getInstance().setDebug(isDebug);
        NiuSuperData.getInstance().setShowLog(isDebug);
        WeltatraGame.getInstance().setShowLog(isDebug);
    }

    public void showFloatLogo(Context context) {
        WeltatraGame.getInstance().showLogoButton(context);
    }

    public boolean isLogined() {
        if(!WeltatraGame.getInstance().isLogined()){
            return false;
        }
        return true;
    }


    public int getAppScreenOrientation() {
        // Returns the orientation given to init, or 0 if init has not run.
        return APP_SCREEN_ORIENTATION;
    }




    /**
     * Each callback method below sends a fixed result code to the game listener. Most of them send
     * a localized string looked up by resource name, while the error and pay methods pass their
     * message through unchanged.
     */
    public void goBaceToGame() {
        postSDKListener(66173012, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_gobackgame")));
    }

    public void initSuccess() {
        postSDKListener(66173005, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_init_success")));
    }

    public void initFailed() {
        postSDKListener(66173006, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_init_failed")));
    }

    /*
     * 登录回调
     * */
    public void loginSuccess() {
        postSDKListener(66173000, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_login_sucess")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RequestHelper.uploadLoginInfo();
            }
        });
        // The success notice is shown after the listener call. The login-info upload is posted to
        // the main looper, so it runs later.
        NiuSuperUtil.getInstance().showDefaultNotice("login", "登录成功");
    }

    /*
     * 登录失败回调
     * */
    public void loginFailed() {
        postSDKListener(66173009, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_login_failed")));
        NiuSuperUtil.getInstance().showDefaultNotice("login", "");
    }

    /*
     * 退出登录回调
     * */
    public void logoutSuccess() {
        // The logout upload is sent before clearInstance discards the session in NiuSuperData.
        // logoutSuccessOnClear sends the same result code but does neither.
        RequestHelper.uploadLogoutInfo();
        postSDKListener(66173001, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_logout_success")));

        NiuSuperData.clearInstance();
    }

    public void logoutSuccessOnClear() {
        postSDKListener(66173001, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_logout_success")));
    }

    /*
     * 退出登录失败回调
     * */
    public void logoutFailed() {
        postSDKListener(66173004, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_logout_failed")));
    }


    public void exitSuccess() {
        // Success and failure send the same message string and differ only in the result code.
        postSDKListener(66173010, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_exit")));
    }

    public void exitFailed() {
        postSDKListener(66173011, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_exit")));
    }

    public void errorListener(String msg) {
        postSDKListener(66173008, msg);
    }

    public void upDateListener() {
        postSDKListener(66173007, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_update_force")));
    }

    public void paySuccess(String msg) {
        NiuSuperUtil.getInstance().showDefaultNotice("pay", msg);
        postSDKListener(66173003, msg);
    }

    public void payFailed(String msg) {
        NiuSuperUtil.getInstance().showDefaultNotice("pay", msg);
        postSDKListener(66173013, msg);
    }

    /**
     * 游戏\应用销毁退出时调用（必需接入）
     *
     * @param context
     */
    public void finish(Context context) {
        WeltatraGame.getInstance().finish(context);
        // Tracking is shut down only when ryIsOpen reports it enabled, which is the same check
        // used before it was initialised.
        if (ChannelUtil.ryIsOpen(context)) {
            Tracking.exitSdk();
        }

    }


    //联运sdk 用户凭证页面
    private void gotoNiuSuperVoucher(Context context, String goodId, String orderId) {
        Intent intent = new Intent(context, NiuSuperVoucherActivity.class);
        intent.putExtra("voucher_goodid", goodId);
        intent.putExtra("voucher_orderid", orderId);
        context.startActivity(intent);
    }

    /**
     * Always goes through getInstance, so the static listener is used no matter which instance
     * calls. The message is put in the bundle under "supersdkmsg".
     */
    private void postSDKListener(int result, String info) {
        Bundle bundle = new Bundle();
        bundle.putString("supersdkmsg", info);
        getInstance().mNiuSuperSDKListener.finishProcess(result, bundle);
    }

    private static void changeOrderList(Context context, NiuSuperPayParams payParams, int type) {
        try {
            // Locks on the list object so that an add or remove and the JSON write that follows
            // happen together. Type 0 adds, and any other type removes. A failed write is printed,
            // and the in-memory change stays.
            synchronized (orderList) {
                if (type == 0) {
                    NiuSuperLogUtil.i("NiuSuperSDKHelper", "添加:" + payParams.getNiuOrderId());
                    orderList.add(payParams);
                } else {
                    NiuSuperLogUtil.i("NiuSuperSDKHelper", "移除:" + payParams.getNiuOrderId());
                    orderList.remove(payParams);
                }
                try {
                    NiuSuperSpUtil.getInstance().setOrderList(context, GsonUitl.toJson(orderList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 热云数据分析 充值数据上报
     */
    public static void reportRecharge(NiuSuperPayParams niuSuperPayParams) {
        // Uses initContext, so init must have run. The amount is goodMultiple*payAmount/100 with
        // integer truncation. For example, 1 × 650 reports 6.
        if (ChannelUtil.ryIsOpen(initContext)) {
            Log.i("rysdk", "czcg-yfh:  热云充值上报");
            Log.i("rysdk", "czcg-yfh:  " + niuSuperPayParams.getNiuOrderId());
            Log.i("rysdk", "czcg-yfh:  " + niuSuperPayParams.getGoodMultiple()*niuSuperPayParams.getPayAmount() / 100);

            Tracking.setPayment(niuSuperPayParams.getNiuOrderId(), "SDK", "CNY", niuSuperPayParams.getGoodMultiple()*niuSuperPayParams.getPayAmount()/100);
        }
    }

    // 下面通过反射调用 WeltatraGame 的方法

    public void loginZCShop(Context context) {
        try {
            Class<?> forName = Class.forName("com.weltatra.android.sdk.WeltatraGame");
            // Each call builds a new WeltatraGame instance through reflection and invokes the method
            // on it, not on getInstance(). Only a no-argument constructor can succeed. Any
            // exception ends the loop and is only printed.
            Constructor<?>[] declaredConstructors = forName.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            for (Constructor<?> constructor : declaredConstructors) {
                // After setAccessible(true), every declared constructor passes this check, so all
                // of them are tried in order.
                if (constructor.isAccessible()) {
                    Object newInstance = constructor.newInstance();
                    Method method = forName.getMethod("loginZCShop", Context.class);
                    method.invoke(newInstance, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective pattern as loginZCShop, calling share on a newly built instance.
     */
    public void share(Context context) {
        try {
            Class<?> forName = Class.forName("com.weltatra.android.sdk.WeltatraGame");
            Constructor<?>[] declaredConstructors = forName.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            for (Constructor<?> constructor : declaredConstructors) {
                if (constructor.isAccessible()) {
                    Object newInstance = constructor.newInstance();
                    Method method = forName.getMethod("share", Context.class);
                    method.invoke(newInstance, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean initReport = false;   //是否统计初始化完成

    public void reportAction(int type) {
        // Does nothing until reportInit has run on this same instance.
        if (!initReport) {
            return;
        }
        try {
            Class<?> forName = Class.forName("com.weltatra.android.sdk.WeltatraGame");
            Constructor<?>[] declaredConstructors = forName.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            for (Constructor<?> constructor : declaredConstructors) {
                if (constructor.isAccessible()) {
                    Object newInstance = constructor.newInstance();
                    Method method = forName.getMethod("reportAction", int.class);
                    method.invoke(newInstance, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportInit(Context context, int appId, String appKey) {
        // The flag is set before the reflective call, so reportAction is enabled even if
        // reportInit itself fails. A null appKey fails at getClass, and the catch below only
        // prints the error.
        initReport = true;
        try {
            Class<?> forName = Class.forName("com.weltatra.android.sdk.WeltatraGame");
            Constructor<?>[] declaredConstructors = forName.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            for (Constructor<?> constructor : declaredConstructors) {
                if (constructor.isAccessible()) {
                    Object newInstance = constructor.newInstance();
                    // The third parameter type comes from appKey's runtime class, which is String
                    // for any non-null key.
                    Method method = forName.getMethod("reportInit", Context.class, int.class, appKey.getClass());
                    method.invoke(newInstance, context, appId, appKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value from the last constructor that succeeded, or "" if the lookup throws
     * before any result. The result is logged either way.
     */
    public String getNNWLChannel() {
        String channel = "";
        try {
            Class<?> forName = Class.forName("com.weltatra.android.sdk.WeltatraGame");
            Constructor<?>[] declaredConstructors = forName.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            for (Constructor<?> constructor : declaredConstructors) {
                if (constructor.isAccessible()) {
                    Object newInstance = constructor.newInstance();
                    Method method = forName.getMethod("getChannel");
                    channel = (String) method.invoke(newInstance);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("lyqdz", channel);
        return channel;
    }

    public boolean isFromGameCenter(Context context) {
        // Returns false for every context; the argument is not read.
        return false;
    }
}
