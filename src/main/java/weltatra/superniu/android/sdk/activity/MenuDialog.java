/*
 * Menu for the current user. It shows the user name from SdkConfig and wires an account button, a
 * logout button and a close button. The back key is ignored, so the menu closes only through these
 * buttons.
 */
package weltatra.superniu.android.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.tools.ToastUtil;
import weltatra.superniu.android.sdk.helper.SdkManager;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

public class MenuDialog extends BaseDialog {

	private Button accountButton;
	private Button logoutButton;
	private Button closeButton;
	private TextView accountText;

	public MenuDialog(@NonNull Context context, int themeId) {
		super(context, themeId);
	}

	@Override
	protected String getLayoutName() {
		return "niu_super_menu_act";
	}

	protected void bindViews() {
		accountText = findViewById(ToastUtil.getViewId("niusuper_act_login_account_txv"));
		accountButton = findViewById(ToastUtil.getViewId("niusuper_act_account_btn"));
		logoutButton = findViewById(ToastUtil.getViewId("niusuper_act_logout_btn"));
		accountText.setText("当前用户："+SdkConfig.getInstance().getUserName());
		closeButton = findViewById(ToastUtil.getViewId("niusuper_close_menu_btn"));
		accountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This shows a fixed informational text that includes the game version from
				// ToastUtil; it opens no account screen.
				String versioncode = "弹出这个没有问题！\n母包不会显示用户中且母包不会对外\n打出子包会正常显示\n当前游戏版本号：v." + ToastUtil.getGameVersion() + "\n当前SDK版本号：v.1.2020.04.12";
				ToastUtil.showToast(versioncode);
			}
		});
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss runs before logout, so the token check in BaseDialog.dismiss sees the
				// state from before logout. When the user is not logged in, only a toast is shown.
				if (WeltatraSuper.getInstance().isLogined()) {
					dismiss();
					WeltatraSuper.getInstance().logout(getContext());
				} else {
					ToastUtil.showToast(ToastUtil.getStringId("niu_super_toast_login_first"));
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing alone notifies no one, so onMenuClosed is called afterwards to tell
				// SdkManager that the user closed the menu.
				dismiss();
				SdkManager.getInstance().onMenuClosed();
			}
		});
	}

	/**
	 * The method is left empty, so the back key neither cancels nor dismisses the menu.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
	}
}
