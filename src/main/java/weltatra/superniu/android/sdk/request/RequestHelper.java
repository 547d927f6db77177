/*
 * Wraps the SDK's server calls: device, login, role and logout reports, crash upload, the startup
 * version check, pay-order creation and voucher lookup. Each public method builds a PostRequest or
 * GetRequest with the device user agent and an anonymous ResponseCallback, so results arrive later
 * through onSuccess or onFailure. Shared state lives in the SdkConfig and SdkManager singletons.
 * The pay request reads account fields from SdkConfig to build its hashes, and the voucher and
 * logout calls write to it. The update check decides whether SdkManager.enterGame runs or a dialog
 * is shown instead, and dialogs and most enterGame calls are posted to the main looper.
 */
package weltatra.superniu.android.sdk.request;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import weltatra.superniu.android.niusdklib.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.model.PayResult;
import com.weltatra.android.sdk.login.UpdateInfo;
import weltatra.superniu.android.sdk.model.VersionInfo;
import weltatra.superniu.android.niusdklib.entity.NiuSuperJSONResultEntity;
import com.weltatra.android.sdk.internal.Codec;
import weltatra.superniu.android.sdk.tools.LogUtil2;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.internal.DeviceInfo;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.tools.ToastUtil;
import weltatra.superniu.android.sdk.util.dialog.NiuSuperMessageViewDialog;
import weltatra.superniu.android.sdk.helper.SdkManager;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequestHelper {
  /**
   * Builds a random string of the given length and repeats the whole draw until at least two
   * digits appear. It draws from a 60-character alphabet (lowercase without l and o, uppercase,
   * digits) or from digits only. Callers here pass 5 or 10; below length two the digit check can
   * never pass.
   */
  public static String randomString(boolean digitsOnly, int length) {
    String chars = !digitsOnly ? "abcdefghijkmnpqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890" : "1234567890";
    int charCount = chars.length();
    boolean retry = true;
    String result = "";
    while(retry) {
      result = "";
      int i = 0;
      int digitCount = 0;
      while(i < length) {
        // Math.random() lies in [0,1), so the index stays within 0..charCount-1; for example 0.5
        // with 60 characters picks index 30.
        int index = ((int)(Math.random() * ((double)charCount)));
        char ch = chars.charAt(index);
        // In digits-only mode every character counts, so any length of two or more passes on the
        // first try.
        if('0' <= ch && ch <= '9') {
          ++digitCount;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(result);
        builder.append(chars.charAt(index));
        result = builder.toString();
        ++i;
      }

      // retry until the result contains at least two digits
      if(digitCount >= 2) {
        retry = false;
      }
    }

    return result;
  }

  /**
   * Posts device info through PostRequest; the response is only logged and failures are ignored.
   */
  public static void uploadDeviceInfo() {
    LogUtil2.verbose("NiuSuperRequest.UpLoadDeviceInfo", "\u4FE1\u606F\u62A5\u9053");
    new PostRequest(NiuSuperURLControl.getInstance().getDeviceInfoUrl(), DeviceInfo.getUserAgent(), new ResponseCallback() {
      @Override
      public final void onFailure() {
      }

      @Override
      public final void onSuccess(JSONObject result) {
        StringBuilder message = new StringBuilder();
            message.append("Result: ");
            message.append(result.toString());
        LogUtil2.debug("NiuSuperRequest.UpLoadDeviceInfo", message.toString());
      }
    });
  }

  /**
   * Startup gate with exactly one outcome per call: the game is entered, a forced-update dialog is
   * shown, or a notice is shown. The last two never call enterGame here.
   */
  public static void checkUpdateVersion(final Context context) {
    // Without network the check is skipped and enterGame runs synchronously on the caller's
    // thread.
    if(!NetworkUtil.isNetworkAvailable(ToastUtil.getContext())) {
      LogUtil2.debug("checkUpdateVersion", "\u5931\u8D252");
      SdkManager.getInstance().enterGame();
    }
    else {
      new PostRequest(NiuSuperURLControl.getInstance().getUpdateUrl(), DeviceInfo.getUserAgent(), new ResponseCallback() {
        @Override
        public final void onFailure() {
          LogUtil2.debug("checkUpdateVersion", "\u68C0\u6D4B\u7ED3\u679C\u5931\u8D25\uFF0C\u8FDB\u5165\u6E38\u620F\uFF01\uFF01");
          // Unlike the success paths, this calls enterGame directly on whatever thread delivers
          // the failure.
          SdkManager.getInstance().enterGame();
        }

        @Override
        public final void onSuccess(JSONObject result) {
          StringBuilder message = new StringBuilder();
            message.append("\u66F4\u65B0\u7ED3\u679C\uFF1A ");
            message.append(result);
          LogUtil2.debug("checkUpdateVersion", message.toString());
          if(StringUtils.isSuccessResponse(result)) {
            VersionInfo versionInfo = new VersionInfo(result);
            // Update type "2" is checked before the notice flag, so a forced update wins when both
            // are set.
            if("2".equals(versionInfo.getUpdateType())) {
              LogUtil2.debug("checkUpdateVersion", "\u5F3A\u66F4");
              RequestHelper.showUpdateDialog(context, versionInfo.getUpdateInfo());
              return;
            }
            else if("1".equals(versionInfo.getNoticeFlag())) {
              LogUtil2.debug("checkUpdateVersion", "\u516C\u544A");
              RequestHelper.showNotice(context, versionInfo.getNoticeContent());
              return;
            }

            LogUtil2.debug("checkUpdateVersion", "\u521D\u59CB\u5316\u6210\u529F");
            // Posted to the main looper so enterGame runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                SdkManager.getInstance().enterGame();
              }
            });
          }
          else {
            LogUtil2.debug("checkUpdateVersion", "\u68C0\u6D4B\u7ED3\u679C\u5931\u8D25\uFF0C\u8FDB\u5165\u6E38\u620F\uFF01");
            // A non-success response still lets the player into the game, the same as a transport
            // failure.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                SdkManager.getInstance().enterGame();
              }
            });
          }
        }
      });
    }
  }

  /**
   * Creates a server order for the goods in params and reports the outcome to
   * SdkManager.onOrderResult, storing the server order id on params when the response signature
   * checks out.
   */
  public static void requestPayOrder(final Context context, final NiuSuperPayParams params) {
    ArrayList list = new ArrayList();
    // The URL carries version "3", a timestamp, app id, goods code and sdkparam1. That sdkparam1
    // is ten random characters plus a Codec digest of account id, name, user id, token, the "|__|"
    // separator, goods code, user id and CP order. %d requires getAppId to return an integral
    // type, or format throws.
    String url = String.format("%s?v=%s&timestamp=%s&app_id=%d&goodid=%s&sdkparam1=%s", NiuSuperURLControl.getInstance().getSuperRequestOrderUrl(), "3", StringUtils.getTimestamp(), SdkConfig.getInstance().getAppId(), params.getGoodCode(), randomString(false, 10) + Codec.digest(SdkConfig.getInstance().getAccountId() + SdkConfig.getInstance().getAccountName() + SdkConfig.getInstance().getUserId() + SdkConfig.getInstance().getToken() + "|__|" + params.getGoodCode() + SdkConfig.getInstance().getUserId() + params.getPayCPOrder()));
    String paySign = buildPaySign();
    StringBuilder md52Source = new StringBuilder();
    md52Source.append(SdkConfig.getInstance().getAppId());
    md52Source.append(params.getGoodCode());
    md52Source.append(SdkConfig.getInstance().getUserId());
    md52Source.append(params.getPayCPOrder());
    md52Source.append(SdkConfig.getInstance().getAppKey());
    // md52 is MD5 of app id + goods code + user id + CP order + app key, so unlike paySign it
    // covers the order fields.
    String md52 = hashString(md52Source.toString());
    StringBuilder param1Source = new StringBuilder();
    param1Source.append(params.getGoodCode());
    param1Source.append(SdkConfig.getInstance().getUserId());
    param1Source.append(params.getPayCPOrder());
    // The 5-character random prefix differs on every call, so the same order produces a different
    // sdkParam1 and sdkParam2 each time.
    String sdkParam1 = randomString(false, 5) + Codec.encode(Codec.digest(param1Source.toString()));
    String sdkParam2 = randomString(false, 5) + Codec.encode(Codec.digest(SdkConfig.getInstance().getAccountId() + SdkConfig.getInstance().getAccountName() + SdkConfig.getInstance().getUserId() + SdkConfig.getInstance().getToken()));
    // payamount is getPayAmount() divided by 100 before formatting, and the user agent string is
    // appended as the final raw segment after '&'.
    String payload = String.format("gamename=%s&payamount=%s&currencycount=%s&goodmultiple=%s&currencyname=%s&goodid=%s&app_id=%d&orderdesc=%s&cporderid=%s&payexpanddata=%s&md5=%s&md52=%s&sdkver=%s&sdkparam1=%s&sdkparam2=%s&%s", params.getGameName(), params.getPayAmount() / 100, params.getGoodCount(), params.getGoodMultiple(), params.getCurrencyName(), params.getGoodCode(), SdkConfig.getInstance().getAppId(), params.getOrderDesc(), params.getPayCPOrder(), params.getPayExpandData(), paySign, md52, "1.2020.04.12", sdkParam1, sdkParam2, DeviceInfo.getUserAgent());
    // The whole query-style payload travels as one Codec-encrypted "ua" parameter alongside the
    // URL.
    list.add(new BasicNameValuePair("ua", Codec.encrypt(payload)));
    new GetRequest(url, list, DeviceInfo.getUserAgent(), new ResponseCallback() {
      @Override
      public final void onFailure() {
        // Transport failure shows a toast only; onOrderResult is not called on this path.
        ToastUtil.showToast(ToastUtil.getString("niu_super_toast_order_failed"));
      }

      @Override
      public final void onSuccess(JSONObject result) {
        PayResult payResult = new PayResult(result);
        String message = payResult.getMessage();
        // Status "1" yields the server's status message. A missing order id yields the generic
        // failure text. Otherwise the order succeeds only if the returned sign matches.
        boolean isStatusOne = "1".equals(payResult.getStatus());
        boolean success = false;
        if(isStatusOne) {
          message = payResult.getStatusMessage();
        }
        else if(StringUtils.isNullText(payResult.getOrderId())) {
          message = ToastUtil.getString("niu_super_toast_order_failed");
        }
        else {
          // verify the server's signature over the returned order id
          String sign = Codec.md5(params.getGoodCode() + payResult.getOrderId() + SdkConfig.getInstance().getAppKey());
          if(sign.equals(payResult.getSign())) {
            success = true;
            params.setNiuOrderId(payResult.getOrderId());
          }
          else {
            message = ToastUtil.getString("niu_super_toast_order_data_failed");
          }
        }

        // Every delivered response ends here, with success false and an explanatory message on
        // each rejected path.
        SdkManager.getInstance().onOrderResult(context, params, success, message);
      }
    });
  }

  /**
   * Sends the crash text as a single "crash" parameter; both callbacks are empty, so nothing
   * reports whether it arrived.
   */
  public static void uploadCrashInfo(String crashInfo) {
    LogUtil2.verbose("NiuSuperRequest.UpLoadCrashInfo", "\u5D29\u6E83\u62A5\u9053");
    ArrayList list = new ArrayList();
    list.add(new BasicNameValuePair("crash", crashInfo));
    new GetRequest(NiuSuperURLControl.getInstance().postCrashnfoUrl(), list, DeviceInfo.getUserAgent(), new ResponseCallback() {
      @Override
      public final void onFailure() {
      }

      @Override
      public final void onSuccess(JSONObject result) {
      }
    });
  }

  /**
   * Thin wrapper over Codec.md5, used for md52.
   */
  private static String hashString(String source) {
    return Codec.md5(source);
  }

  /**
   * Same pattern as uploadDeviceInfo, aimed at the user-info endpoint.
   */
  public static void uploadLoginInfo() {
    LogUtil2.verbose("NiuSuperRequest.UpLoadLoginInfo", "\u4FE1\u606F\u62A5\u9053");
    new PostRequest(NiuSuperURLControl.getInstance().getUserInfoUrl(), DeviceInfo.getUserAgent(), new ResponseCallback() {
      @Override
      public final void onFailure() {
      }

      @Override
      public final void onSuccess(JSONObject result) {
        StringBuilder message = new StringBuilder();
            message.append("Result: ");
            message.append(result.toString());
        LogUtil2.debug("NiuSuperRequest.UpLoadLoginInfo", message.toString());
      }
    });
  }

  /**
   * Only writes a log line; no request is sent and context is not used.
   */
  public static void uploadGameTime(Context context) {
    LogUtil2.info("NiuSuperRequest", "UpLoadGameTime \u62A5\u9053\u65F6\u957F");
  }

  /**
   * Posted to the main looper so the notice dialog is built on the UI thread, whichever thread
   * delivered the response.
   */
  private static void showNotice(final Context context, final String notice) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public final void run() {
        new NiuSuperMessageViewDialog(context, notice).show();
      }
    });
  }

  /**
   * Shows a forced-update dialog whose only button opens the download URL.
   */
  private static void showUpdateDialog(final Context context, final UpdateInfo updateInfo) {
    // With no download URL there is nothing to open, so the game is entered instead.
    if(updateInfo.getUrl().isEmpty()) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public final void run() {
          SdkManager.getInstance().enterGame();
        }
      });
      return;
    }

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public final void run() {
        String title = updateInfo.getTitle();
        // Blank or null-text title and content fall back to built-in strings.
        if(StringUtils.isEmpty(title) || StringUtils.isNullText(title)) {
          title = "\u7248\u672C\u66F4\u65B0";
        }

        String content = updateInfo.getContent();
        if(StringUtils.isEmpty(content) || StringUtils.isNullText(content)) {
          content = "\u53D1\u73B0\u65B0\u7248\u672C\u5566~\u5FEB\u5FEB\u524D\u5F80\u66F4\u65B0\u5427\uFF01";
        }

        // Non-cancelable with a single button that only opens the link, so the dialog never lets
        // the player past it.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setCancelable(false).setMessage(content).setPositiveButton("\u786E\u5B9A", null).create();
        dialog.show();
        // the listener is set after show() so the non-cancelable dialog stays open on click
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            try {
              // The URL is trimmed before parsing. If no app handles VIEW, the exception text is
              // toasted and the dialog stays open.
              Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(updateInfo.getUrl().trim()));
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              e.printStackTrace();
              ToastUtil.showToast(e.toString());
            }
          }
        });
      }
    });
  }

  /**
   * Same pattern as uploadDeviceInfo, aimed at the role-info endpoint.
   */
  public static void uploadRoleInfo() {
    LogUtil2.verbose("NiuSuperRequest.UpLoadRoleInfo", "\u89D2\u8272\u4FE1\u606F\u62A5\u9053");
    new PostRequest(NiuSuperURLControl.getInstance().getRoleInfoUrl(), DeviceInfo.getUserAgent(), new ResponseCallback() {
      @Override
      public final void onFailure() {
      }

      @Override
      public final void onSuccess(JSONObject result) {
        StringBuilder message = new StringBuilder();
            message.append("Result: ");
            message.append(result.toString());
        LogUtil2.debug("NiuSuperRequest.UpLoadRoleInfo", message.toString());
      }
    });
  }

  public static void uploadLogoutInfo() {
    // Runs only while a user id is set; otherwise nothing is sent and login info is left as is.
    if(!StringUtils.isEmpty(SdkConfig.getInstance().getUserId()) && !StringUtils.isNullText(SdkConfig.getInstance().getUserId())) {
      LogUtil2.verbose("NiuSuperRequest.UpLoadLogoutInfo", "\u89D2\u8272\u4FE1\u606F\u62A5\u9053");
      new PostRequest(NiuSuperURLControl.getInstance().getLogoutInfoUrl(), DeviceInfo.getUserAgent(), new ResponseCallback() {
        @Override
        public final void onFailure() {
        }

        @Override
        public final void onSuccess(JSONObject result) {
          StringBuilder message = new StringBuilder();
            message.append("Result: ");
            message.append(result.toString());
          LogUtil2.debug("NiuSuperRequest.UpLoadLogoutInfo", message.toString());
        }
      });
      // Login info is cleared right after the request is started, without waiting for its
      // callback.
      SdkConfig.clearLoginInfo();
    }
  }

  /**
   * Refreshes the voucher flags in SdkConfig from the check-voucher endpoint.
   */
  public static void requestVoucher() {
    new PostRequest(NiuSuperURLControl.getInstance().getSuperCheckVoucherUrl(), DeviceInfo.getUserAgent(), new ResponseCallback() {
      @Override
      public final void onFailure() {
        // Transport failure clears availability but leaves the enabled flag untouched.
        SdkConfig.getInstance().setVoucherAvailable(false);
      }

      @Override
      public final void onSuccess(JSONObject result) {
        StringBuilder message = new StringBuilder();
            message.append("Result: ");
            message.append(result.toString());
        LogUtil2.debug("NiuSuperRequest.RequestVourcher", message.toString());
        NiuSuperJSONResultEntity voucherResult = new NiuSuperJSONResultEntity(result);
        if(voucherResult.isSuccess()) {
          SdkConfig.getInstance().setVoucherAvailable(true);
        }
        else if(voucherResult.getResult() == 2) {
          SdkConfig.getInstance().setVoucherEnabled(false);
        }
        else {
          SdkConfig.getInstance().setVoucherAvailable(false);
          SdkConfig.getInstance().setVoucherEnabled(true);
        }
      }
    });
  }

  /**
   * MD5 of app id + account id + account name + user id + token + app key in that fixed order,
   * with any field isEmpty reports as empty contributing "". For example, app id 7 with all
   * account fields empty hashes "7" followed by the app key.
   */
  private static String buildPaySign() {
    return Codec.md5(String.format("%d%s%s%s%s%s", SdkConfig.getInstance().getAppId(), StringUtils.isEmpty(SdkConfig.getInstance().getAccountId()) ? "" : SdkConfig.getInstance().getAccountId(), StringUtils.isEmpty(SdkConfig.getInstance().getAccountName()) ? "" : SdkConfig.getInstance().getAccountName(), StringUtils.isEmpty(SdkConfig.getInstance().getUserId()) ? "" : SdkConfig.getInstance().getUserId(), StringUtils.isEmpty(SdkConfig.getInstance().getToken()) ? "" : SdkConfig.getInstance().getToken(), SdkConfig.getInstance().getAppKey()));
  }
}
