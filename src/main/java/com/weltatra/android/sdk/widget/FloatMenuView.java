/*
 * Builds and drives a draggable floating menu button shown in its own window. getView measures the
 * screen and inflates the icon and menu panel on first use, and getLayoutParams creates window
 * parameters that pin the window to the left or right edge. Touches on the icon drag the window
 * and snap it to the nearer side on release; a short press counts as a tap that opens the account
 * page, toggles the menu or starts login. A Timer posts to a Handler so the open menu hides after
 * four seconds and the icon switches to its side-specific image two seconds later. The side, the
 * unread counts and the login state live in the SdkManager singleton and are read on every
 * refresh, and getView must run before getLayoutParams because scheduling reads the menu panel.
 */
package com.weltatra.android.sdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.internal.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatMenuView extends FloatWidget {

    private static final String TAG = "";

    Context context;

    private LinearLayout leftContent; // 左侧布局
    private LinearLayout contentLayout; // 菜单内容布局
    private FrameLayout floatView;

    private TextView payText;
    private TextView accountText;
    private TextView msgText;
    private TextView feedbackText;
    private ImageView msgPoint;
    private ImageView kfMsgPoint;
    TextView leftText;
    TextView rightText;

    ImageView menuIcon;

    /**
     * Screen size in pixels as oriented by measureScreen; both stay 0 until getView or rebuild
     * runs, and every left/right test compares against their halves.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    WindowManager windowManager;
    MenuCallback callback;

    private float rawX; // 移动x
    private float rawY; // 移动y
    /**
     * Press point recorded on ACTION_DOWN and compared with the release point to tell a tap from a
     * drag.
     */
    private float downX;
    private float downY;
    /**
     * At most one pending auto-hide timer; every path that schedules or stops it cancels the old
     * one first.
     */
    private Timer hideTimer;
    /**
     * The two delays double as Message.what codes in handler, so they must stay different values
     * or the handler cannot tell a hide from an icon refresh.
     */
    private final int shortDelay = 2; // 短暂停留时间：2秒
    private final int longDelay = 4; // 长时间停留时间：4秒

    String resPackage = "";

    /**
     * Suffix appended to the host package name and passed to every page the menu opens.
     */
    private String closeAction = WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_CLOSEACTIVITY_MENU");



    /**
     * Only stores its arguments; the views and window parameters are built later by getView and
     * getLayoutParams.
     */
    public FloatMenuView(Context context, String resPackage, WindowManager windowManager, MenuCallback callback) {
        this.context = context;
        this.resPackage = resPackage;
        this.windowManager = windowManager;
        this.callback = callback;
    }

    // 1:左上 2:左下 3:右上 4:右下
    static int position = 4;
    private boolean canToggle = true;// 是否可以点击

    /**
     * Created with the calling thread's looper, so the view changes requested from the Timer
     * thread run on that thread instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == longDelay) // 暂停一定的时间后自动隐藏
            {
                // First step of the chain: the menu is now GONE, so the reschedule below picks the
                // 2-second shortDelay code.
                hideMenu();
                scheduleAutoHide();
            } else if (msg.what == shortDelay) {
                // Last step of the chain: the side-specific icon is shown and no new timer is
                // started, so nothing more fires until something reschedules.
                refreshOpenIcon();
                if (CommonUtils.isNotNull(hideTimer)) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
            }

        }
    };

    /**
     * Moves the window so its top-left corner sits at the given point and records which half it is
     * in. Example with screenWidth 1080: rawX 500 is below 540, so the left side is recorded.
     */
    private void updatePosition(float rawX, float rawY) {
        if(rawX < (screenWidth / 2))
        {
            SdkManager.getInstance().setLeftSide(true);
        } else {
            SdkManager.getInstance().setLeftSide(false);
        }
        layoutParams.x = (int)rawX;
        layoutParams.y = (int)rawY;
        SdkLogger.debug(TAG, "showStartMenu wmParams.type " + layoutParams.type);
        // updateViewLayout only works on a view already added to this window manager.
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * Pins the window to the nearer vertical edge while keeping y, and stores the corner in
     * position from the half y falls in. Example on a 1080x2340 screen: a release at (800, 1500)
     * gives x 1080 and position 4. A point exactly on the middle line counts as left here, and
     * updatePosition, seeing x 0, agrees.
     */
    private void snapToEdge(float rawX, float rawY) {
        if (rawX <= (screenWidth / 2)) {
            SdkManager.getInstance().setLeftSide(true);
            if(rawY <= (screenHeight / 2)) {
                updatePosition(0, rawY);
                position = 1;
            }else {
                updatePosition(0, rawY);
                position = 2;
            }
        } else {
            SdkManager.getInstance().setLeftSide(false);
            if(rawY <= (screenHeight / 2)) {
                updatePosition(screenWidth, rawY);
                position = 3;
            }else {
                updatePosition(screenWidth, rawY);
                position = 4;
            }
        }
        // Runs after updatePosition so the layout, the icon and the timer all see the side just
        // stored.
        updateSideLayout();
        refreshIcon();
        scheduleAutoHide();
    }

    /**
     * Replaces layoutParams; FLAG_NOT_FOCUSABLE keeps key input away from this window, and x is
     * snapped to an edge, e.g. with width 1080, x 300 becomes 0 and x 700 becomes 1080.
     */
    private void initLayoutParams(int x, int y) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = x < screenWidth/2 ? 0 : screenWidth;
        layoutParams.y = y;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Reads contentLayout through isMenuVisible, so the views must already be built.
        scheduleAutoHide();
    }

    /**
     * Returns the last corner chosen by snapToEdge; the field is static, so every instance shares
     * it, and it reads 4 until the first snap.
     */
    public static int getPosition() {
        return position;
    }

    /**
     * Starts a fresh one-shot timer: 4 seconds while the menu panel shows, 2 while it is hidden.
     * The code is captured now, so the handler acts on the state at scheduling time, not at firing
     * time.
     */
    private void scheduleAutoHide() {
        final int msgWhat = isMenuVisible() ? longDelay : shortDelay;
        int delay = isMenuVisible() ? longDelay : shortDelay; // 显示菜单时4秒，隐藏时2秒
        if (CommonUtils.isNotNull(hideTimer)) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            public void run() {
                Message sendMes = new Message();
                sendMes.what = msgWhat;
                sendMes.arg1 = position;
                // The TimerTask runs on the Timer's own thread, so the view work is handed to
                // handler.
                handler.sendMessage(sendMes);
            }
        }, delay * 1000); // 转换为毫秒
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu() {
        // GONE is the only state isMenuVisible treats as hidden.
        contentLayout.setVisibility(View.GONE);

    }

    /**
     * Inflates the menu layout, looks up its views by resource name, wires the menu entries to
     * clickListener and the icon to the drag and tap handler, then stores the tree as rootView.
     * Each call builds a new tree and replaces rootView.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuView = inflater.inflate(ActivityHelper.getLayoutResId("niulayout_menu_float"), null);

        floatView = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_fly_float_view"));
        menuIcon = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_imv_menu_float"));
        leftContent = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_lin_menu_content_left"));
        contentLayout = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_lin_menu_content"));

        payText = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_menu_txv_pay"));
        msgText = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_menu_txv_msg"));
        msgPoint = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_menu_imv_msg_point"));
        kfMsgPoint = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_menu_imv_kfmsg_point"));
        accountText = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_menu_txv_account"));
        feedbackText = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_menu_txv_feedback"));

        payText.setOnClickListener(clickListener);
        accountText.setOnClickListener(clickListener);
        feedbackText.setOnClickListener(clickListener);
        msgText.setOnClickListener(clickListener);

        leftText = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_view_menu_1"));
        rightText = menuView.findViewById(ActivityHelper.getIdResId("niuviewid_view_menu_2"));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshIcon();
        menuView.setLayoutParams(layoutParams);
        // 监听图标点击和移动
        menuIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are screen based; subtracting the top of the visible frame (the
                // status bar height) converts y to the space used by layoutParams.
                Rect frame = new Rect();
                menuIcon.getWindowVisibleDisplayFrame(frame);
                int statuBarHeight = frame.top;
                rawX = event.getRawX();
                rawY = event.getRawY() - statuBarHeight;

                switch (event.getAction()) {
                    // Stops any pending auto-hide while the finger is down. An open menu closes at
                    // once and canToggle is cleared, so the tap that ends this press does not
                    // reopen it.
                    case MotionEvent.ACTION_DOWN:
                        if (CommonUtils.isNotNull(hideTimer)) {
                            hideTimer.cancel();
                            hideTimer = null;
                        }

                        // 显示菜单时，立即隐藏
                        if (isMenuVisible()) {
                            hideMenu();
                            canToggle = false;
                        }else {
                            canToggle = true;
                        }

                        downX = rawX;
                        downY = rawY;
                        refreshIcon();
                        break;

                    // Centres the window on the finger: with a 100-px-wide view, rawX 600 puts the
                    // left edge at 550.
                    case MotionEvent.ACTION_MOVE:
                        // 移动时，隐藏菜单
                        if (isMenuVisible()) {
                            hideMenu();
                        }

                        updatePosition(rawX - getView().getWidth()/2, rawY - getView().getHeight()/2);
                        break;

                    case MotionEvent.ACTION_OUTSIDE:// 触摸到悬浮窗外部时触发
                        hideMenu();
                        canToggle = true;
                    break;

                    case MotionEvent.ACTION_UP:
                        refreshIcon();
                        // y is centred as during the move before snapping. The tap test below
                        // passes when the finger moved less than half the view size on both axes,
                        // e.g. under 50 px each way for a 100x100 view.
                        snapToEdge(rawX, rawY - getView().getHeight()/2);

                        // 如果移动距离很小，认为是点击
                        if (Math.abs(rawX - downX) < getView().getWidth() / 2 &&
                                Math.abs(rawY - downY) < getView().getHeight() / 2) {
                            // Direct-open mode skips the menu: it opens the account-center page
                            // and clears both unread counts.
                            if(SdkManager.getInstance().isDirectOpenMode()){
                                AccountHelper
                                        .openWebPage(context, "", ApiUrls.getInstance().webAccountCenterUrl(), closeAction,"");
                                SdkManager.getInstance().setServiceCount(0);
                                SdkManager.getInstance().setMessageCount(0);
                            } else {
                                // DOWN already hid an open menu, so the menu is normally hidden
                                // here and opens only when canToggle is still true from DOWN.
                                if(SdkManager.getInstance().isLogined()){
                                    if(isMenuVisible()){
                                        hideMenu();
                                    }else {
                                        if(!isMenuVisible() && canToggle){
                                            showMenu();
                                            canToggle = false;
                                        }
                                    }
                                    // Replaces the timer snapToEdge just started so the delay
                                    // matches the menu state after the toggle: 4 seconds if it
                                    // opened.
                                    if (CommonUtils.isNotNull(hideTimer)) {
                                        hideTimer.cancel();
                                        hideTimer = null;
                                    }
                                    scheduleAutoHide();
                                } else {
                                    // Without a login, a tap starts login instead; the listener
                                    // ignores the result.
                                    WeltatraGame.getInstance().login(context, new OnProcessListener() {
                                        @Override
                                        public void finishProcess(int i, Bundle bundle) {
                                        }
                                    });
                                }
                            }
                        }
                        break;
                }
                // Consuming every event keeps the whole gesture on the icon.
                return true;
            }
        });
        // Set last; getView treats a non-null rootView as already built.
        rootView = menuView;
    }

    /**
     * 更新边菜单
     */
    private void updateSideLayout() {

        // Mirrors the layout for the side stored in SdkManager: icon and panel gravity, background
        // image and text margins, with the wide 45dp margin on the outer side of the text nearest
        // the icon's edge. At density 3.0, 4dp becomes 12 px and 45dp becomes 135 px.
        if (!SdkManager.getInstance().isLeftSide()) {

            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) menuIcon.getLayoutParams();
            imgParams.setMargins(0, 0, 0, 0);
            imgParams.gravity = Gravity.RIGHT;
            menuIcon.setLayoutParams(imgParams);

            FrameLayout.LayoutParams floatParams = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            floatParams.gravity = Gravity.RIGHT;
            floatView.setLayoutParams(floatParams);

            leftContent.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_float_bg_right"));
            int menuPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            int menuPaddingR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                    context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftText
                    .getLayoutParams();

            leftParams.rightMargin = menuPadding;
            leftParams.leftMargin = menuPadding;
            leftText.setLayoutParams(leftParams);

            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightText
                    .getLayoutParams();

            rightParams.rightMargin = menuPaddingR;
            rightParams.leftMargin = menuPadding;
            rightText.setLayoutParams(rightParams);

        } else {

            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) menuIcon.getLayoutParams();
            imgParams.gravity = Gravity.LEFT;
            menuIcon.setLayoutParams(imgParams);

            FrameLayout.LayoutParams floatParams = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            floatParams.gravity = Gravity.LEFT;
            floatView.setLayoutParams(floatParams);

            leftContent.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_float_bg_left"));
            int menuPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            int menuPaddingR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                    context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftText
                    .getLayoutParams();

            leftParams.rightMargin = menuPadding;
            leftParams.leftMargin = menuPaddingR;
            leftText.setLayoutParams(leftParams);

            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightText
                    .getLayoutParams();

            rightParams.rightMargin = menuPadding;
            rightParams.leftMargin = menuPadding;
            rightText.setLayoutParams(rightParams);
        }
    }

    /**
     * INVISIBLE also counts as visible; only GONE means hidden.
     */
    private boolean isMenuVisible() {
        return contentLayout.getVisibility() != View.GONE;
    }

    /**
     * 刷新icon,消息数
     */
    private void refreshIcon() {
        // Used while the icon is touched or just snapped: with unread items it picks the
        // side-specific alert image, otherwise one image shared by both sides; each dot follows
        // its own count.
        if(SdkManager.getInstance().getServiceCount() > 0 || SdkManager.getInstance().getMessageCount() > 0 ){
            if(SdkManager.getInstance().isLeftSide()){
                menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_left_msg"));
            }else {
                menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_right_msg"));
            }
        } else {
            menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_menu"));
        }

        if(SdkManager.getInstance().getMessageCount() > 0 ){
            msgPoint.setVisibility(View.VISIBLE);
        }else {
            msgPoint.setVisibility(View.GONE);
        }
        if(SdkManager.getInstance().getServiceCount() > 0){
            kfMsgPoint.setVisibility(View.VISIBLE);
        }else {
            kfMsgPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Shown two seconds after the menu hides (the shortDelay code): always side-specific, with an
     * alert variant when either count is above zero.
     */
    private void refreshOpenIcon() {
        if(SdkManager.getInstance().isLeftSide()){
            if(SdkManager.getInstance().getServiceCount() > 0 || SdkManager.getInstance().getMessageCount() > 0 ){
                menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_menu_left_msg"));
            } else {
                menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_menu_left"));
            }
        }else {
            if(SdkManager.getInstance().getServiceCount() > 0 || SdkManager.getInstance().getMessageCount() > 0 ){
                menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_menu_right_msg"));
            } else {
                menuIcon.setBackgroundResource(CommonUtils.getDrawableResId(context, resPackage, "niudraw_menu_btn_menu_right"));
            }
        }

        if(SdkManager.getInstance().getMessageCount() > 0 ){
            msgPoint.setVisibility(View.VISIBLE);
        }else {
            msgPoint.setVisibility(View.GONE);
        }
        if(SdkManager.getInstance().getServiceCount() > 0){
            kfMsgPoint.setVisibility(View.VISIBLE);
        }else {
            kfMsgPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the clicked view by resolving each id name on every click. Each page-opening entry
     * clears its own count after opening, and the icon picks up the new count at its next refresh.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == ActivityHelper.getIdResId("niuviewid_menu_txv_pay")){
                // 支付按钮不做处理
            }
            else  if(v.getId() == ActivityHelper.getIdResId("niuviewid_menu_txv_account")){
                AccountHelper.openAccountCenter(context, closeAction, resPackage);
            }else  if(v.getId() == ActivityHelper.getIdResId("niuviewid_menu_txv_msg")){
                AccountHelper
                        .openWebPage(context, "",
                                ApiUrls.getInstance().newsListUrl(), closeAction, "");
                SdkManager.getInstance().setMessageCount(0);
            } else  if(v.getId() == ActivityHelper.getIdResId("niuviewid_menu_txv_feedback")){
                AccountHelper
                        .openWebPage(context, "",
                                ApiUrls.getInstance().feedbackUrl(), closeAction, "");
                SdkManager.getInstance().setServiceCount(0);
            }
        }
    };

    /**
     * Derives width and height from the current orientation rather than the order the display
     * reports: in portrait width is the smaller side, otherwise the larger. Example: a 1080x2340
     * display gives 1080 wide and 2340 high in portrait, and 2340 by 1080 in landscape.
     */
    private void measureScreen() {
        int screenWidthTmp;

        int screenHeightTmp;

        int rotation = context.getResources().getConfiguration().orientation;

        Display display = windowManager.getDefaultDisplay();

        int screenWidthDisplay = display.getWidth();

        int screenHeightDisplay = display.getHeight();

        if ((Configuration.ORIENTATION_PORTRAIT == rotation)) {
            screenWidthTmp = screenWidthDisplay < screenHeightDisplay ? screenWidthDisplay : screenHeightDisplay;
            screenHeightTmp = screenWidthDisplay < screenHeightDisplay ? screenHeightDisplay : screenWidthDisplay;
        } else {
            screenWidthTmp = screenWidthDisplay < screenHeightDisplay ? screenHeightDisplay : screenWidthDisplay;
            screenHeightTmp = screenWidthDisplay < screenHeightDisplay ? screenWidthDisplay : screenHeightDisplay;
        }
        screenWidth = screenWidthTmp;
        screenHeight = screenHeightTmp;
    }

    @Override
    public View getView() {
        // The first call measures before inflating so screenWidth and screenHeight are set before
        // any touch arrives.
        if (rootView == null) {
            measureScreen();
            initViews();
        }
        return rootView;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams(int x, int y) {
        // Builds new parameters on every call and restarts the auto-hide timer; getView must run
        // first.
        initLayoutParams(x, y);
        return layoutParams;
    }

    @Override
    public void rebuild() {
        // Rebuilds everything against the current screen, and the old x is re-snapped to the new
        // width: a window at x 2340 in landscape lands at 1080 after a rebuild in portrait.
        // layoutParams must already exist from getLayoutParams.
        measureScreen();
        initViews();
        initLayoutParams(layoutParams.x, layoutParams.y);
    }

    /**
     * Declares no methods; the constructor only stores the instance in callback.
     */
    public interface MenuCallback{

    }

}
