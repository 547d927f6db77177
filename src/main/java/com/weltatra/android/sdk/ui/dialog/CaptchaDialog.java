/*
 * Shows a slide puzzle made from a bundled drawable and checks it with the server once the slider
 * lines up. onCreate wires the views: letting go of the SeekBar asks the SwipeCaptchaView to
 * match, a miss redraws the puzzle locally, and a hit disables the slider and calls
 * requestCaptcha. The request's answer goes through handler as message 125 (with JSON) or 126
 * (failure), so all view changes happen in onMessage. A 125 whose response reports success
 * dismisses the dialog, and every other outcome takes the 126 path, which hides the loading cover
 * and resets the puzzle. The view fields stay null until onCreate has run, so the other methods
 * need it to run first.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.util.verifyImage.SwipeCaptchaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Slide-to-match image captcha. After the slider matches, it asks the server and closes on
 * success; otherwise it gives a new puzzle.
 */
public class CaptchaDialog extends Dialog {

	/**
	 * Context from the constructor, used for toasts and for looking up drawables by name.
	 */
	public Context context;
	public SwipeCaptchaView captchaView ;
	public SeekBar dragBar;
	public RelativeLayout loadingLayout;

	public CaptchaDialog(@NonNull Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	/**
	 * Covers the puzzle with the loading layout before sending. The cover stays up until message
	 * 126 hides it or a successful 125 dismisses the dialog.
	 */
	public final void requestCaptcha(){
		loadingLayout.setVisibility(View.VISIBLE);
		// Unix time in whole seconds, sent as its own parameter and also mixed into the sign, so
		// both must use this same string.
		String timestamp = (System.currentTimeMillis()/1000)+"";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", timestamp));
		// The sign is the hash of app id, timestamp and app key, joined in that order with no
		// separator.
		params.add(new BasicNameValuePair("sign", Codec.hash(SdkManager.getInstance().getAppId() + timestamp + SdkManager.getInstance().getAppKey())));
		new HttpRequest(UrlConfig.getInstance().getVerifyImgUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onFailure() {
				// A network failure posts 126, which gives a new puzzle to slide.
				MessageSender.send(handler, 126);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Passes the raw JSON through the handler, so the response is parsed and the views
				// are changed in onMessage rather than in the request callback.
				Message msg = handler.obtainMessage();
				msg.what = 125;
				msg.obj = jsonObject;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Receives the results that requestCaptcha posts.
	 */
	public ProgressHandler handler = new ProgressHandler(this.context, new ProgressHandler.MessageListener() {
		@Override
		public void onMessage(Message msg) {
			switch (msg.what) {
				case 125: {
					ApiResponse response = new ApiResponse((JSONObject)msg.obj);
					// Only an ApiResponse that reports success closes the dialog, with a toast
					// shown just before dismiss.
					if (response.isSuccess()) {
						ActivityHelper.showToast("验证成功，请重新登录！！！");
						CaptchaDialog.this.dismiss();
					}
					else {
						// A failed server answer is handled as a failed request (126).
						MessageSender.send(handler, 126);
					}
					break;
				}

				case 126: {
					// The cover goes and a new puzzle comes with the slider back on, as after a
					// failed match.
					loadingLayout.setVisibility(View.GONE);
					dragBar.setEnabled(true);
					Toast.makeText(context,"验证失败，请重试！！！",Toast.LENGTH_SHORT).show();
					// A new image is set first, then createCaptcha is called on the view. The
					// slider goes back to 15, the same start value the change listener resets to.
					loadCaptchaImage();
					captchaView.createCaptcha();
					dragBar.setProgress(15);
					break;
				}
			}
		}
	});

	/**
	 * Counts the consecutive drawables niudraw_verify_0, niudraw_verify_1 and so on, stopping at
	 * the first missing one and checking at most 1000. It then picks one by taking the current
	 * second modulo that count.
	 */
	public final void loadCaptchaImage(){
		Bitmap originBitmap = null;
		Random rand = new Random(System.nanoTime());
		int i = 0;
		// i ends as the number of drawables found. With niudraw_verify_0 to niudraw_verify_4
		// present and niudraw_verify_5 missing, the loop breaks at i = 5.
		for(; i < 1000; ++i){
			int identifier = context.getResources().getIdentifier("niudraw_verify_"+i, "drawable", context.getPackageName());
			if( identifier != 0 ){
				continue;
			} else {
				break;
			}
		}
		if( i > 0) {
			Log.d("niudraw_verify_", "get assets splash " + i);
			// With i = 5 and a current time of 1234567 seconds, 1234567 % 5 = 2, which selects
			// niudraw_verify_2.
			String imgName = "niudraw_verify_"+(System.currentTimeMillis()/1000)%i;
			Log.d("niudraw_verify_", "imgName="+imgName);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four, which halves the bitmap's
			// memory.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			originBitmap = BitmapFactory.decodeResource(ActivityHelper.getGlobalApplicationContext().getResources(), ActivityHelper.getImageResId(imgName), options);
		}
		// Reached when no numbered drawable was found (i = 0) or decoding gave no bitmap. It then
		// falls back to niudraw_verify_0, loaded through the dialog's own context.
		if(CommonUtils.isNull(originBitmap)){
			Log.d("niudraw_verify_", "NULL");
			originBitmap = BitmapFactory.decodeResource(context.getResources(), ActivityHelper.getImageResId("niudraw_verify_0"));
		}
		captchaView.setImageBitmap(originBitmap);
	}
	/**
	 * Last accepted slider position, compared with each new progress value to catch jumps.
	 */
	public int swipeProgress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_imgverify"));
		ActivityHelper.hideBottomUIMenu(getWindow());
		setCanceledOnTouchOutside(false);
		captchaView  = findViewById(ActivityHelper.getIdResId("niuviewid_swipeCaptchaView"));
		dragBar  = findViewById(ActivityHelper.getIdResId("niuviewid_dragBar"));
		loadingLayout  = findViewById(ActivityHelper.getIdResId("niuviewid_verify_rel"));
		// The view reports the outcome of matchCaptcha through this callback.
		captchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
			@Override
			public void matchFailed(SwipeCaptchaView captchaView) {
				Toast.makeText(context,"验证失败，请重试！！！",Toast.LENGTH_SHORT).show();
				loadCaptchaImage();
				captchaView.createCaptcha();
				dragBar.setProgress(15);

			}
			@Override
			public void matchSuccess(SwipeCaptchaView view) {
				// The slider stays disabled while the server is asked. Only the 126 path turns it
				// back on, and a success closes the dialog instead.
				dragBar.setEnabled(false);
				requestCaptcha();
			}
		});
		dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// a jump of more than a third of the bar resets the slider
				if (Math.abs(progress - swipeProgress) > dragBar.getWidth() / 3) {
					// Example: on a bar 900 px wide the limit is 300, so going from 15 straight to
					// 400 (a jump of 385) snaps the slider back to 15 and does not update the
					// view.
					dragBar.setProgress(15);
					CaptchaDialog.this.swipeProgress = 15;
				} else {
					CaptchaDialog.this.swipeProgress = progress;
					captchaView.setCurrentSwipeValue(CaptchaDialog.this.swipeProgress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The bar's range is taken from the view each time a drag starts, so progress maps
				// directly onto the view's swipe value.
				dragBar.setMax(captchaView.getMaxSwipeValue());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Letting go of the slider starts the check; the callback set above handles the
				// result.
				captchaView.matchCaptcha();
			}
		});

		// The first puzzle image is set once the views have been found.
		loadCaptchaImage();
	}

	/**
	 * Does nothing, so the back key cannot close the dialog. In this class it is dismissed only
	 * after a successful server check.
	 */
	@Override
	public void onBackPressed() {

	}

}
