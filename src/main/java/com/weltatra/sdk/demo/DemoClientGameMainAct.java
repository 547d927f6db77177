/*
 * Client-game demo screen that drives the WeltatraGame singleton through init, login, role
 * reporting, payment, token check and exit from a panel of buttons. onClick routes each button and
 * guards the steps with isInit, isLogined and isPostRole. Init must complete before login or exit,
 * and a role must be reported through setExtendData before any pay button starts a payment. The
 * init listener sets isInit, starts login and registers messageOnProcessListener, which then
 * reacts to later message codes with toasts, the payment result or the role dialog. Each lifecycle
 * method forwards to the matching WeltatraGame method, and onDestroy removes the message callback
 * before the SDK's own teardown.
 */
package com.weltatra.sdk.demo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.extra.WeltatraGameInfo;
import com.weltatra.android.sdk.extra.WeltatraGameUserInfo;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.constant.DemoAppInfo;
import com.weltatra.sdk.demo.constant.DemoMD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.NameValuePair;

/**
 * 客户端游戏
 */
public class DemoClientGameMainAct extends DemoBasrActivity implements View.OnClickListener {
    public static final String TAG = DemoClientGameMainAct.class.getSimpleName();
    /**
     * Level shown and sent by setExtendData. It starts at 1, rises by one each time the role is
     * reported, and returns to 1 when the message listener gets code 6.
     */
    public int roleLevel = 1;
    /**
     * Set only in the init callback on code 39. It gates login, exit and the back key.
     */
    public boolean isInit = false;
    /**
     * Tracks only the log button. initSDK enables SDK logging separately, so the first press after
     * init sets true again and the second press turns logging off.
     */
    public boolean isShowLog = false;
    /**
     * Pay buttons require this. It becomes true when setExtendData opens the role dialog, not when
     * the role is confirmed.
     */
    public Boolean isPostRole = false;

    /**
     * Copies each name/value pair into params, and a later pair replaces an earlier one with the
     * same name. A null list leaves params unchanged.
     */
    private void NameValuePairToHashMap(ArrayList<NameValuePair> paramsList, HashMap<String, String> params) {
        if (paramsList != null) {
            for (int i = 0; i < paramsList.size(); i++) {
                NameValuePair param = paramsList.get(i);
                params.put(param.getName(), param.getValue());
            }
        }
    }

    /**
     * token的验证
     */
    private void doCheckToken() {
        WeltatraGameUserInfo userInfo = WeltatraGame.getInstance().getUserInfo();
        // The sign input is app id, token and app key joined with no separators. For example 1001,
        // "tok" and "key" give "1001tok" + "key" = "1001tokkey", and the DemoMD5.md5 result of
        // that goes into the sign parameter.
        String signText = (DemoAppInfo.APPID) + userInfo.getUserToken()
                + DemoAppInfo.APPKEY;

        String url = "http://sdk.example/user/token?"
                + "app_id=" + DemoAppInfo.APPID
                + "&user_id=" + userInfo.getUserId() + "&token="
                + userInfo.getUserToken()
                + "&sign="
                + DemoMD5.md5(signText);


        Log.e("token验证 ", "user_id=" + userInfo.getUserId());
        // The URL is handed to whichever app handles a VIEW intent, and no result comes back to
        // this screen.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }



    /**
     * Reads the JVM os.arch property and lower-cases it with Locale.ROOT, so the result does not
     * depend on the device locale. It is used only for the log line in onCreate.
     */
    public static String getCpuName() {
        Properties props = System.getProperties();  //获系统属性
        String property = props.getProperty("os.arch");  //系统架构
        return property.toLowerCase(Locale.ROOT);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DemoAppInfo.APP_SCREEN_ORIENTATION);
        setContentView(R.layout.act_kudgame_demo_main);
        initView();
        // The SDK's onCreate runs after the views are bound. initSDK is not called here, so the
        // SDK stays uninitialized until the init button is pressed.
        WeltatraGame.getInstance().onCreate(DemoClientGameMainAct.this);
        Log.i("cpu信息",getCpuName());
    }


    @SuppressLint("SetTextI18n")
    private void initView() {
        // Every button registered here is routed through this activity's onClick. The report
        // button below has its own listener.
        findViewById(R.id.btn_init).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_islogin).setOnClickListener(this);
        findViewById(R.id.btn_openlog).setOnClickListener(this);
        findViewById(R.id.btn_userinfo).setOnClickListener(this);
        findViewById(R.id.btn_roleinfo).setOnClickListener(this);
        findViewById(R.id.btn_pay1).setOnClickListener(this);
        findViewById(R.id.btn_pay2).setOnClickListener(this);
        findViewById(R.id.btn_pay3).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_verify_token).setOnClickListener(this);
        findViewById(R.id.btnStarAct).setOnClickListener(this);
        // 上报行为数据
        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs without checking isInit or login state.
                WeltatraGame.getInstance().reportAction(1);
            }
        });
    }

    /**
     * 初始化NiuniuGame
     **/
    private void initSDK() {
        // Orientation and logging are set on the singleton before reportInit and init are called.
        WeltatraGame.getInstance().setScreenOrientation(DemoAppInfo.APP_SCREEN_ORIENTATION);
        WeltatraGame.getInstance().setShowLog(true);
        WeltatraGameInfo gameInfo = new WeltatraGameInfo();
        gameInfo.setCtx(this);
        gameInfo.setAppId(DemoAppInfo.APPID);
        gameInfo.setAppKey(DemoAppInfo.APPKEY);
        // Called with the same id and key before init, whatever the init callback later reports.
        WeltatraGame.getInstance().reportInit(this, DemoAppInfo.APPID, DemoAppInfo.APPKEY);
        WeltatraGame.getInstance().init(gameInfo, new OnProcessListener() {

            @Override
            public void finishProcess(int messageCode, Bundle extras) {
                // Code 39 sets isInit, starts login at once and only then registers
                // messageOnProcessListener. Code 7 finishes and ends the process, code 10 shows a
                // toast, and any other code leaves isInit false.
                if (39 == messageCode) {
                    isInit = true;
                    gotoLogin();
                    WeltatraGame.getInstance().setMessageCallBack(messageOnProcessListener);
                } else if (7 == messageCode) {
                    finish();
                    // Killing the app's own pid ends every activity in the process, not only this
                    // one.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (10 == messageCode) {
                    showToast("没有sd卡，请检查！");
                }
            }
        });
    }

    /**
     * 跳转至官方登录
     **/
    private void gotoLogin() {
        // The login outcome reaches messageOnProcessListener, the same listener that is used for
        // logout and payment.
        WeltatraGame.getInstance().login(this, messageOnProcessListener);
    }


    /**
     * 退出登录
     **/
    private void logout() {
        WeltatraGame.getInstance().logout(this, messageOnProcessListener);
    }

    @Override
    public void onBackPressed() {
        // Before init the press is swallowed: neither the SDK nor super.onBackPressed runs, so
        // back does nothing.
        if (isInit) {
            WeltatraGame.getInstance().onBackPressed(DemoClientGameMainAct.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStarAct:
                startActivity(new Intent(mContext, DemoSecAct.class));
                break;
            case R.id.btn_init: //初始化
                // Only a completed init is blocked. Pressing again before code 39 arrives calls
                // initSDK again.
                if (isInit) {
                    showToast("已经初始化");
                    return;
                }
                initSDK();
                // isEmulator returns a string. "0" gives the (否) label and any other value gives
                // (是). The label is set as soon as initSDK returns, without waiting for the init
                // callback.
                String emulator = ActivityHelper.isEmulator();
                if (emulator.equals("0")) {
                    emulator = "(否)";
                } else {
                    emulator = "(是)";
                }
                Button btn_init = findViewById(R.id.btn_init);
                btn_init.setText("初始化" + emulator);
                break;
            case R.id.btn_islogin:
                if (WeltatraGame.getInstance().isLogined()) {
                    showToast("已登录");
                } else {
                    showToast("未登录");
                }
                break;
            case R.id.btn_login:
                // Login needs init first, and an already logged-in user gets a toast instead of a
                // second login.
                if (!isInit) {
                    showToast("请先初始化");
                    return;
                }
                if (WeltatraGame.getInstance().isLogined()) {
                    showToast("已经登录过了哦!");
                    return;
                }
                gotoLogin();
                break;
            case R.id.btn_logout:
                if (WeltatraGame.getInstance().isLogined()) {
                    logout();
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.btn_openlog:
                isShowLog = !isShowLog;
                WeltatraGame.getInstance().setShowLog(isShowLog);
                if (isShowLog) {
                    showToast("日志已打开，可在输出台查看");
                } else {
                    showToast("日志已关闭");
                }
                break;
            case R.id.btn_userinfo:
                if (WeltatraGame.getInstance().isLogined()) {
                    WeltatraGameUserInfo userinfo = WeltatraGame.getInstance().getUserInfo();
                    showMsg("\n当前用户ID  :  " + userinfo.getUserId() + "\n当前用户token  :  " + userinfo.getUserToken()
                            + "\n是否实名认证  :  " + userinfo.isVerify() + "\n用户年龄  :  " + userinfo.getUserAge());
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.btn_roleinfo:
                if (WeltatraGame.getInstance().isLogined()) {
                    setExtendData();
                } else {
                    showToast("未登录");
                }
                break;
            // Each pay button needs both login and a reported role. The three buttons differ only
            // in good code and price (1, 6 and 98), each with count 1.
            case R.id.btn_pay1:
                if (WeltatraGame.getInstance().isLogined()) {
                    if (isPostRole) {
                        String goodCode = "102101";
                        int price = 1;
                        int count = 1;
                        pay(goodCode, price, count);
                    } else {
                        showToast("请先登录 或 报道报道角色");
                    }
                } else {
                    showToast("请先登录 或 报道报道角色");
                }
                break;
            case R.id.btn_pay2:
                if (WeltatraGame.getInstance().isLogined()) {
                    if (isPostRole) {
                        String goodCode = "347";
                        int price = 6;
                        int count = 1;
                        pay(goodCode, price, count);
                    } else {
                        showToast("请先登录 或 报道报道角色");
                    }
                } else {
                    showToast("请先登录 或 报道报道角色");
                }
                break;
            case R.id.btn_pay3:
                if (WeltatraGame.getInstance().isLogined()) {
                    if (isPostRole) {
                        String goodCode = "10003";
                        int price = 98;
                        int count = 1;
                        pay(goodCode, price, count);
                    } else {
                        showToast("请先登录 或 报道报道角色");
                    }
                } else {
                    showToast("请先登录 或 报道报道角色");
                }
                break;
            case R.id.btn_exit:
                // Exit needs init but not login.
                if (!isInit) {
                    showToast("请先初始化");
                    return;
                }
                WeltatraGame.getInstance().onExitNiuGame(this);
                break;
            case R.id.btn_verify_token:
                if (WeltatraGame.getInstance().isLogined()) {
                    doCheckToken();
                } else {
                    showToast("未登录");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered with the SDK in the init callback, passed to login, logout and payment, and
     * removed in onDestroy.
     */
    public OnProcessListener messageOnProcessListener = new OnProcessListener() {

        @Override
        public void finishProcess(int messageCode, Bundle extras) {
            Log.i("回调", "代码:" + messageCode);
            switch (messageCode) {
                case 33:
                    showToast("回到游戏");
                    break;
                case 6:
                    // Resets roleLevel so the next role report starts again at level 1.
                    roleLevel = 1;
                    break;
                case 3:
                    // Shows the SDK's error text from the key_error_message extra.
                    showToast(extras.getString("key_error_message"));
                    break;
                case 37:
                    int type = extras.getInt("key_type");
                    String payResult = "";
                    // key_type 30 or 31 picks the label. Any other type leaves it empty, but the
                    // order code is still shown in both the dialog and the toast.
                    if (type == 30) {
                        payResult = "支付成功";
                    } else if (type == 31) {
                        payResult = "支付失败";
                    }
                    String code = extras.getString("ordercode");
                    showMsg("支付结果类型:" + payResult + "  订单号：" + code);
                    showToast("支付结果类型:" + payResult + "  订单号：" + extras.getString("ordercode"));
                    break;
                // default is placed before 35, but cases match by value. Code 35 has no statement
                // of its own and falls through into setExtendData, and unlisted codes still reach
                // default.
                default:
                    break;
                case 35:
                    //信息收集
                case 36:
                    setExtendData();
                    break;
            }
        }


    };

    private void pay(String goodCode, int price, int count) {
        // Both values use the current time in whole seconds. For example 12345678 ms gives 12345,
        // so two payments started within the same second get the same order id.
        String cpOrderId = "SDK_test_orderId_" + System.currentTimeMillis() / 1000;
        String extendData = System.currentTimeMillis() / 1000 + "";
        String msg = "商品代码  :  " + goodCode + "\nCP订单号  :  " + cpOrderId + "\nCP单价  :  " + price + "元"
                + "\nCP购买数量  :  " + count + "份" + "\n额外参数  :  " + extendData;

        AlertDialog.Builder builder = new AlertDialog.Builder(DemoClientGameMainAct.this);
        builder.setTitle("支付信息");
        builder.setMessage(msg);
        // Payment starts only from the positive button, so dismissing the dialog sends nothing.
        // setPayExpandData runs before enterPaymentCenter, and the result arrives at
        // messageOnProcessListener.
        builder.setPositiveButton("模拟提交信息进行支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WeltatraGame.getInstance().setPayExpandData(extendData);
                WeltatraGame.getInstance().enterPaymentCenter(DemoClientGameMainAct.this,
                        goodCode, cpOrderId, price, count, messageOnProcessListener);// 调用支付
            }
        });
        builder.create().show();
    }

    /**
     * 上报角色与区服信息
     */
    private void setExtendData() {
        // Set before the dialog shows. The dialog cannot be cancelled, so the only way out is the
        // button that reports the role.
        isPostRole = true;
        WeltatraGameUserInfo userinfo = WeltatraGame.getInstance().getUserInfo();
        String msg = "当前用户ID  :  " + userinfo.getUserId() + "\t当前用户token  :  " + userinfo.getUserToken()
                + "\t是否实名认证  :  " + userinfo.isVerify() + "\t用户年龄  :  " + userinfo.getUserAge() +
                "\t\t角色ID  :  sdk_test_role_001\t角色名称  :  我的天\t角色等级  :  " + roleLevel + "\t\t区服ID  :  sdk_test_ser_001\t区服名称  :  测试服";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("角色信息收集");
        builder.setMessage(msg);
        builder.setPositiveButton("必须报道", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WeltatraGame.getInstance().setPlayerAndServerInfo(
                        "sdk_test_role_001",
                        "我的天", roleLevel,
                        "sdk_test_ser_001", "测试服");

                String temp = DemoAppInfo.APPID + userinfo.getUserToken()
                        + DemoAppInfo.APPKEY;
                // Incremented after reporting, so the first report sends level 1 and the next
                // sends level 2, until code 6 resets it.
                roleLevel++;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Applied to the dialog's own window after show(), so the bars also stay hidden while the
        // dialog is open.
        hideBottomUIMenu(dialog.getWindow().getDecorView());
    }

    /**
     * 显示信息
     **/
    private void showMsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DemoClientGameMainAct.this);
        builder.setTitle("显示信息");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            // Empty handler: the button only closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onRestart() {
        WeltatraGame.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    public void onStart() {
        WeltatraGame.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        // Here and in onStop, super runs before the SDK hook. The other forwarding methods call
        // the SDK first.
        super.onResume();
        WeltatraGame.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        WeltatraGame.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        WeltatraGame.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        // Removed before the SDK's onDestroy, so later messages no longer reach this listener.
        WeltatraGame.getInstance().removeMessageCallBack(messageOnProcessListener);//移除监听器
        WeltatraGame.getInstance().onDestroy(DemoClientGameMainAct.this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WeltatraGame.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        WeltatraGame.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeltatraGame.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
