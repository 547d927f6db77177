/*
 * Shows a server notice as HTML in a WebView. onCreate blanks the WebView and calls loadNotice,
 * whose GET callback wraps the notice text in a white span and posts it as message 106 to a
 * ProgressHandler, which loads it into the WebView. Failed or unsuccessful responses are dropped,
 * so the view stays empty. Only the close button dismisses it, and every dismiss sends the init
 * broadcast first.
 */
package com.weltatra.android.sdk.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.http.GetRequestTask;
import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.http.ProgressHandler.MessageListener;
import com.weltatra.android.sdk.model.NoticeData;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.WebLoader;

import org.json.JSONObject;

public class NoticeDialog extends Dialog {

	private Context context;
	private ImageView closeButton;
	private TextView contentText;
	private WebView contentWeb;
	private TextView titleText;
	ProgressHandler handler;

	public NoticeDialog(Context context) {
		super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
		// Built on the application context rather than on the dialog's context.
		handler = new ProgressHandler(ActivityHelper.getGlobalApplicationContext(),new MessageListener() {
			@Override
			public void onMessage(Message msg) {
				// 106 is the code loadNotice uses; the handler ignores other codes.
				if(106 == msg.what){
					WebLoader.loadContent(NoticeDialog.this.context, contentWeb, (String) msg.obj,0);
				}
			}
		});
		this.context = context;
	}

	private void loadNotice() {
		// Appends the query to the base URL: app id 7 gives the base followed by "?v=2&appid=7".
		String uri = ApiUrls.getInstance().noticeV2Url().concat("?v=2&appid=")
				.concat("" + SdkManager.getInstance().getAppId());
		new GetRequestTask(uri, DeviceInfo.getUserAgent(),new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				if (CommonUtils.isSuccessResponse(json)) {
					NoticeData notice = new NoticeData(json);
					Message msg = handler.obtainMessage();
					msg.what = 106;
					// The notice text is preferred. When it is empty, the fallback text is shown
					// instead, wrapped in a white span.
					msg.obj = "<span style=\"color: rgb(255,255,255);\">"
							+ (CommonUtils.isNotEmpty(notice.getContent()) ? notice.getContent() : notice.getFallbackContent())
							+ "</span>";
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}

	@Override
	public void dismiss() {
			// Sends the action made of the game's package name plus "_GAMESDK_ACTION_INIT", with
			// code 39. It goes out before super.dismiss on every dismissal, including the one from
			// the close button.
			ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_INIT"), 39, context);
		super.dismiss();

	}

	/**
	 * Empty, so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(ActivityHelper.getLayoutResId("niulayout_view_nitice_dialog_show"));
		titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTextView_view_title"));
		contentText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_view_content"));
		closeButton = findViewById(ActivityHelper.getIdResId("niuviewid_imv_view_close"));
		contentWeb = findViewById(ActivityHelper.getIdResId("niuviewid_web_view_content"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ActivityHelper.hideBottomUIMenu(getWindow());
		// Loads empty content first, so the WebView stays blank until the notice arrives.
		WebLoader.loadContent(context,contentWeb, "",0);
		loadNotice();
	}

}
