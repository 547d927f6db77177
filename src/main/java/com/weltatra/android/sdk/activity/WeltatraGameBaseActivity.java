/*
 * Base Activity for the SDK screens. onCreate sets the orientation, a full-screen translucent
 * window and the flag read from the "APPAAME_flag" extra. It also registers a receiver that
 * finishes the activity when a close broadcast carries the same flag. flag decides the title-bar
 * behaviour: getLeftButtonMode and getRightButtonMode map it to modes that initTitleBar applies
 * and that handleBack and onClick act on. initTitleBar looks views up by id, so it needs the
 * content view set first. Taps outside the focused EditText hide the keyboard, and finish and
 * onDestroy settle the exit animation and release the receiver.
 */
package com.weltatra.android.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.network.log.RequestLogger;
import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * 项目中所有活动的基类
 */
public abstract class WeltatraGameBaseActivity extends Activity implements View.OnClickListener {

    /**
     * 屏幕方向
     */
    public int screenOrientation = 0;

    /**
     * Compared with the close-broadcast extra and with the menu flag values that choose the button
     * modes.
     */
    public String flag = "";
    /**
     * Set to this at the start of onCreate.
     */
    public Context activity;
    /**
     * 关闭时是否播放退出动画
     */
    public boolean finishWithAnim = false;

    // 左侧按钮模式: 11 关闭菜单, 12 返回游戏, 13 返回SDK, 14 隐藏
    public int leftMode = 14;//默认隐藏
    // 右侧按钮模式: 21 显示返回游戏, 22 隐藏
    public int rightMode = 22;//默认不展现

    /**
     * Assigned in initTitleBar and null before it runs.
     */
    public ImageView leftImage;
    public Button rightButton;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver closeReceiver = null;

    /**
     * 查找某个view,不用再转型
     *
     * @param clazz
     * @param resId
     * @return
     */
    public final <T extends View> T findView(@NonNull Class<T> clazz, @IdRes int resId) {
        // The class argument is not read and only fixes the return type.
        return this.findViewById(resId);
    }

    public final <T extends View> T findViewByName(@NonNull Class<T> clazz, String strId) {
        // Resolves the id from its resource name on every call.
        return this.findViewById(ActivityHelper.getIdResId(strId));
    }

    /**
     * 控制左侧返回按钮的执行
     */
    public void handleBack() {
        // Mode 11 closes the menu, 12 finishes with RESULT_OK, and 13 broadcasts message 33 and
        // returns to the game. Mode 14, the default until initTitleBar runs, does nothing, so back
        // presses are ignored.
        if (11 == leftMode) {
            onCloseMenu();
        } else if (12 == leftMode) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (13 == leftMode) {
            // The action is the package name plus a fixed suffix, the same one closeAndNotify
            // uses.
            ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 33, WeltatraGameBaseActivity.this);
            AccountHelper.backToGame(WeltatraGameBaseActivity.this, flag);
        }
    }

    /**
     * 设置标题，显示资源文件
     *
     * @param title
     */
    public final void setTitleRes(@StringRes int title) {
        // A layout without the title bar gives null, and the call then does nothing.
        TextView titleText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
        if (CommonUtils.isNotNull(titleText)) {
            titleText.setText(title);
        }
    }

    /**
     * 触摸屏幕时隐藏软键盘
     *
     * @param token
     */
    public final void hideKeyboard(IBinder token) {
        // A null token means no focused window, so the keyboard is left as it is.
        if (token != null) {//强制隐藏键盘
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 简化 onclicklistener
     *
     * @param listener 按钮点击监听事件
     * @param ids      需要监听的按钮id
     */
    public final void setClickListeners(View.OnClickListener listener, @IdRes int... ids) {
        // Passes this activity as the root for the id lookups.
        ActivityHelper.setViewClickEvent(this, listener, ids);
    }

    /**
     * 设置标题，显示字符串
     *
     * @param strTitle
     */
    public final void setTitleText(String strTitle) {
        // Same guard as setTitleRes, for plain text.
        TextView titleText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
        if (CommonUtils.isNotNull(titleText)) {
            titleText.setText(strTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        // 设置屏幕旋转，要保证游戏配置的旋转方向和SDK配置的一致
        applyScreenOrientation();

        // 禁用 Activity 的入场动画
        overridePendingTransition(0, 0);
        // The window features below are requested before super.onCreate and before any subclass
        // sets content, since requestWindowFeature fails once content has been added.
        String cn = getClass().getSimpleName();
        RequestLogger.getInstance().log(RequestLogger.TAG_ENTER, "" + cn);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //半透明样式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        //界面传入参数
        Intent intent = getIntent();
        // The flag is taken from the intent extra first. Only if it is still empty is the extras
        // bundle checked.
        if (CommonUtils.isNotNull(intent) &&
                intent.hasExtra("APPAAME_flag")) {
            flag = intent.getStringExtra("APPAAME_flag");
        }
        if (CommonUtils.isEmpty(flag)) {
            Bundle bundle = intent.getExtras();
            if (CommonUtils.isNotNull(bundle) &&
                    bundle.containsKey("APPAAME_flag")) {
                flag = bundle.getString("APPAAME_flag");
            }
        }
        // super.onCreate runs only after the window flags and the flag are in place.
        super.onCreate(savedInstanceState);
        // Initializes ActivityHelper with the application context when no global context is set
        // yet.
        if (CommonUtils.isNull(ActivityHelper.getGlobalApplicationContext())) {
            ActivityHelper.init(getApplicationContext());//如果没有初始化，初始化
        }

        //关闭标志广播
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishes only when the broadcast's close flag equals this activity's flag, so
                // one broadcast closes every screen opened with that flag.
                if (CommonUtils.isNotNull(intent) &&
                        intent.hasExtra("APPAAME_CLOSEFLAG")) {
                    String closeFlag = intent.getStringExtra("APPAAME_CLOSEFLAG");
                    if (CommonUtils.isNotNull(flag) && flag.equals(closeFlag)) {
                        finish();
                    }
                }
            }
        };
        // Listens on the package name plus the close-menu suffix. onDestroy releases this
        // registration.
        IntentFilter closeActivityFilter = new IntentFilter(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_CLOSEACTIVITY_MENU"));
        registerReceiver(closeReceiver, closeActivityFilter);

        //记录屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screen_width = dm.widthPixels;//屏幕宽度
        int screen_height = dm.heightPixels;//屏幕高度
        WeltatraGame.getInstance();
        if (WeltatraGame.getScreen_orientation() != 0) {
            WeltatraGame.getInstance();
            WeltatraGame.getScreen_orientation();
        }
        // 功能：沉浸模式底部导航栏，上划，导航栏不可见，触发系统API
        ActivityHelper.hideBottomUIMenu(getWindow());
    }

    /**
     * 初始化标题栏的功能
     */
    public void initTitleBar() {
        //寻找标题栏左侧图标视图
        leftImage = findView(ImageView.class, ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar"));
        //寻找右侧按钮控件
        rightButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_mRightView_view_titlebar"));

        //设置标题&事件
        leftMode = getLeftButtonMode();
        // Modes 11 to 13 leave the left icon visible. Only 14 hides it.
        if (11 == leftMode) {
        } else if (12 == leftMode) {
        } else if (13 == leftMode) {
        } else if (14 == leftMode) {
            leftImage.setVisibility(View.GONE);
        }

        rightMode = getRightButtonMode();
        // 21 labels the right button to return to the game, and 22 hides it.
        if (21 == rightMode) {
            rightButton.setText(ActivityHelper.getStringResId("niustring_menu_btn_backgame"));
        } else if (22 == rightMode) {//隐藏右侧按钮
            rightButton.setVisibility(View.GONE);
        }

        //设置点击监听
        leftImage.setOnClickListener(this);
        // Listeners are attached even to hidden buttons. onClick ignores the right button unless
        // the mode is 21.
        rightButton.setOnClickListener(this);
    }

    /**
     * 处理点击事件，一般是关闭处理
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar")) {
            handleBack();
        } else if (v.getId() == ActivityHelper.getIdResId("niuviewid_mRightView_view_titlebar")) {
            if (21 == rightMode) {
                //返回菜单，继续游戏
                closeAndNotify();
            }
        }

    }

    /**
     * 关闭当前窗体，并且通知宿主程序，做后续处理
     */
    public void closeAndNotify() {
        // Broadcasts message code 33 and then returns to the game with this activity's flag.
        String strAction = WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX");
        ActivityHelper.sendBroadcast(strAction, 33, WeltatraGameBaseActivity.this);
        AccountHelper.backToGame(WeltatraGameBaseActivity.this, flag);
    }

    /**
     * 当activity继承于menu
     */
    public void onCloseMenu() {
        // For the three menu flags, the activity returns to the game and broadcasts code 26. Any
        // flag still finishes the activity.
        if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)
                || "flag_menu_account".equals(flag)
        ) {
            AccountHelper.backToGame(this, flag);
            String strAction = WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX");
            ActivityHelper.sendBroadcast(strAction, 26, this);
        }
        finish();
    }

    /**
     * 获取左侧按钮模式
     *
     * @return
     */
    public int getLeftButtonMode() {
        // For example, "flag_manual_menu" gives left 11 and right 21, "flag_menu_account" gives 13
        // and 22, and an empty flag gives 12 and 22.
        if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)) {
            return 11;
        } else if ("flag_menu_account".equals(flag)) {
            return 13;
        } else {
            return 12;
        }
    }

    /**
     * 获取右侧按钮模式
     *
     * @return
     */
    public int getRightButtonMode() {
        if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)) {
            return 21;
        } else {
            return 22;
        }
    }

    /**
     * 全局的触摸监听器.监听并处理在按钮屏幕外触摸的事件
     *
     * @param event:触摸时的事件
     * @return:true or false
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The event is still dispatched, so the touched view also
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//处理在按钮外的点击事件.隐藏软键盘
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());//隐藏键盘
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 触摸屏幕时隐藏软键盘,判断触摸事件是否发生在输入框以外
     *
     * @param v     ：触摸的文本编辑框
     * @param event ：事件.
     * @return:true or false
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Focus on anything that is not an EditText returns false, so the keyboard stays open.
        if (v != null && (v instanceof EditText)) {//判断对象是否是编辑text
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);//获取输入框当前的location位置
            int top = leftTop[1];//顶边
            int bottom = top + v.getHeight();//底边为顶边+它自己默认高度
            int left = leftTop[0];//左边
            int right = left + v.getWidth();//右边也是左边+它自己默认宽度
            // The comparisons are strict, so an edge counts as outside. For a field at left 100
            // with width 200, right is 300, and a touch at x 300 hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;//如果触摸的是输入框内的坐标,它是false
            } else {
                return true;//否则为true
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountHelper.onActivityResume(WeltatraGameBaseActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 按下手机返回按钮响应事件：
     */
    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the left title button, so in mode 14 it is
        // ignored.
        handleBack();
    }

    /**
     * 系统屏幕方向变化时，调用监听
     *
     * @param newConfig:配置的
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 关闭本窗体，按设置播放退出动画
     */
    @Override
    public void finish() {
        // overridePendingTransition after super.finish sets the exit animation. Orientation 1,
        // which is portrait in ActivityInfo, slides out the bottom, and any other value slides out
        // the left.
        super.finish();
        if (finishWithAnim) {
            WeltatraGame.getInstance();
            if (WeltatraGame.getScreen_orientation() == 1) {
                overridePendingTransition(0, ActivityHelper.getAnimResId("weltatra_slide_out_bottom"));
            } else {
                overridePendingTransition(0, ActivityHelper.getAnimResId("weltatra_slide_out_left"));
            }
        } else {
            // 禁用 Activity finish的出场动画
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 最后需要执行 onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only the receiver registered in onCreate.
        if (CommonUtils.isNotNull(closeReceiver)) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * 当窗口获得或失去焦点
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies immersive mode on every focus change, because system bars can reappear when a
        // dialog or another window takes focus.
        super.onWindowFocusChanged(hasFocus);
        // 设置 Activity 全屏
        hideSystemUi();
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideSystemUi() {
        // 功能：沉浸模式底部导航栏，上划，导航栏不可见，触发系统API
        ActivityHelper.hideBottomUIMenu(getWindow());
    }

    public final void applyScreenOrientation() {
        Intent intent = getIntent();
        if (CommonUtils.isNotNull(intent)) {
            // Reads the intent extra and then the bundle, both with -1 as the default. For
            // example, with no extra the value stays -1, and the global orientation is used.
            screenOrientation = intent.getIntExtra(
                    "APPAAME_SCREEN_ORIENTATION", -1);
        }
        Bundle bundle = intent.getExtras();
        if (CommonUtils.isNotNull(bundle)) {
            screenOrientation = bundle.getInt("APPAAME_SCREEN_ORIENTATION", -1);
        }
        if (-1 == screenOrientation) {//没有传入值时，使用全局的默认
            WeltatraGame.getInstance();
            screenOrientation = WeltatraGame.getScreen_orientation();
        }
        // Applied before super.onCreate because onCreate calls this first.
        setRequestedOrientation(screenOrientation);
    }
}
