/*
 * Base for the SDK's dialogs. onCreate inflates the layout the subclass names, applies window and
 * content styling, registers a close broadcast receiver and adds the dialog to the static
 * openDialogs list. It then wires the title bar's left and right views using modes derived from
 * closeFlag, so closeFlag has to be set before onCreate runs. dismiss undoes these steps: it
 * removes the dialog from the list, resets the click guard key for the class and unregisters the
 * receiver. Once no dialogs remain and the user is logged in, it shows the logo button. Static
 * helpers prune the list and decide whether a new dialog may be shown.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.activity.WeltatraGameVoucherResultActivity;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.WindowStyler;
import com.weltatra.android.sdk.network.log.RequestLogger;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SDK 对话框基类：统一处理标题栏左右按钮、关闭广播以及已打开对话框的记录。
 *
 * <p>继承BaseDialog需要实现 getLayoutName() 返回布局资源名称，需要时重写 applyWindowStyle()。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
  /** 调用方的标示，决定标题栏按钮的行为以及关闭广播的匹配 */
  public String closeFlag = "";

  /**
   * Shared by every instance. Entries are added in onCreate and removed in dismiss. canShowDialog
   * requires the list to be empty, and removeInvalidDialogs drops entries whose owner activity is
   * gone or that are not showing.
   */
  public static ArrayList<BaseDialog> openDialogs = new ArrayList<>();

  public boolean locked;
  public ImageView leftIcon;
  public Button rightButton;
  // 左侧按钮模式：11 关闭菜单，12 关闭当前对话框，13 账号中心菜单，14 隐藏
  public int leftMode = 14;
  // 右侧按钮模式：21 返回游戏，22 隐藏
  public int rightMode = 22;
  /**
   * A new receiver is created on each onCreate. dismiss unregisters it only when it is non-null.
   */
  public BroadcastReceiver closeReceiver = null;

  public BaseDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    WeltatraGame.getInstance();
    WeltatraGame.getScreen_orientation();
  }

  /**
   * viewType is never read; it only fixes T at the call site. The cast is unchecked, so a view of
   * the wrong class fails with ClassCastException where the result is assigned.
   */
  public final <T extends View> T findTypedView(Class<T> viewType, int viewId) {
    return findViewById(viewId);
  }

  /** 通过资源名称获得View */
  public final <T extends View> T findTypedViewByName(Class<T> viewType, String resourceName) {
    return findViewById(ActivityHelper.getIdResId(resourceName));
  }

  public abstract String getLayoutName();

  public void onAfterCreate() {}

  // 控制弹窗的样式，子类可重写
  public void applyWindowStyle() {
    // The default styles the root of the decor view. MessageDialog and NoticeDialog override this
    // to do nothing.
    WindowStyler.getInstance().styleContent(getWindow().getDecorView().getRootView(), getContext());
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    // The owner is the current top activity. removeInvalidDialogs later checks this owner's state.
    setOwnerActivity(ActivityHelper.getTopActivity());
    ActivityHelper.hideBottomUIMenu(getWindow());

    // The layout is resolved from the name the subclass returns. It must be set before any
    // findViewById call below, or those lookups find nothing.
    setContentView(ActivityHelper.getLayoutResId(getLayoutName()));
    String name = this.getClass().getSimpleName();

    // Window-level styling from WindowStyler is applied first, then the overridable
    // content-styling hook.
    WindowStyler.getInstance().applyWindowStyle(getContext(), getWindow());

    this.applyWindowStyle();

    // 关闭窗口的广播接收器
    closeReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // Only intents that carry the APPAAME_CLOSEFLAG extra are considered.
            if (CommonUtils.isNotNull(intent) && intent.hasExtra("APPAAME_CLOSEFLAG")) {
              String flag = intent.getStringExtra("APPAAME_CLOSEFLAG");
              if (CommonUtils.isNotNull(closeFlag)
                  || CommonUtils.isNotEmpty(closeFlag)
                  || (CommonUtils.isEmpty(closeFlag)
                      && flag.equals(closeFlag))) {
                BaseDialog.this.dismiss();
              }
            }
          }
        };
    // 注册广播
    IntentFilter filter =
        new IntentFilter(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_CLOSEACTIVITY_MENU"));
    // The receiver listens for the package name followed by "_GAMESDK_ACTION_CLOSEACTIVITY_MENU".
    // Each onCreate registers again, and dismiss unregisters.
    getContext().registerReceiver(closeReceiver, filter);
    // 记录进入Dialog
    RequestLogger.getInstance().log(RequestLogger.TAG_ENTER, "进入Dialog:  " + name);
    // Recording happens here, not in show(), so the dialog counts as open from creation until
    // dismiss.
    openDialogs.add(this);
    this.setCanceledOnTouchOutside(false);
    this.leftIcon = findTypedView(ImageView.class, ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar"));
    this.rightButton = findTypedView(Button.class, ActivityHelper.getIdResId("niuviewid_mRightView_view_titlebar"));

    // This overwrites the field default of 14. The getLeftMode shown here returns only 11, 12 or
    // 13, so the GONE branch runs only if a subclass override returns 14.
    leftMode = getLeftMode();
    if (12 == leftMode
        || 13 == leftMode
        || 11 == leftMode) {

    } else if (14 == leftMode) {
      leftIcon.setVisibility(View.GONE);
    }

    // For example, closeFlag "flag_menu" gives 21 and shows the back-to-game text. Any other flag
    // gives 22 and hides the right button.
    rightMode = getRightMode();
    if (21 == rightMode) {
      rightButton.setText(ActivityHelper.getStringResId("niustring_menu_btn_backgame"));
    } else {
      if (null != rightButton) {
        rightButton.setVisibility(View.GONE);
      }
    }
    // Both views use this dialog as their listener, and onClick dispatches by view id.
    if (null != leftIcon) {
      leftIcon.setOnClickListener(this);
    }
    if (null != rightButton) {
      rightButton.setOnClickListener(this);
    }
  }

  @Override
  public void dismiss() {
    // The cleanup after super.dismiss sits in the try block. A failure there, such as
    // unregisterReceiver throwing IllegalArgumentException for a receiver that is not registered,
    // is printed rather than thrown.
    super.dismiss();
    try {
      openDialogs.remove(this);
      for (int i = 0; i < openDialogs.size(); i++) {
      }
      // The guard entry is keyed by the fully qualified class name. Resetting it to 0 lets the
      // next tryClick with that key pass at once.
      DialogClickGuard.getInstance().resetKey(getClass().getName());
      if (CommonUtils.isNotNull(closeReceiver)) {
        // 注销广播
        getContext().unregisterReceiver(closeReceiver);
      }
      // 所有对话框都已关闭且已登录
      if (openDialogs.isEmpty() && WeltatraGame.getInstance().isLogined()) {
        AccountHelper.showLogoButton(getContext());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps closeFlag to a left mode: "flag_menu" or "flag_manual_menu" gives 11, "flag_menu_account"
   * gives 13, and anything else, including the default "", gives 12.
   */
  public int getLeftMode() {
    // 默认关闭当前dialog,菜单调用方特殊处理
    if ("flag_menu".equals(closeFlag)
        || "flag_manual_menu".equals(closeFlag)) {
      return 11;
    } else if ("flag_menu_account".equals(closeFlag)) {
      return 13;
    } else {
      return 12;
    }
  }

  /**
   * Only the two menu flags get 21, which is the visible back-to-game button.
   */
  public int getRightMode() {
    if ("flag_menu".equals(closeFlag)
        || "flag_manual_menu".equals(closeFlag)) {
      return 21;
    } else {
      return 22;
    }
  }

  /**
   * Mode 14 has no branch, so a click does nothing.
   */
  public void onLeftClicked() {
    if (11 == leftMode) {
      closeMenu();
    } else if (12 == leftMode) {
      // 关闭当前dialog
      dismiss();
    }
    // 账号中心菜单特殊处理
    else if (13 == leftMode) {
      // 发广播
      ActivityHelper.sendBroadcast(closeFlag, 33, getContext());
      // After broadcasting with closeFlag and code 33, this returns to the game with the same
      // flag.
      AccountHelper.backToGame(getContext(), closeFlag);
    }
  }

  /**
   * onClick calls this only when rightMode is 21.
   */
  public void onRightClicked() {
    // 发广播
    ActivityHelper.sendBroadcast(
        WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 33, getContext());
    AccountHelper.backToGame(getContext(), closeFlag);
  }

  /**
   * For the three menu flags, this returns to the game and broadcasts code 26 before dismissing.
   * For any other flag it only dismisses.
   */
  public void closeMenu() {
    if ("flag_menu".equals(closeFlag)
        || "flag_manual_menu".equals(closeFlag)
        || "flag_menu_account".equals(closeFlag)) {
      AccountHelper.backToGame(getContext(), closeFlag);
      ActivityHelper.sendBroadcast(
          WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 26, getContext());
    }

    dismiss();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The system bars are hidden again each time the window regains focus.
    if (hasFocus) {
      ActivityHelper.hideBottomUIMenu(getWindow());
    }
  }

  @Override
  public void show() {
    try {
      // 显示前先设为不可获得焦点，避免系统栏弹出
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      super.show();
      // The immersive flags are applied while the window is still unfocusable. Focus is then
      // restored so the dialog takes input. Exceptions from showing are printed, not thrown.
      hideSystemUi(getWindow().getDecorView());
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 设置标题文字 */
  public final void setTitleText(String text) {
    // The title view is looked up on each call, so this has an effect only after onCreate has set
    // the content. If the layout has no such view, nothing changes.
    TextView titleText =
        findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
    if (CommonUtils.isNotNull(titleText)) {
      titleText.setText(text);
    }
  }

  /** 设置标题文字资源 */
  public final void setTitleRes(int resId) {
    TextView titleText =
        findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
    if (CommonUtils.isNotNull(titleText)) {
      titleText.setText(resId);
    }
  }

  @Override
  public void onClick(View v) {
    // Ids are resolved by name on every click. A click on the right view acts only in mode 21.
    if (v.getId() == ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar")) {
      onLeftClicked();
    } else if (v.getId() == ActivityHelper.getIdResId("niuviewid_mRightView_view_titlebar")) {
      if (21 == rightMode) {
        onRightClicked();
      }
    }
  }

  /** 绑定单击事件 */
  public final void setClickListeners(
      final View.OnClickListener listener, int... viewIds) {
    // The listener is bound to views looked up in this dialog.
    bindClickListeners(this, listener, viewIds);
  }

  /**
   * 为多个View绑定同一个点击事件
   *
   * @param listener 点击的事件
   * @param viewIds View 资源ID
   */
  public static final void bindClickListeners(
      Dialog dialog, final View.OnClickListener listener, int... viewIds) {
    // Nothing happens when the listener is null or no ids are given. Ids that are not found in the
    // dialog are skipped.
    if (CommonUtils.isNotNull(listener) && CommonUtils.hasElements(viewIds)) {
      for (int id : viewIds) {
        final View button = dialog.findViewById(id);
        if (CommonUtils.isNotNull(button)) {
          button.setOnClickListener(listener);
        }
      }
    }
  }

  public final void hideSystemUi(View view) {
    // The immersive sticky flag exists from API 19, so older versions keep their system bars.
    if (Build.VERSION.SDK_INT >= 19) {
      // 沉浸式隐藏状态栏和导航栏
      view.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }

  /** 删除打开的dialog (去除无效对话框) */
  public static void removeInvalidDialogs() {
    // Activity.isDestroyed needs API 17, so on older versions the list is left untouched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

      try {
        Iterator<BaseDialog> iterator = openDialogs.iterator();
        while (iterator.hasNext()) {
          BaseDialog dialog = iterator.next();
          // A dialog is dropped if its owner is null, destroyed or finishing, or if it is not
          // showing. Using Iterator.remove avoids ConcurrentModificationException during the loop.
          if (dialog.getOwnerActivity() == null
              || dialog.getOwnerActivity().isDestroyed()
              || dialog.getOwnerActivity().isFinishing()
              || !dialog.isShowing()) {
            iterator.remove();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** 顶层Activity不是代金券结果页且没有已打开的对话框时才可显示 */
  public static boolean canShowDialog() {
    // For example, if the top activity's class name contains the voucher result page's name, this
    // returns false even when no dialogs are open.
    if (ActivityHelper.getTopActivity() != null
        && !ActivityHelper.getTopActivity()
        .getLocalClassName()
        .contains(WeltatraGameVoucherResultActivity.class.getSimpleName())
        && (openDialogs == null || openDialogs.isEmpty())) {
      return true;
    }
    return false;
  }

  public interface ConfirmCallback {
    void onAction();
  }

  public interface ConfirmCancelCallback {
    void onConfirm();

    void cancel();
  }
}
