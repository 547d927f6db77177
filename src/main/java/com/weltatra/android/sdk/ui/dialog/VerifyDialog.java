/*
 * Slider image-verification dialog. onCreate decodes a background picture from drawables into
 * ScrollVerifyView. A successful local slide calls requestVerify, which shows a loading cover and
 * sends a signed timestamp to the verify URL. The HTTP callback passes the outcome to the handler
 * as message 125 (carrying the JSON) or 126. On 125 the handler dismisses if the server accepts,
 * and otherwise falls through to the 126 path. That path hides the cover, shows a toast and loads
 * a fresh picture. Back presses and outside taps cannot close the dialog.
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

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.util.verifyImage.ScrollVerifyView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 验证dialog
 */
public class VerifyDialog extends Dialog {

    public Context context;
    public ScrollVerifyView verifyView;// 图片验证控件
    public RelativeLayout loadingLayout;// 请求布局


    public VerifyDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        this.setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_imgverify2"));
        ActivityHelper.hideBottomUIMenu(getWindow());
        setCanceledOnTouchOutside(false);
        verifyView = findViewById(ActivityHelper.getIdResId("niuviewid_verify"));
        verifyView.setBitmap(loadVerifyBitmap());
        loadingLayout = findViewById(ActivityHelper.getIdResId("niuviewid_verify_rel"));
        verifyView.setOnVerifyListener(new ScrollVerifyView.ScrollVerifyListener() {
            @Override
            public void onSuccess() {
                requestVerify();
            }

            @Override
            public void onFail() {
                ActivityHelper.showToast("验证失败，请重试");
                // A failed slide is handled locally with a new picture; no request is sent.
                verifyView.setBitmap(loadVerifyBitmap());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 设置无按键操作
    }

    public final Bitmap loadVerifyBitmap() {
        Bitmap bitmap = null;
        int count = 0;
        // Counts consecutive drawables named niudraw_verify_0, _1 and so on, stopping at the first
        // missing name and never checking more than 1000.
        for (int i = 0; i < 1000; i++) {
            int resid = context.getResources().getIdentifier("niudraw_verify_" + i, "drawable", context.getPackageName());
            if (resid != 0) {
                count++;
            } else {
                break;
            }
        }
        if (count > 0) {
            Log.d("niudraw_verify_", "get assets splash " + count);
            // The picture is picked by the current time in seconds modulo the count. For example,
            // with 5 pictures at second 1003, 1003 % 5 = 3 selects niudraw_verify_3.
            int index = (int) (System.currentTimeMillis() / 1000 % count);
            String imgName = "niudraw_verify_" + index;
            Log.d("niudraw_verify_", "imgName=" + imgName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which is enough for an
            // opaque background.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(ActivityHelper.getGlobalApplicationContext().getResources(), ActivityHelper.getImageResId(imgName), options);
        }
        // If nothing was found or decoding failed, the code falls back to niudraw_verify_0 with
        // default decode options.
        if (CommonUtils.isNull(bitmap)) {
            Log.d("niudraw_verify_", "NULL");
            bitmap = BitmapFactory.decodeResource(context.getResources(), ActivityHelper.getImageResId("niudraw_verify_0"));
        }
        return bitmap;
    }


    public final void requestVerify() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The timestamp is in seconds. The same string is sent as a parameter and used inside the
        // signature.
        String timestamp = "" + System.currentTimeMillis() / 1000;

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("timestamp", timestamp));
        // The signature is Codec.encode over appId, timestamp and appKey concatenated in that
        // order, with no separators.
        params.add(new BasicNameValuePair("sign", Codec.encode(SdkManager.getInstance()
                .getAppId()
                + timestamp
                + SdkManager.getInstance().getAppKey())));

        // Both outcomes are turned into handler messages, so the view changes happen in the
        // handler's onMessage rather than in the HTTP callback.
        new HttpRequest(UrlConfig.getInstance().getVerifyImgUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
            @Override
            public void onFailure() {
                MessageSender.send(handler, 126);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                Message message = handler.obtainMessage();
                message.what = 125;
                message.obj = obj;
                handler.sendMessage(message);
            }
        });

    }

    public ProgressHandler handler = new ProgressHandler(context, new ProgressHandler.MessageListener() {
        @Override
        public void onMessage(Message paramMessage) {

            // A rejected result is handled as a failed request (126 below): the cover goes and a
            // new picture is slid again, as after a failed slide.
            if (125 == paramMessage.what) {
                ApiResponse result = new ApiResponse((JSONObject) paramMessage.obj);
                if(result.isSuccess()){
                    ActivityHelper.showToast("验证成功,请重新登录！！！");
                    dismiss();
                }else{
                    MessageSender.send(handler, 126);
                }
            }

            if (126 == paramMessage.what) {
               // Hiding the cover lets the user slide again on the new picture.
               loadingLayout.setVisibility(View.GONE);
               ActivityHelper.showToast("验证失败，请重试");
               verifyView.setBitmap(loadVerifyBitmap());
            }

        }
    });


}
