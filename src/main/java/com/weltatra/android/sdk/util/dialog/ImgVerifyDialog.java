/*
 * Runs an image slide check and then confirms it with the server. onCreate gives ScrollVerifyView
 * a bitmap picked by loadCaptchaBitmap. A local match calls requestVerify, which shows the
 * verifyLayout cover and sends a signed GET whose result reaches a ProgressHandler as message 125
 * or 126. The handler dismisses on a successful answer and otherwise hides the cover and loads a
 * new image. The back key and outside touches do nothing, so the server's success is the only path
 * to dismiss shown here.
 */
package com.weltatra.android.sdk.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.http.GetRequestTask;
import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.http.ProgressHandler.MessageListener;
import com.weltatra.android.sdk.login.BaseResult;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.util.verifyImage.ScrollVerifyView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Slide-puzzle dialog. A local match asks the server; success dismisses it, and a failed answer
 * gives a new image to slide.
 */
public class ImgVerifyDialog extends Dialog {

	Context context;
	ScrollVerifyView verifyView;
	RelativeLayout verifyLayout;

	public ImgVerifyDialog(@NonNull Context context) {
		super(context);
		handler = new ProgressHandler(this.context, new MessageListener() {
			public void onMessage(Message msg) {
				// 125 carries the server JSON and 126 a network failure. A failed answer is handled
				// as 126: the cover goes and a new image is slid, as after a failed slide.
				if (125 == msg.what) {
					if (new BaseResult((JSONObject) msg.obj)
							.isSuccess()) {
						ActivityHelper
								.showToast("验证成功,请重新登录！！！");
						dismiss();
					} else {
						MessageSender.send(handler, 126);
					}
				}
				if (126 == msg.what) {
					verifyLayout.setVisibility(View.GONE);
					ActivityHelper.showToast("验证失败，请重试");
					verifyView.setBitmap(loadCaptchaBitmap());
				}
			}
		});
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		this.context = context;
	}

	ProgressHandler handler;

	/**
	 * Counts drawables named niudraw_verify_0, _1 and so on up to the first missing index (at most
	 * 1000), then picks one by the current second modulo that count. With 5 images at 1003 s the
	 * index is 3, giving niudraw_verify_3. If no image exists or decoding yields null, it decodes
	 * niudraw_verify_0.
	 */
	private Bitmap loadCaptchaBitmap() {
		Bitmap bitmap = null;
		int imgCount = 0;
		int imgId = 0;
		// 统计从0开始连续存在的验证图片数量
		for (; imgCount < 1000; imgCount++) {
			imgId = context.getResources().getIdentifier("niudraw_verify_" + imgCount,
					"drawable", context.getPackageName()); // 获取资源id值
			if (imgId == 0) {
				break;
			}
		}
		if (imgCount > 0) {
			Log.d("niudraw_verify_","get assets splash " + imgCount);
			String pattern = "niudraw_verify_";
			String imgName = pattern
					+ ((System.currentTimeMillis() / 1000) % imgCount);
			Log.d("niudraw_verify_", "imgName=" + imgName);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeResource(ActivityHelper
					.getGlobalApplicationContext().getResources(),
					ActivityHelper.getImageResId(imgName), opts);
		}
		if (CommonUtils.isNull(bitmap)) {
			Log.d("niudraw_verify_","NULL");
			bitmap = BitmapFactory.decodeResource(this.context.getResources(),
					ActivityHelper.getImageResId("niudraw_verify_" + 0));
		}
		return bitmap;
	}

	private void requestVerify() {
		// The cover stays up until the handler's 126 branch hides it; on success the dialog is
		// dismissed with the cover still shown.
		verifyLayout.setVisibility(View.VISIBLE);
		String timestamp = (System.currentTimeMillis() / 1000l) + "";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", timestamp));
		// The sign is the hash of app id, timestamp and app key joined with no separator: app id
		// 12, timestamp 1000 and key K hash "121000K". The server has to build the same string for
		// the same second.
		params.add(new BasicNameValuePair("sign", Codec
				.hash(SdkManager.getInstance().getAppId() + ""
						+ timestamp
						+ SdkManager.getInstance().getAppKey())));
		new GetRequestTask(ApiUrls
				.getInstance().verifyImgUrl(), params,
				DeviceInfo.getUserAgent(),
				new ResponseCallback() {
					public void onFailure() {
						MessageSender.send(handler,
								126);
					}

					public void onSuccess(JSONObject json) {
						Message msg = handler.obtainMessage();
						msg.what = 125;
						msg.obj = json;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Left empty so the back key cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_imgverify2"));
		setCanceledOnTouchOutside(false);

		verifyView = findViewById(ActivityHelper.getIdResId("niuviewid_verify"));
		verifyView.setBitmap(loadCaptchaBitmap());
		verifyLayout = findViewById(ActivityHelper.getIdResId("niuviewid_verify_rel"));
		verifyView
				.setOnVerifyListener(new ScrollVerifyView.ScrollVerifyListener() {
					@Override
					public void onSuccess() {
						requestVerify();
					}

					// A failed local slide shows a new image without contacting the server.
					@Override
					public void onFail() {
						ActivityHelper.showToast("验证失败，请重试");
						verifyView.setBitmap(loadCaptchaBitmap());
					}

				});
	}

}
