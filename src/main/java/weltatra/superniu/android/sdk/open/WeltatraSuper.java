/*
 * Provides one shared object that a game calls for SDK setup, login, lifecycle forwarding, role
 * reporting, payment and a repeating play-time report. Most calls hand off to
 * NiuSuperChannelHelper, and many first store the given Context in lastContext, which the
 * agreement callbacks and the play-time handler read later. Setup normally goes through init,
 * which shows the agreement prompt and then, on agree or when no prompt is shown, runs trueInit
 * followed by the channel init. requestData does the channel init and the device and voucher
 * requests without any prompt. Payment passes three checks in order (channel goods code, voucher
 * switch, display flag) before it opens the voucher screen or requests an order.
 */
package weltatra.superniu.android.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.util.Timer;
import java.util.TimerTask;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import com.weltatra.android.sdk.internal.DeviceInfo;
import weltatra.superniu.android.niusdklib.helper.MiitHelper;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;
import weltatra.superniu.android.niusdklib.helper.NiuSuperLogUtil;
import com.blankj.utilcode.util.SPUtils;
import weltatra.superniu.android.niusdklib.util.NiuSuperUserAgreeUtil;
import weltatra.superniu.android.niusdklib.util.NiuSuperUtil;
import weltatra.superniu.android.niusdklib.util.dialog.AgreeWebViewDialog;
import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.application.NiuSuperApplication;
import weltatra.superniu.android.sdk.request.RequestHelper;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;
import weltatra.superniu.android.sdk.util.channelhelper.WeltatraChannelHelper;

public class WeltatraSuper {
    private static final String TAG = "WeltatraSuper";
    /**
     * Created on the first getInstance call, without locking; the handler field is built at that
     * moment, so it is bound to the Looper of the thread that first calls getInstance.
     */
    private static WeltatraSuper sInstance;
    /**
     * Message code for the play-time loop, used both when scheduling in startFangcengmi and when
     * matching in handler.
     */
    private static final int FANGCENGMI = 6617301;
    /**
     * 5 * 60 * 1000 = 300000 ms, the five-minute gap between play-time reports after the first
     * one, which is delayed 30000 ms by startFangcengmi.
     */
    private int fangcengmiTime = 5 * 60 * 1000;

    /**
     * Returns the single shared instance, creating it on the first call; later calls return that
     * same object.
     */
    public static WeltatraSuper getInstance() {
        if (null == sInstance) {
            sInstance = new WeltatraSuper();
        }
        return sInstance;
    }

    /**
     * Most recent Context passed to most public calls; read when the agreement callbacks fire and
     * by the play-time report, so it is whatever the latest such call supplied.
     */
    private Context lastContext;

    /**
     * Registers the device identifier library and starts the async MIIT id lookup, then queues the
     * device-info upload and voucher request on the main thread.
     */
    public void trueInit(Context context) {
        //----------------------OAID检测-------------------------
        try {
            // A failure here is only printed, so the MIIT lookup and the queued requests below
            // still run.
            DeviceIdentifier.register(NiuSuperApplication.application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The MIIT lookup runs only on API 28 (Android 9) and later; below that only the upload
        // and voucher request happen.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String ids) {
                        // The callback may arrive on another thread, so the ids are passed to
                        // handler as message 1000 instead of being stored here.
                        Message message = new Message();
                        message.what = 1000;
                        message.obj = ids;
                        handler.sendMessage(message);
                    }
                });
                miitHelper.getDeviceIds(context);
            } catch (Exception e) {
                NiuSuperLogUtil.e("getDeviceIds", e.toString());
            }
        }

        // 在主线程运行
        Handler postH = new Handler(Looper.getMainLooper());
        // Posting to the main Looper runs both requests after the current main-thread message
        // finishes, even when trueInit is itself called on the main thread.
        postH.post(new Runnable() {
            @Override
            public void run() {
                RequestHelper.uploadDeviceInfo();
                RequestHelper.requestVoucher();
            }
        });
    }

    //----------------------用户协议-------------------------
    public void init(Context mContext, final int appid, final String appkey, final int APP_SCREEN_ORIENTATION,
                     final NiuSuperSDKListener mNiuSuperSDKListener) {
        // Set before the prompt appears; the callbacks read lastContext only when they fire, so a
        // Context passed in a later call is the one they use.
        lastContext = mContext;
        NiuSuperActivityHelper.init(lastContext);
        NiuSuperUtil.getInstance().initSdk(mContext, appid, appkey, "nnwl");

        // The prompt ends in one of three callbacks; only agree and notShow go on to start the
        // SDK.
        NiuSuperUserAgreeUtil.getInstance().showRuler(lastContext, new NiuSuperUserAgreeUtil.RulerItr() {
            @Override
            public void notAgree() {

            }

            @Override
            public void agree() {
                trueInit(lastContext);
                NiuSuperChannelHelper.getInstance().init(lastContext, appid, appkey, APP_SCREEN_ORIENTATION, mNiuSuperSDKListener);
            }

            @Override
            public void notShow() {
                trueInit(lastContext);
                NiuSuperChannelHelper.getInstance().init(lastContext, appid, appkey, APP_SCREEN_ORIENTATION, mNiuSuperSDKListener);
            }
        });
    }

    public void requestData(Context mContext, int appid, String appkey, int APP_SCREEN_ORIENTATION, NiuSuperSDKListener mNiuSuperSDKListener) {
        // Unlike init, this path shows no agreement prompt and skips trueInit, so no identifier
        // registration or MIIT lookup happens.
        lastContext = mContext;
        NiuSuperChannelHelper.getInstance().init(lastContext, appid, appkey, APP_SCREEN_ORIENTATION, mNiuSuperSDKListener);

        // The package name comes from the application context and is stored in NiuSuperData before
        // the queued requests run.
        String packName = lastContext.getApplicationContext().getPackageName();
        NiuSuperData.getInstance().setPackage_name(packName); // 获取包名

        Handler postH = new Handler(Looper.getMainLooper());
        postH.post(new Runnable() {
            @Override
            public void run() {
                RequestHelper.uploadDeviceInfo();
                RequestHelper.requestVoucher();
            }
        });
    }

    ///////////////设置SDK回调消息///////////////
    public void setSDKListener(NiuSuperSDKListener listener) {
        NiuSuperChannelHelper.getInstance().setSDKListener(listener);
    }

    ///////////////用户请求登录///////////////
    public void login(Context mContext) {
        lastContext = mContext;
        NiuSuperChannelHelper.getInstance().login(lastContext);
    }

    ///////////////用户是否已经登录///////////////
    public boolean isLogined() {
        return NiuSuperChannelHelper.getInstance().isLogined();
    }

    ///////////////生命周期接口///////////////
    public void onCreate(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onCreate(context);
    }

    public void onResume(Context context) {
        // Each lifecycle forwarder that takes a Context stores it in lastContext before
        // delegating, so a later play-time report uses the latest Activity context.
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onResume(context);
    }

    public void onPause(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onPause(context);
    }

    public void onStop(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onStop(context);
    }

    public void onDestroy(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onDestroy(context);
    }

    public void onRestart(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onRestart(context);
    }

    /**
     * This call does not update lastContext, unlike the lifecycle calls that take a Context.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NiuSuperChannelHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Like onActivityResult, this forwarder and the configuration and permission forwarders below
     * leave lastContext unchanged.
     */
    public void onNewIntent(Intent intent) {
        NiuSuperChannelHelper.getInstance().onNewIntent(intent);
    }

    public void onBackPressed(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onBackPressed(context);
    }

    public void onStart(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().onStart(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NiuSuperChannelHelper.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        NiuSuperChannelHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void doExitGame(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().doExitGame(context);
    }

    ///////////////用户注销登录///////////////
    //@param "context" 执行环境
    public void logout(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().logout(context);
    }

    ///////////////修改角色数据///////////////
    //@param "context" 执行环境
    //@param "NiuSuperUpLoadData" 角色信息
    public void submitExtendData(Context context, NiuSuperUpLoadData data) {
        // data and its role id must be non-null, because equals and isEmpty are called on the id
        // directly.
        lastContext = context;
        // An empty or "0" role id is logged and not reported to the channel (below); the voucher
        // refresh and the toast still run.
        if (data.getRoleId().equals("0") || data.getRoleId().isEmpty()) {
            NiuSuperLogUtil.e("submitExtendData", "角色ID不符合，不进行报道参数");
        }
        // The voucher refresh is queued on the main thread for every submission, whatever the role
        // id is.
        Handler postH = new Handler(Looper.getMainLooper());
        postH.post(new Runnable() {
            @Override
            public void run() {
                RequestHelper.requestVoucher();
            }
        });
        // The role summary toast appears only on this one channel value; getChannel() must be
        // non-null because equals is called on it.
        if (NiuSuperData.getInstance().getChannel().equals("nnsuper")) {
            String roleInfo = "";
            roleInfo += "采集类型：" + data.getUploadType() + "\n";
            roleInfo += "用户ID:" + data.getUserID() + "\n";
            roleInfo += "角色ID:" + data.getRoleId() + "\n";
            roleInfo += "角色名称:" + data.getRoleName() + "\n";
            roleInfo += "角色等级:" + data.getRoleLevel() + "\n";
            roleInfo += "角色创建时间:" + data.getRoleCTime() + "\n";
            roleInfo += "角色等级变化时间:" + data.getRoleLevelMTime() + "\n";
            roleInfo += "角色战力值:" + data.getPower() + "\n";
            roleInfo += "区服ID:" + data.getServerID() + "\n";
            roleInfo += "区服名称:" + data.getServerName() + "\n";
            roleInfo += "公会社团:" + data.getPartyName() + "\n";
            roleInfo += "公会ID:" + data.getGuildId() + "\n";
            roleInfo += "公会名称:" + data.getGuildName() + "\n";
            roleInfo += "公会等级:" + data.getGuildLevel() + "\n";
            roleInfo += "公会会长ID:" + data.getGuildLeader() + "\n";

            // With a 0 ms delay and a 3000 ms period, show runs at 0 and 3000 ms; the cancel at
            // 5000 ms then stops the toast and its timer, so show is called twice.
            final Toast toast = Toast.makeText(context, roleInfo, Toast.LENGTH_LONG);
            final Timer toastTimer = new Timer();
            toastTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 0, 3000);
            // A second Timer ends the repeat; without it toastTimer would keep calling show every
            // 3 seconds.
            Timer canceTimer = new Timer();
            canceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    toastTimer.cancel();
                }
            }, 5000);
        }
        if (!data.getRoleId().equals("0") && !data.getRoleId().isEmpty()) {
            NiuSuperChannelHelper.getInstance().setRoleInfo(context, data);
        }
    }

    ///////////////支付///////////////
    //@param "context" 执行环境
    //@param "NiuSuperPayParams" 支付参数
    public void pay(Context context, NiuSuperPayParams params) {
        // Builds an order summary, then shows it on one channel after checking the goods code,
        // then either opens the voucher screen or requests an order.
        lastContext = context;
        String gamename = params.getGameName();
        String userId = params.getUserId();
        String roleId = params.getRoleId();
        String roleName = params.getRoleName();
        int roleLevel = params.getRoleLevel();
        int restCoinNum = params.getRestCoinNum();
        String serverId = params.getServerId();
        String serverName = params.getServerName();
        String payExpandData = params.getPayExpandData();
        String currencyName = params.getCurrencyName(); // 虚拟币名称（必填）
        int goodCount = params.getGoodCount();
        int goodMultiple = params.getGoodMultiple();
        String goodCode = params.getGoodCode();
        int amount = params.getPayAmount();
        // The amount is multiplied by 1.0 before dividing, so 650 becomes 6.5 rather than the
        // integer result 6; the value is read as hundredths of the currency unit.
        double yuanAmount = amount*1.0/100;
        String cpOrder = params.getPayCPOrder();
        String orderDesc = params.getOrderDesc();
        // orderInfo is built on every call but is shown only in the channel branch below.
        String orderInfo = "游戏名称："+gamename + "\n";
        orderInfo += "用户ID:" + userId + "\n";
        orderInfo += "角色ID:" + roleId + "\n";
        orderInfo += "角色名称:" + roleName + "\n";
        orderInfo += "角色等级:" + roleLevel + "\n";
        orderInfo += "角色剩余金币:" + restCoinNum + "\n";
        orderInfo += "区服ID:" + serverId + "\n";
        orderInfo += "区服名称:" + serverName + "\n";
        orderInfo += "虚拟币名称:" + currencyName + "\n";
        orderInfo += "牛牛商品代码:" + goodCode + "\n";
        orderInfo += "充值金额单价:" + yuanAmount + "元" + "\n";
        orderInfo += "购买数量(单份):" + goodCount + "\n";
        orderInfo += "购买份数:" + goodMultiple + " 份" + "\n";
        orderInfo += "CP订单号:" + cpOrder + "\n";
        orderInfo += "订单描述:" + orderDesc + "\n";
        orderInfo += "额外参数:" + payExpandData;
        if (NiuSuperData.getInstance().getChannel().equals("nnsuper")) {
            // On this channel an empty or null goods code shows a toast and returns before the
            // voucher checks, so no order is started.
            if (CommonUtils.isNull(params.getGoodCode()) || CommonUtils.isEmpty(params.getGoodCode())) {
                Toast.makeText(context, "牛牛商品ID不能为空！请传入正确的商品ID", Toast.LENGTH_LONG).show();
                return;
            }
            // Same timing as the role toast but cancelled at 10000 ms: show runs at 0, 3000, 6000
            // and 9000 ms, four calls in all.
            final Toast toast = Toast.makeText(context, orderInfo, Toast.LENGTH_LONG);
            final Timer toastTimer = new Timer();
            toastTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 0, 3000);
            Timer canceTimer = new Timer();
            canceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    toastTimer.cancel();
                }
            }, 10000);
        }
        //支付未开启时提示，下面的流程都不执行
        if (!NiuSuperData.getInstance().isOpenVoucher()) {
            // When the voucher switch is off, neither the voucher screen nor the order request is
            // reached.
            NiuSuperActivityHelper.showToast("支付未开启，快快联系客服~~");
            return;
        }
        //判断是否显示中间页
        if (NiuSuperData.getInstance().isShowVoucher()) {
            // Both branches store payExpandData in NiuSuperData before continuing, so later steps
            // can read it from there.
            NiuSuperData.getInstance().setPayExpandData(params.getPayExpandData());
            gotoNiuSuperVoucher(context, params.getGoodCode(), params.getPayCPOrder(), params);
        } else {
            NiuSuperData.getInstance().setPayExpandData(params.getPayExpandData());
            //去请求牛牛订单ID
            RequestHelper.requestPayOrder(context, params);
        }
    }

    /**************************************
     * 打开牛牛中间页
     *
     * @param context
     * @param goodsID
     */
    private void gotoNiuSuperVoucher(Context context, String goodsID, String cpOrder, NiuSuperPayParams params) {
        // Only params is sent to the screen, as a Serializable extra under VOUCHER_ORDER_DATA.
        Intent intent = new Intent(context, NiuSuperVoucherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOUCHER_ORDER_DATA", params);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    ///////////////调试///////////////
    public void isDebug(Boolean bool) {
        NiuSuperChannelHelper.getInstance().isDebug(bool);
    }

    ///////////////关闭SDK///////////////
    public void finish(Context context) {
        lastContext = context;
        NiuSuperChannelHelper.getInstance().finish(lastContext);
    }

    ///////////////是否来自游戏的推广Activity///////////////
    //@param "context" 执行环境
    public boolean isFromGameCenter(Context context) {
        lastContext = context;
        return NiuSuperChannelHelper.getInstance().isFromGameCenter(lastContext);
    }

    //---------------------------------------
    //实名认证接口(当前账号实名认证)
    public void authentication(NiuSuperSDKAuthListener listener) {
        NiuSuperChannelHelper.getInstance().authentication(listener);
    }

    // 防沉迷
    public void startFangcengmi() {
        // Removing any pending message first makes repeat calls restart the 30000 ms countdown
        // instead of adding a second parallel loop.
        handler.removeMessages(FANGCENGMI);
        handler.sendEmptyMessageDelayed(FANGCENGMI, 30000);
    }

    // 点入中踩的商城
    public void loginZCShop(Context context) {
        try {
            // Any exception from the channel shows the unsupported-method toast instead of
            // reaching the caller.
            NiuSuperChannelHelper.getInstance().loginZCShop(context);
        } catch (Exception e) {
            e.printStackTrace();
            NiuSuperActivityHelper.showToast("暂时不支持此方法");
        }
    }

    // 分享
    public void share(Context context){
        try {
            // Handles failure the same way as loginZCShop: the exception is printed and a toast is
            // shown.
            NiuSuperChannelHelper.getInstance().share(context);
        } catch (Exception e) {
            e.printStackTrace();
            NiuSuperActivityHelper.showToast("暂时不支持此方法");
        }
    }

    // 提交角色与服务器信息
    public void reportInit(Context context, int appId, String appKey) {
        NiuSuperChannelHelper.getInstance().reportInit(context, appId, appKey);
    }

    // 点入各个环节时候统计人数使用
    public void reportAction(NiuSuperActionType actionType) {
        // Turns ACTION_1 to ACTION_10 into 1 to 10; for example ACTION_7 sends 7, and a value not
        // listed leaves actionNum at 0.
        int actionNum = 0;
        try {
            // A null actionType throws NullPointerException at this switch, which the catch below
            // turns into the unsupported-method toast.
            switch (actionType) {
                case ACTION_1:
                    actionNum = 1;
                    break;
                case ACTION_2:
                    actionNum = 2;
                    break;
                case ACTION_3:
                    actionNum = 3;
                    break;
                case ACTION_4:
                    actionNum = 4;
                    break;
                case ACTION_5:
                    actionNum = 5;
                    break;
                case ACTION_6:
                    actionNum = 6;
                    break;
                case ACTION_7:
                    actionNum = 7;
                    break;
                case ACTION_8:
                    actionNum = 8;
                    break;
                case ACTION_9:
                    actionNum = 9;
                    break;
                case ACTION_10:
                    actionNum = 10;
                    break;
            }
            NiuSuperChannelHelper.getInstance().reportAction(actionNum);
        } catch (Exception e) {
            e.printStackTrace();
            NiuSuperActivityHelper.showToast("暂时不支持此方法");
        }
    }

    // 1、隐私政策url
    public String getPrivatePolicyUrl() {
        // The three URL getters return the values held by NiuSuperUserAgreeUtil.
        return NiuSuperUserAgreeUtil.getInstance().getRuler1();
    }

    // 2、用户协议url
    public String getUserAgreeUrl() {
        return NiuSuperUserAgreeUtil.getInstance().getRuler2();
    }

    // 3、第三方sdkurl
    public String getThirdSdkUrl() {
        return NiuSuperUserAgreeUtil.getInstance().getRuler3();
    }

    // 展示隐私政策
    public void showPrivatePolicy() {
        // The dialog uses the global application context; when that is null nothing is shown and
        // no error is raised.
        Context mContext = NiuSuperActivityHelper.getGlobalApplicationContext();
        if (mContext != null) {
            AgreeWebViewDialog dialog = new AgreeWebViewDialog(mContext, "隐私政策", getPrivatePolicyUrl());
            dialog.show();
        }
    }

    /**
     * Same as showPrivatePolicy, but with the user agreement title and URL.
     */
    public void showUserAgree() {
        Context mContext = NiuSuperActivityHelper.getGlobalApplicationContext();
        if (mContext != null) {
            AgreeWebViewDialog dialog = new AgreeWebViewDialog(mContext, "用户协议", getUserAgreeUrl());
            dialog.show();
        }
    }

    /**
     * Same as showPrivatePolicy, but with the third-party SDK title and URL.
     */
    public void showThirdSdk() {
        Context mContext = NiuSuperActivityHelper.getGlobalApplicationContext();
        if (mContext != null) {
            AgreeWebViewDialog dialog = new AgreeWebViewDialog(mContext, "第三方SDK说明", getThirdSdkUrl());
            dialog.show();
        }
    }

    /**
     * Passes the caller's agreement choice to NiuSuperUserAgreeUtil, which keeps the agreement
     * state.
     */
    public void onUserAgree(Boolean userAgree) {
        NiuSuperUserAgreeUtil.getInstance().onUserAgree(userAgree);
    }

    // 网络层头部参数
    public String getNetHeadInfo() {
        // Returns the user agent string from DeviceInfo to use as the network header value.
        return DeviceInfo.getUserAgent();
    }

    // 优先返回牛牛渠道号，没有则返回默认渠道号
    public String getChannel2() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the channel
        // stored in NiuSuperData.
        String channel = WeltatraChannelHelper.getInstance().getNNWLChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = NiuSuperData.getInstance().getChannel2();
        }
        return channel;
    }

    public String getSdkVersion() {
        return "1.2020.04.12";
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    /**
     * Handles two message codes on this handler's Looper: 1000 carries MIIT ids from trueInit, and
     * FANGCENGMI drives the play-time loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // 获取到mdid
                    NiuSuperLogUtil.e("getDeviceIds", (String) msg.obj);
                    // The ids are saved in SPUtils under NNGAME_MIIT_MDID, then the device report
                    // is sent again after the value is stored.
                    SPUtils.getInstance().put("NNGAME_MIIT_MDID", (String) msg.obj);
                    // 收到mdid即上报
                    RequestHelper.uploadDeviceInfo();
                    break;
                case FANGCENGMI:
                    // The next report is scheduled only while logged in; once isLogined is false
                    // the loop ends until startFangcengmi is called again.
                    if (WeltatraSuper.getInstance().isLogined()) {
                        RequestHelper.uploadGameTime(lastContext);
                        handler.removeMessages(FANGCENGMI);
                        handler.sendEmptyMessageDelayed(FANGCENGMI, fangcengmiTime);
                    }
                    break;
            }
        }
    };
}
