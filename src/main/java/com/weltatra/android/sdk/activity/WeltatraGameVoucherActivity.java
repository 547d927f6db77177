/*
 * Runs the in-app payment screen. A WebView is loaded by POSTing an encrypted parameter string to
 * a payment page, and the page drives payment through a JavaScript object registered as nsdk_obj.
 * Each JS callback stores price, rate and payType, then posts a message to handler; the handler's
 * listener calls the order request for that channel. Requests go through HttpRequest and report
 * back by posting further messages. A verified order is paid either through the Alipay PayTask on
 * a worker thread, or through the IpaynowPlugin after a pre-sign round trip, and every outcome
 * ends in startResultActivity plus an order broadcast to the game. payType, orderId,
 * needResultOnResume and the two static pending ids are the shared state that ties a request to
 * its later result.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.OrderInfo;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.data.TradeRecord;
import com.weltatra.android.sdk.login.PayOrderInfo;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.JsAlertClient;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.internal.PermissionHelper2;
import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.internal.StatsReporter;
import com.weltatra.android.sdk.internal.dialog.PayLoadingDialog;
import com.weltatra.android.sdk.ui.dialog.PayRedBagDialog;
import com.weltatra.android.sdk.jslocalobj.WeltatraGamePaymentInJavascriptLocalObj;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Implements ReceivePayResult so the IpaynowPlugin can hand its result to onIpaynowTransResult;
 * requestPreSignOrder registers this activity as the receiver before each plugin pay call.
 */
public class WeltatraGameVoucherActivity extends WeltatraGameBaseWebActivity implements
		ReceivePayResult {

	/**
	 * Log tag for the Log and SdkLogger calls; also returned by getLogTag.
	 */
	public static final String TAG = WeltatraGameVoucherActivity.class.getSimpleName();
	/**
	 * Read from the APPAAME_BACKSENDMESSAGE extra. Only the value "1" matters: it makes
	 * getLeftButtonMode return 13 when payType is not nnb_type and neither menu flag is set.
	 */
	public String backSendMessage = "0";
	/**
	 * nnb_charge and wx_charge store their first JS argument here and their second in rate. Both
	 * values go into every ua string, and into buildSignHash whenever payType is not game_type.
	 */
	public String price = "";
	public String rate = "";
	/**
	 * Set by the go_niu_pay callback; onRestart reloads the page once and clears it again.
	 */
	public boolean needRefreshOnRestart = false;// 用于从其他activity回来时是否需要重新刷新界面
	public String goodsId = "";
	public String cpOrderId = "";
	/**
	 * Every branch in this class compares this against "game_type" or "nnb_type". The JS callbacks
	 * overwrite it just before posting their request message, so the value at request time picks
	 * the URL, the sign layout and how the result is handled.
	 */
	public String payType = "";
	/**
	 * Chosen in readIntentExtras from payType; it stays empty when payType matched neither known
	 * value, and loadPaymentPage then posts to an empty base.
	 */
	public String payUrl = "";

	/**
	 * goodCount and goodPrice default to 1 when the extras are absent. Every parameter string
	 * formats goodPrice as payamount and goodCount as goodmultiple.
	 */
	public int goodCount = 1;
	public int goodPrice = 1;

	/**
	 * Set to the pre-sign order number when requestPreSignOrder gets a response. A resume then
	 * queries it through LOAD_PAY_RESULT, and queryPayResult empties it again on success.
	 */
	public String orderId = "";

	/**
	 * Replaced on every nd_pay or nnb_pay call; each dialog's click listener dismisses whatever
	 * instance this field holds at click time.
	 */
	public ConfirmDialog payDialog;

	public IpaynowPlugin ipaynowPlugin;

	/**
	 * Created in onCreate after initTitleBar, so it is null until onCreate finishes.
	 * showOrderLoading shows it, error paths dismiss it, and requestPreSignOrder hands it to the
	 * plugin as its custom loading view.
	 */
	public IpaynowLoading loadingDialog;

	/**
	 * Set just before the plugin pay call. onIpaynowTransResult clears it; if the plugin result
	 * has not arrived when the screen resumes, onResume consumes it and queries orderId once.
	 */
	public boolean needResultOnResume = false;

	/**
	 * One instance is reused for every order. preparePreSignMessage overwrites its fields, and
	 * requestPreSignOrder and the later pay step regenerate the message from those same fields.
	 */
	public PreSignMessageUtil preSignMessageUtil = new PreSignMessageUtil();

	/**
	 * Static, so these outlive any one activity instance. startAlipayPay sets pendingGameOrderId
	 * to cpOrderId before paying, and the SDK_PAY_FLAG branch broadcasts for it; pendingNnbOrderId
	 * is what the nnb_type branch passes to the status page.
	 */
	public static String pendingNnbOrderId = "";
	public static String pendingGameOrderId = "";

	/**
	 * Set by the goto_url callback; while true, handleBack sends no failure broadcast.
	 */
	public boolean paymentNavigated = false;

	/**
	 * Set by the cmb_wx_pay callback; handleBack then reports success instead of a failure
	 * broadcast.
	 */
	public Boolean cmbWxPaying = false;

	@Override
	public void onClick(final View v) {
		// While the red tip applies, the title bar's left and right views and view_null only open
		// PayRedBagDialog. super.onClick is skipped for every view in that case, so the base click
		// handling does not run at all.
		if (shouldShowRedTip()) {
			if (v.getId() == ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar") ||
					v.getId() == ActivityHelper.getIdResId("niuviewid_mRightView_view_titlebar") ||
					v.getId() == ActivityHelper.getIdResId("niuviewid_view_null")) {
				new PayRedBagDialog(this, null).show();
			}
		} else {
			// Base handling runs first; view_null then also goes through handleBack, so its
			// broadcast rules apply to that view too.
			super.onClick(v);

			if (v.getId() == ActivityHelper.getIdResId("niuviewid_view_null")) {
				handleBack();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same gate as onClick: with the red tip active, back only shows the dialog and the
		// activity stays open.
		if (shouldShowRedTip()) {
			new PayRedBagDialog(this, null).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void handleBack() {
		// The broadcast is decided before super.handleBack runs. cmbWxPaying wins: the success
		// result screen (type 9) and broadcast 30. Otherwise, if no goto_url navigation happened,
		// broadcast 31 for cpOrderId. After a navigation neither is sent.
		if (cmbWxPaying) {
			finishWithSuccess();
		} else if (!paymentNavigated) {
			sendOrderBroadcast(cpOrderId, 31);
		}
		super.handleBack();
	}

	public final boolean shouldShowRedTip() {
		// True only when the isShowPayRedTip preference is unset or empty and close_pay_show is
		// exactly "1"; a missing close_pay_show counts as "0".
		return SPUtils.getInstance().getString("isShowPayRedTip", "").isEmpty()
				&& SPUtils.getInstance().getString("close_pay_show", "0").equals("1");
	}

	/**
	 * The what codes for handler messages. START_REQUEST_QPAY_ORDER doubles as the request code
	 * onActivityResult matches. The listener below decides which codes act.
	 */
	static class MessageType {
		static final int SDK_PAY_FLAG = 1;
		static final int ACTION_SHOW_TOAST = 101;
		static final int ACTION_SHOW_WAITING = 102;
		static final int ACTION_HIDE_WAITING = 103;
		static final int ACTION_SHOW_PAGE_LOADING = 104;
		static final int WELTATRA_REQUEST_ALIPAY_ORDER = 108;
		static final int SDK_PAY_START = 109;
		static final int START_REVOUCHER = 133;
		static final int START_REFRESH_NNB = 134;
		static final int START_REQUEST_CMB_WX_ORDER = 135;
		static final int START_REQUEST_WXPAY_ORDER = 136;
		static final int START_REQUEST_QPAY_ORDER = 138;
		static final int LOAD_PAY_RESULT = 139;
		static final int START_REQUEST_PRESIGN_ORDER = 140;
		static final int START_REFRESH_ND = 141;
		static final int WEB_VIEW_LOAD_URL = 144;
	}

	/**
	 * Every message posted to handler reaches this listener, from the JS callbacks, the HTTP
	 * callbacks and the pay thread. Codes with no branch here, such as the toast and waiting ones,
	 * get no action from this listener.
	 */
	public ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.MessageListener() {
		@Override
		public void onMessage(Message msg) {
			// Order-request messages carry the operation in arg1 and a goods id in obj. The
			// paytype argument is always "" from here, so those requests never add a payType query
			// parameter.
			if (MessageType.WELTATRA_REQUEST_ALIPAY_ORDER == msg.what) {
				requestAlipayOrder(msg.arg1, (String) msg.obj, "", "");
			} else if (MessageType.START_REQUEST_WXPAY_ORDER == msg.what) {
				requestWxPayOrder(msg.arg1, (String) msg.obj, "", "");
			} else if (MessageType.START_REQUEST_QPAY_ORDER == msg.what) {
				requestGameOrder(msg.arg1, (String) msg.obj, "", "");
			} else if (MessageType.LOAD_PAY_RESULT == msg.what) {
				// Reads the orderId field when the message is handled, not when it was sent.
				queryPayResult(orderId);
			} else if (MessageType.START_REFRESH_NNB == msg.what) {
				// START_REFRESH_NNB selects the type 1 URL in requestOrderByType, and
				// START_REFRESH_ND below selects type 0.
				requestOrderByType(1);
			} else if (MessageType.START_REQUEST_PRESIGN_ORDER == msg.what) {
				requestPreSignOrder();
			} else if (MessageType.START_REFRESH_ND == msg.what) {
				requestOrderByType(0);
			} else if (MessageType.START_REQUEST_CMB_WX_ORDER == msg.what) {
				// 不做处理
			} else if (MessageType.START_REVOUCHER == msg.what) {
				// 不做处理
			} else if (MessageType.WEB_VIEW_LOAD_URL == msg.what) {
				// buildUaParams is evaluated when the message is handled, so the posted body
				// reflects price, rate and payType at that moment.
				getWebView().postUrl(
						(String) msg.obj,
						EncodingUtils.getBytes(buildUaParams(),
								"BASE64"));
			} else if (MessageType.SDK_PAY_START == msg.what) {
				// obj is the OrderInfo that requestAlipayOrder already checked against
				// signOrderInfo.
				startAlipayPay((OrderInfo) msg.obj);
			} else if (MessageType.SDK_PAY_FLAG == msg.what) {
				// Posted by the pay thread in startAlipayPay with the PayTask result map.
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				String status = map.get("resultStatus");
				// Only the status string "9000" counts as success. nnb_type reloads the status
				// page with result "1"; game_type opens the success screen and broadcasts 30. Any
				// other payType gets nothing.
				if ((status.equals("9000"))) {
					if (payType.equals("nnb_type")) {
						loadOrderStatusUrl(pendingNnbOrderId,
								"1", "");
					} else if (payType.equals("game_type")) {
						startResultActivity(1, "");
						sendOrderBroadcast(pendingGameOrderId, 30);
					}
				} else {
					// The failure text is memo-resultStatus-code. For example, memo m, status s
					// and no code give "m-s-null". startResultActivity trims that to "m-s", but
					// the nnb_type status page receives it untrimmed with result "2".
					if (payType.equals("nnb_type")) {
						loadOrderStatusUrl(
								pendingNnbOrderId,
								"2",
								map.get("memo") + "-"
										+ map.get("resultStatus") + "-"
										+ map.get("code"));
					} else if (payType.equals("game_type")) {
						startResultActivity(
								0,
								map.get("memo") + "-"
										+ map.get("resultStatus") + "-"
										+ map.get("code"));
						sendOrderBroadcast(pendingGameOrderId, 31);
					}
				}
			}

		}
	});
	/** The handler under the name the separate callback classes (VoucherMessageListener, AlipayPayThread, ...) use. */
	public final ProgressHandler progressHandler = handler;

	public final void startResultActivity(int type, String msg) {
		// Strips the "-null" that string concatenation leaves for absent parts: "m-s-null" becomes
		// "m-s". Only these two spellings are removed.
		msg = msg.replace("-null", "");
		msg = msg.replace("-Null", "");
		// Callers use type 1 for success, 0 for failure and 9 from finishWithSuccess. flag goes
		// along so the result screen keeps the same caller.
		Intent intent = new Intent(this, WeltatraGameVoucherResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("WELTATRA_TYPE", type);
		bundle.putString("APPAAME_BACKSENDMESSAGE", msg);
		bundle.putString("APPAAME_flag", flag);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing here removes the payment screen from the back stack. Callers that broadcast
		// afterwards still run, because finish does not stop the current method.
		finish();
	}

	public final void requestAlipayOrder(final int operation, String param_goodsid, String param_goodprice, String paytype) {
		// Shows the waiting message first; onFailure and onSuccess both hide it before anything
		// else.
		MessageSender.send(handler, MessageType.ACTION_SHOW_WAITING);
		String tempUrl = "";
		// game_type and nnb_type select different secure order URLs; any other payType leaves
		// tempUrl empty.
		if (payType.equals("game_type")) {
			tempUrl = UrlConfig.getInstance().getSecureOrderUrl();
		} else if (payType.equals("nnb_type")) {
			tempUrl = UrlConfig.getInstance().getNiuSecureOrderUrl();
		}

		String requestOrderUrl;
		// Query is ali_v=2, timestamp and app_id, plus payType only when the paytype argument is
		// non-empty.
		if (paytype != null && !paytype.equals("")) {
			requestOrderUrl = String.format("%s?ali_v=2&timestamp=%s&app_id=%d&payType=%s",
					tempUrl, createTimestamp(), SdkManager.getInstance().getAppId(), paytype);
		} else {
			requestOrderUrl = String.format("%s?ali_v=2&timestamp=%s&app_id=%d",
					tempUrl, createTimestamp(), SdkManager.getInstance().getAppId());
		}

		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Absent SdkManager values become "" instead of "null". md5 is buildSignHash for the
		// current payType. The user agent follows the usertype value directly with no separator,
		// e.g. usertype "2" and agent U give "usertype=2U".
		String tmp = String
				.format("payamount=%s&goodmultiple=%s&price=%s&rate=%s&goodsid=%s&cp_order_id=%s&app_id=%d&role_id=%s"
						+ "&role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s&nickname=%s&usertoken=%s"
						+ "&md5=%s&payexpanddata=%s&sdkver=%s&usertype=%s%s",
						goodPrice, goodCount, price, rate, goodsId, cpOrderId,
						SdkManager.getInstance().getAppId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleId()) ? "" : SdkManager.getInstance()
								.getRoleId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleName()) ? "" : SdkManager.getInstance()
								.getRoleName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? "" : SdkManager.getInstance()
								.getServerId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerName()) ? "" : SdkManager.getInstance()
								.getServerName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? "" : SdkManager.getInstance()
								.getUserId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserName()) ? "" : SdkManager.getInstance()
								.getUserName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? "" : SdkManager.getInstance()
								.getToken(), buildSignHash(),
						CommonUtils.isEmpty(SdkManager.getInstance().getPayExpandData()) ? "" : SdkManager.getInstance()
								.getPayExpandData(), SdkConfig.version,
						CommonUtils.isEmpty(SdkManager.getInstance().getUserType()) ? "" : SdkManager.getInstance()
								.getUserType(), DeviceInfo.getUserAgent());
		// The whole string is passed through Codec.encrypt and sent as the single form field ua.
		postParams.add(new BasicNameValuePair("ua", Codec.encrypt(tmp)));
		new HttpRequest(requestOrderUrl, postParams, DeviceInfo.getUserAgent(),
				new BaseRequest.Callback2() {
					@Override
					public void onFailure() {
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						MessageSender.send(
								handler,
								MessageType.ACTION_SHOW_TOAST,
								getString(ActivityHelper
										.getStringResId("niustring_hint_requestorderinfo_error")));
					}

					@Override
					public void onSuccess(JSONObject responseJson) {
						Log.e(TAG, "请求订单信息结果：" + responseJson);
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						OrderInfo orderInfo = new OrderInfo(responseJson);

						// In this response code "1" is the error case, shown through
						// getErrorMessage; any other code goes on to verification.
						if (!"1".equals(orderInfo.getCode())) {
							// A response without order data stops with the generic order error
							// toast.
							if (CommonUtils.isEmpty((Object) orderInfo.getOrderData())) {
								MessageSender.send(
										handler,
										MessageType.ACTION_SHOW_TOAST,
										getString(ActivityHelper
												.getStringResId("niustring_hint_requestorderinfo_error")));
								return;
							}

							// The response sign must equal signOrderInfo of the same response.
							// Only operation 1 goes on to SDK_PAY_START; other operations verify
							// but do nothing more. A mismatch shows the data error toast.
							if (orderInfo.getSign().equals(signOrderInfo(orderInfo))) {
								if (1 == operation) {
									MessageSender.send(handler,
											MessageType.SDK_PAY_START,
											orderInfo);
								}
							} else {
								// 订单验证出错
								MessageSender.send(
										handler,
										MessageType.ACTION_SHOW_TOAST,
										getString(ActivityHelper
												.getStringResId("niustring_hint_requestorderinfo_data_error")));
							}
						} else {
							MessageSender.send(handler,
									MessageType.ACTION_SHOW_TOAST,
									orderInfo.getErrorMessage());
						}
					}
				});
	}

	public final void startAlipayPay(final OrderInfo orderInfo) {
		try {
			// Read on the calling thread, so an exception from getOrderData lands in the catch
			// below.
			final String payInfo = orderInfo.getOrderData();
			// Recorded before the thread starts, so the SDK_PAY_FLAG branch broadcasts for the
			// order being paid, even if cpOrderId changes meanwhile.
			pendingGameOrderId = cpOrderId;
			// payV2 blocks until the pay flow returns, so it runs off the main thread; the result
			// map comes back to handler as SDK_PAY_FLAG. The surrounding try only covers building
			// and starting the thread, not what happens inside run.
			Thread payThread = new Thread() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(WeltatraGameVoucherActivity.this);
					Map<String, String> result = alipay.payV2(payInfo, true);

					Message msg = new Message();
					msg.what = MessageType.SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			payThread.start();
		} catch (Exception e) {
			MessageSender.send(handler,
					MessageType.ACTION_SHOW_TOAST,
					getString(ActivityHelper
							.getStringResId("niustring_alipay_hint_remote_call_failed")));
		}

	}

	/**
	 * 加载订单结果页面
	 */
	public final void loadOrderStatusUrl(String orderId, String result,
                                    String errormsg) {
		// Shows page loading, then loads the nnb merchant URL with orderid, result and errormsg
		// appended as given, using the base headers. SDK_PAY_FLAG sends result "1" after success
		// and "2" after failure.
		MessageSender.send(handler, MessageType.ACTION_SHOW_PAGE_LOADING);
		String url = String
				.format("%s?timestamp=%s&orderid=%s&result=%s&errormsg=%s",
						UrlConfig.getInstance().getNnbMerchantUrl(),
						createTimestamp(), orderId, result, errormsg);
		getWebView().loadUrl(url, getHeaders());
	}

	/**
	 * 计算订单信息的校验签名
	 */
	public final String signOrderInfo(OrderInfo info) {
		// Plain concatenation with no separators: appId 7, order data D, nonce N and key K hash
		// "7DNK". Field order must match whatever produced the response sign.
		return Codec.md5(String.valueOf(SdkManager.getInstance().getAppId())
				+ info.getOrderData() + info.getNonce() + SdkManager.getInstance().getAppKey());
	}

	public final void requestOrderByType(final int paytype) {
		String tempUrl = "";
		// 1 selects the nnb pay URL and 0 the nd pay URL; any other value leaves the URL empty.
		if (paytype == 1) {
			tempUrl = UrlConfig.getInstance().getNnbPayUrl();
		} else if (paytype == 0) {
			tempUrl = UrlConfig.getInstance().getNdPayUrl();
		}
		MessageSender.send(handler, MessageType.ACTION_SHOW_WAITING);
		final String requestOrderUrl = String
				.format("%s?timestamp=%s&app_id=%d", tempUrl, createTimestamp(),
						SdkManager.getInstance().getAppId());

		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Same parameter layout and encryption as requestAlipayOrder, posted as ua.
		String uaParam = String
				.format("payamount=%s&goodmultiple=%s&price=%s&rate=%s&goodsid=%s&cp_order_id=%s&app_id=%d&role_id=%s&"
						+ "role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s&nickname=%s&usertoken=%s&md5"
						+ "=%s&payexpanddata=%s&sdkver=%s&usertype=%s%s",
						goodPrice, goodCount, price, rate, goodsId, cpOrderId,
						SdkManager.getInstance().getAppId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleId()) ? "" : SdkManager.getInstance()
								.getRoleId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleName()) ? "" : SdkManager.getInstance()
								.getRoleName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? "" : SdkManager.getInstance()
								.getServerId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerName()) ? "" : SdkManager.getInstance()
								.getServerName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? "" : SdkManager.getInstance()
								.getUserId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserName()) ? "" : SdkManager.getInstance()
								.getUserName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? "" : SdkManager.getInstance()
								.getToken(), buildSignHash(),
						CommonUtils.isEmpty(SdkManager.getInstance().getPayExpandData()) ? "" : SdkManager.getInstance()
								.getPayExpandData(), SdkConfig.version,
						CommonUtils.isEmpty(SdkManager.getInstance().getUserType()) ? "" : SdkManager.getInstance()
								.getUserType(), DeviceInfo.getUserAgent());
		postParams.add(new BasicNameValuePair("ua", Codec.encrypt(uaParam)));
		new HttpRequest(requestOrderUrl, postParams, DeviceInfo.getUserAgent(),
				new BaseRequest.Callback2() {
					@Override
					public void onFailure() {
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						MessageSender.send(
								handler,
								MessageType.ACTION_SHOW_TOAST,
								getString(ActivityHelper
										.getStringResId("niustring_hint_requestorderinfo_error")));
					}

					@Override
					public void onSuccess(JSONObject responseJson) {
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						final OrderInfo orderInfo = new OrderInfo(responseJson);
						// Either condition alone counts as paid: code "0", or payStatus "1" with
						// any code.
						if ("0".equals(orderInfo.getCode())
								|| "1".equals(orderInfo.getPayStatus())) {
							startResultActivity(1, "");
							sendOrderBroadcast(cpOrderId, 30);
						} else {
							// Code "1" only shows the server message; no result screen and no
							// broadcast.
							if ("1".equals(orderInfo.getCode())) {
								MessageSender.send(
										handler,
										MessageType.ACTION_SHOW_TOAST,
										orderInfo.getErrorMessage());
							} else {
								// Other codes end the screen only when resultCode is 0 or
								// payStatus is "0". Otherwise only the waiting message is hidden
								// and the page stays as it was.
								if (orderInfo.getResultCode() == 0
										|| "0".equals(orderInfo.getPayStatus())) {
									startResultActivity(0, orderInfo.getMessage());
									sendOrderBroadcast(cpOrderId, 31);
								}
							}
						}
					}
				});

	}

	/**
	 * 向游戏方广播订单结果
	 */
	public final void sendOrderBroadcast(final String ordercode, int type) {
		// The action is the game package name plus the postfix in the two menu flows, and the flag
		// itself otherwise; e.g. flag "flag_menu" with package P gives
		// "P_GAMESDK_ACTION_MESSAGE_POSTFIX". 37 is always passed with the type. The shown callers
		// use 30 on success paths, 31 on failure or cancel, and 27 from onpaywapcomplete.
		Bundle bundle = new Bundle();
		bundle.putString("ordercode", ordercode);

		ActivityHelper.sendBroadcast(("flag_menu".equals(this.flag))
				|| ("flag_manual_menu".equals(this.flag)) ? WeltatraGame
				.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX") : this.flag, 37, type,
				this, bundle);
	}

	public final void requestGameOrder(final int operation, String param_goodsid,
                                  String param_goodprice, String paytype) {
		// Uses the plugin loading dialog instead of the waiting message, so every exit must
		// dismiss loadingDialog. On success this happens later, in preparePreSignMessage's error
		// paths or when requestPreSignOrder gets its response.
		showOrderLoading();
		String tempUrl = "";
		// Only game_type sets a pre-order URL here; nnb_type leaves tempUrl empty.
		if (payType.equals("game_type")) {
			tempUrl = UrlConfig.getInstance().getXzQpayPreOrderUrl();
		} else if (payType.equals("nnb_type")) {
		}

		String requestOrderUrl;
		if (paytype != null && !paytype.equals("")) {
			requestOrderUrl = String.format(
					"%s?timestamp=%s&app_id=%d&payType=%s", tempUrl,
					createTimestamp(), SdkManager.getInstance().getAppId(), paytype);
		} else {
			requestOrderUrl = String.format("%s?timestamp=%s&app_id=%d",
					tempUrl, createTimestamp(), SdkManager.getInstance().getAppId());
		}

		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String tmp = String
				.format("payamount=%s&goodmultiple=%s&price=%s&rate=%s&goodsid=%s&cp_order_id=%s&app_id=%d"
						+ "&role_id=%s&role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s&"
						+ "nickname=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&usertype=%s%s",
						goodPrice, goodCount, price, rate, goodsId, cpOrderId,
						SdkManager.getInstance().getAppId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleId()) ? "" : SdkManager.getInstance()
								.getRoleId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleName()) ? "" : SdkManager.getInstance()
								.getRoleName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? "" : SdkManager.getInstance()
								.getServerId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerName()) ? "" : SdkManager.getInstance()
								.getServerName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? "" : SdkManager.getInstance()
								.getUserId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserName()) ? "" : SdkManager.getInstance()
								.getUserName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? "" : SdkManager.getInstance()
								.getToken(), buildSignHash(),
						CommonUtils.isEmpty(SdkManager.getInstance().getPayExpandData()) ? "" : SdkManager.getInstance()
								.getPayExpandData(), SdkConfig.version,
						CommonUtils.isEmpty(SdkManager.getInstance().getUserType()) ? "" : SdkManager.getInstance()
								.getUserType(), DeviceInfo.getUserAgent());
		postParams.add(new BasicNameValuePair("ua", Codec.encrypt(tmp)));
		new HttpRequest(requestOrderUrl, postParams, DeviceInfo.getUserAgent(),
				new BaseRequest.Callback2() {
					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						MessageSender.send(
								handler,
								MessageType.ACTION_SHOW_TOAST,
								getString(ActivityHelper
										.getStringResId("niustring_hint_requestorderinfo_error")));
					}

					@Override
					public void onSuccess(JSONObject responseJson) {
						Log.e(TAG, "请求订单信息结果：" + responseJson);

						PayOrderInfo orderInfo = new PayOrderInfo(
								responseJson);

						// Errcode "0" hands the order to preparePreSignMessage with payChannelType
						// "25"; the loading dialog stays up until that chain finishes.
						if (orderInfo.getErrcode().equals("0")) {
							preparePreSignMessage(orderInfo, "25");
						} else {
							loadingDialog.dismiss();
							MessageSender.send(handler,
									MessageType.ACTION_SHOW_TOAST,
									orderInfo.getMessage());
						}
					}
				});
	}

	public final void queryPayResult(String orderCode) {
		// An empty order code never reaches the network: it hides waiting and shows the no-order
		// toast.
		if (CommonUtils.isEmpty((Object) orderCode)) {
			MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

			MessageSender
					.send(handler,
							MessageType.ACTION_SHOW_TOAST,
							getString(ActivityHelper
									.getStringResId("niustring_search_pay_result_noorderid")));
			return;
		}

		// 显示等待弹框
		MessageSender.send(handler, MessageType.ACTION_SHOW_WAITING,
				getString(ActivityHelper
						.getStringResId("niustring_search_pay_result")));

		// The only field sent is order_id, encrypted from "order_id=<code>&".
		String url = String.format("%s?timestamp=%s&app_id=%d", UrlConfig
				.getInstance().getOrdersUrl(), createTimestamp(), SdkManager
				.getInstance().getAppId());
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("order_id", Codec
				.encrypt("order_id=" + orderCode + "&")));

		new HttpRequest(url, list, DeviceInfo.getUserAgent(),
				new BaseRequest.Callback2() {
					@Override
					public void onFailure() {
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						MessageSender.send(
								handler,
								MessageType.ACTION_SHOW_TOAST,
								getString(ActivityHelper
										.getStringResId("niustring_hint_requestorderinfo_error")));
					}

					@Override
					public void onSuccess(JSONObject responseJson) {
						// Cleared on any response, so a second LOAD_PAY_RESULT finds it empty and
						// stops at the no-order toast.
						orderId = "";

						TradeRecord tradeRecord = new TradeRecord(
								responseJson);

						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);
						// Only game_type responses are acted on; for other payTypes the waiting
						// message is hidden and nothing else happens.
						if (payType.equals("game_type")) {
							// An empty code shows the server message and leaves the screen open.
							if (CommonUtils.isEmpty((Object) tradeRecord.getCode())) {
								MessageSender.send(handler,
										MessageType.ACTION_SHOW_TOAST,
										tradeRecord.getMessage());
								return;
							}

							// Code "0" with payStatus "1" is success (broadcast 30). Code "0" with
							// any other status is failure, with a hint appended to the message.
							// Any non-zero code is failure with the bare message.
							if (tradeRecord.getCode().equals("0")) {
								if (tradeRecord.getPayStatus().equals("1")) {
									startResultActivity(1, "");
									sendOrderBroadcast(cpOrderId, 30);
								} else {
									sendOrderBroadcast(cpOrderId, 31);
									startResultActivity(
											0,
											tradeRecord.getMessage()
													+ ActivityHelper
													.getString(ActivityHelper
															.getStringResId("niustring_search_pay_result_noresult_tip")));
								}
							} else {
								startResultActivity(0, tradeRecord.getMessage());
								sendOrderBroadcast(cpOrderId, 31);
							}
						}
					}
				});
	}

	public final void requestWxPayOrder(final int operation, String param_goodsid,
                                   String param_goodprice, String paytype) {
		// Checked before any loading is shown, so a missing app ends with a toast alone.
		if (PermissionHelper2.getInstance().isWeChatInstalled(this) == false) {
			MessageSender.send(
					handler,
					MessageType.ACTION_SHOW_TOAST,
					getString(ActivityHelper
							.getStringResId("niustring_wxpay_need_wxapp")));
			return;
		}

		showOrderLoading();

		String tempUrl = "";
		// game_type and nnb_type use different order URLs, and either way success continues
		// through preparePreSignMessage.
		if (payType.equals("game_type")) {
			tempUrl = UrlConfig.getInstance().getXzWxPreOrderUrl();
		} else if (payType.equals("nnb_type")) {
			tempUrl = UrlConfig.getInstance().getNiuWxOrderUrl();
		}

		String requestOrderUrl;
		if (paytype != null && !paytype.equals("")) {
			requestOrderUrl = String.format(
					"%s?timestamp=%s&app_id=%d&payType=%s", tempUrl,
					createTimestamp(), SdkManager.getInstance().getAppId(), paytype);
		} else {
			requestOrderUrl = String.format("%s?timestamp=%s&app_id=%d",
					tempUrl, createTimestamp(), SdkManager.getInstance().getAppId());
		}

		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String tmp = String
				.format("payamount=%s&goodmultiple=%s&price=%s&rate=%s&goodsid=%s&cp_order_id=%s&app_id=%d"
						+ "&role_id=%s&role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s"
						+ "&nickname=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&usertype=%s%s",
						goodPrice, goodCount, price, rate, goodsId, cpOrderId,
						SdkManager.getInstance().getAppId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleId()) ? "" : SdkManager.getInstance()
								.getRoleId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getRoleName()) ? "" : SdkManager.getInstance()
								.getRoleName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? "" : SdkManager.getInstance()
								.getServerId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getServerName()) ? "" : SdkManager.getInstance()
								.getServerName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? "" : SdkManager.getInstance()
								.getUserId(),
						CommonUtils.isEmpty(SdkManager.getInstance().getUserName()) ? "" : SdkManager.getInstance()
								.getUserName(),
						CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? "" : SdkManager.getInstance()
								.getToken(), buildSignHash(),
						CommonUtils.isEmpty(SdkManager.getInstance().getPayExpandData()) ? "" : SdkManager.getInstance()
								.getPayExpandData(), SdkConfig.version,
						CommonUtils.isEmpty(SdkManager.getInstance().getUserType()) ? "" : SdkManager.getInstance()
								.getUserType(), DeviceInfo.getUserAgent());
		postParams.add(new BasicNameValuePair("ua", Codec.encrypt(tmp)));
		new HttpRequest(requestOrderUrl, postParams, DeviceInfo.getUserAgent(),
				new BaseRequest.Callback2() {
					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);

						MessageSender.send(
								handler,
								MessageType.ACTION_SHOW_TOAST,
								getString(ActivityHelper
										.getStringResId("niustring_hint_requestorderinfo_error")));
					}

					@Override
					public void onSuccess(JSONObject responseJson) {
						PayOrderInfo orderInfo = new PayOrderInfo(
								responseJson);

						// Errcode "0" continues with payChannelType "13"; other codes dismiss the
						// loading dialog and show the server message.
						if (orderInfo.getErrcode().equals("0")) {
							preparePreSignMessage(orderInfo, "13");
						} else {
							loadingDialog.dismiss();
							MessageSender.send(handler,
									MessageType.ACTION_SHOW_TOAST,
									orderInfo.getMessage());
						}
					}
				});
	}

	public final String buildSignHash() {
		String signStr;
		// The two layouts differ. game_type hashes appId, roleId, serverId, userId, token and
		// appKey; otherwise it is appId, price, rate, userId, token and appKey. For example, appId
		// 12, price "6", rate "10", user u, token t and key k give md5 of "12610utk".
		if (payType.equals("game_type")) {
			signStr = String
					.format("%d%s%s%s%s%s", SdkManager.getInstance().getAppId(),
							CommonUtils.isEmpty(SdkManager.getInstance().getRoleId()) ? "" : SdkManager
									.getInstance().getRoleId(),
							CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? "" : SdkManager
									.getInstance().getServerId(),
							CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? "" : SdkManager
									.getInstance().getUserId(),
							CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? "" : SdkManager
									.getInstance().getToken(), SdkManager.getInstance().getAppKey());
		} else {
			signStr = String
					.format("%d%s%s%s%s%s", SdkManager.getInstance().getAppId(), price,
							rate,
							CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? "" : SdkManager
									.getInstance().getUserId(),
							CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? "" : SdkManager
									.getInstance().getToken(), SdkManager.getInstance().getAppKey());
		}
		return Codec.md5(signStr);
	}

	public static long getCurrentSeconds() {
		// Whole seconds since the epoch; the JS callbacks compare it with SdkManager's lastPayTime
		// for their 3-second throttle.
		long time = System.currentTimeMillis() / 1000L;// 秒
		return time;
	}

	public final void readIntentExtras() {
		// Resetting lastPayTime to 0 lets the first pay tap through the throttle, since current
		// seconds minus 0 is far above 3.
		SdkManager.getInstance().setLastPayTime(0L);
		Intent intent = getIntent();

		if (CommonUtils.isNotNull(intent)) {

			// Each field keeps its default unless the matching extra is present.
			if (intent.hasExtra("goodsid")) {
				goodsId = intent.getStringExtra("goodsid");
			}

			if (intent.hasExtra("cp_order_id")) {
				cpOrderId = intent.getStringExtra("cp_order_id");
			}

			if (intent.hasExtra("WELTATRA_TYPE")) {
				payType = intent.getStringExtra("WELTATRA_TYPE");
			}

			if (intent.hasExtra("APPAAME_BACKSENDMESSAGE")) {
				backSendMessage = intent
						.getStringExtra("APPAAME_BACKSENDMESSAGE");
			}

			if (intent.hasExtra("GOOD_PRICE")) {
				// The extra is read as a String and parsed; a missing or non-numeric string makes
				// parseInt throw NumberFormatException out of onCreate. GOOD_COUNT below follows
				// the same rule.
				goodPrice = Integer.parseInt(intent
						.getStringExtra("GOOD_PRICE"));
			}

			if (intent.hasExtra("GOOD_COUNT")) {
				goodCount = Integer.parseInt(intent
						.getStringExtra("GOOD_COUNT"));
			}
			// Reads the same key again through the Bundle, so it assigns the same value the
			// getStringExtra step already set.
			Bundle bundle = intent.getExtras();
			if (CommonUtils.isNotNull(bundle)) {
				if (bundle.containsKey("APPAAME_BACKSENDMESSAGE")) {
					backSendMessage = bundle
							.getString("APPAAME_BACKSENDMESSAGE");
				}
			}

			// Done last, because payType from the extras decides the page URL; an unknown payType
			// leaves payUrl empty.
			if (payType.equals("game_type")) {
				payUrl = UrlConfig.getInstance().getPayUrl();
			} else if (payType.equals("nnb_type")) {
				payUrl = UrlConfig.getInstance().getNiuPayUrl();
			}

		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		WebSettings settings = getWebView().getSettings();
		// 支持js
		settings.setJavaScriptEnabled(true);
		// 启用DOM存储
		settings.setDomStorageEnabled(true);
		// The client and chrome client are set before any load; the chrome client also copies each
		// page title into the title bar.
		getWebView().setWebViewClient(createWebViewClient());
		getWebView().setWebChromeClient(new JsAlertClient(this) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitleText(title);
				super.onReceivedTitle(view, title);
			}
		});

		// The page calls these methods through the nsdk_obj name. Most of them only set fields and
		// post to handler, so order requests and page loads run from the handler.
		getWebView().addJavascriptInterface(
				new WeltatraGamePaymentInJavascriptLocalObj(
						new WeltatraGamePaymentInJavascriptLocalObj.WeltaTraPaymentInJavascriptCallback() {
							@Override
							public void goupdateaccount() {
								// Updates the account and finishes without any order broadcast.
								AccountHelper.updateAccount(
										WeltatraGameVoucherActivity.this, flag,
										WeltatraGame.getPackageName());
								finish();
							}

							@Override
							public void revoucher() {
								MessageSender
										.send(handler,
												MessageType.START_REVOUCHER);
							}

							@Override
							public void goto_game() {
								SdkLogger.error("回到游戏...",
										WeltatraGameVoucherActivity.this.flag);
								// Leaves through closeAndNotify from the base class, again without
								// an order broadcast here.
								closeAndNotify();
							}

							@Override
							public void closeweb() {
								// closeweb and sm_pay_suc both treat the page closing as a
								// completed payment: success screen plus broadcast 30.
								finishWithSuccess();
							}

							@Override
							public void nnb_charge(String param_goodsid,
									String param_goodprice) {
								// Throttle: taps less than 3 seconds after the last accepted one
								// only show a toast. With the last accepted tap at 100 s, a tap at
								// 102 s gives 2 and is refused, while 103 s gives 3 and passes and
								// becomes the new lastPayTime.
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								// The first argument goes to price and the second to rate, and the
								// order message carries an empty goods id; buildSignHash later
								// uses both values because payType is nnb_type.
								price = param_goodsid;
								rate = param_goodprice;
								payType = "nnb_type";
								MessageSender.send(handler,
										MessageType.WELTATRA_REQUEST_ALIPAY_ORDER, 1, "");
							}

							@Override
							public void nd_pay(final String param_goodsid,
									final String param_goodprice) {
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								// The dialog text is formatted with the price argument. The cannel
								// button posts START_REFRESH_ND and dismisses; the sure button
								// only dismisses.
								payType = "game_type";

								payDialog = new ConfirmDialog(
										WeltatraGameVoucherActivity.this,
										String.format(ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_pay_goto_pay_nd"),
														param_goodprice)),
										ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_pay_goto_pay_nnb_no")),
										ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_pay_goto_pay_nnb_sure")),
										new ConfirmDialog.ConfirmClickListener() {
											@Override
											public void onClick(View v) {
												int id = v.getId();
												if (ActivityHelper
														.getIdResId("niuviewid_dialog_btn_cannel") == id) {
													MessageSender
															.send(handler,
																	MessageType.START_REFRESH_ND,
																	1,
																	param_goodprice);
													payDialog.dismiss();
												}
												if (ActivityHelper
														.getIdResId("niuviewid_dialog_btn_sure") == id) {
													payDialog.dismiss();
												}
											}
										});
								payDialog.show();
							}

							@Override
							public void nnb_pay(final String param_goodsid,
									final String param_goodprice) {
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								// Same dialog as nd_pay, but with the nnb text; its cannel button
								// posts START_REFRESH_NNB.
								payType = "game_type";
								payDialog = new ConfirmDialog(
										WeltatraGameVoucherActivity.this,
										String.format(ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_pay_goto_pay_nnb"),
														param_goodprice)),
										ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_pay_goto_pay_nnb_no")),
										ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_pay_goto_pay_nnb_sure")),
										new ConfirmDialog.ConfirmClickListener() {
											@Override
											public void onClick(View v) {
												int id = v.getId();
												if (ActivityHelper
														.getIdResId("niuviewid_dialog_btn_cannel") == id) {
													MessageSender
															.send(handler,
																	MessageType.START_REFRESH_NNB,
																	1,
																	param_goodprice);
													payDialog.dismiss();
												}
												if (ActivityHelper
														.getIdResId("niuviewid_dialog_btn_sure") == id) {
													payDialog.dismiss();
												}
											}
										});
								payDialog.show();
							}

							@Override
							public void goto_url(String url) {
								// The page-given path is joined to the api URL with "/", e.g. api
								// A and path "x" give "A/x?timestamp=…&app_id=…".
								String theUrl = String
										.format("%s/%s?timestamp=%s&app_id=%d",
												UrlConfig.getInstance()
														.getApiUrl(), url,
												createTimestamp(), SdkManager
														.getInstance().getAppId());
								// Set before posting, so leaving through back after this no longer
								// sends the failure broadcast.
								paymentNavigated = true;
								MessageSender.send(handler,
										MessageType.WEB_VIEW_LOAD_URL, theUrl);
							}

							@Override
							public void wx_charge(String param_goodid,
									String param_goodprice) {
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								// Same field mapping as nnb_charge, but routed to the WX order
								// request under nnb_type.
								price = param_goodid;
								rate = param_goodprice;
								payType = "nnb_type";
								MessageSender.send(handler,
										MessageType.START_REQUEST_WXPAY_ORDER,
										1, "");
							}

							@Override
							public void qq_pay(String paramGoodsid) {
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								SdkLogger.error("param_goodsid from qq_pay",
										"" + paramGoodsid);
								// game_type with the QPAY message, which reaches requestGameOrder
								// and the plugin pre-sign flow.
								payType = "game_type";
								MessageSender
										.send(handler,
												MessageType.START_REQUEST_QPAY_ORDER,
												1, paramGoodsid);
							}

							@Override
							public void wx_pay(String paramGoodsid) {
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								SdkLogger.error("param_goodsid",
										"" + paramGoodsid);
								// game_type with the WXPAY message; the goods id travels in obj
								// but the request builds its body from fields.
								payType = "game_type";
								MessageSender
										.send(handler,
												MessageType.START_REQUEST_WXPAY_ORDER,
												1, paramGoodsid);
							}

							@Override
							public void sm_pay_suc() {
								finishWithSuccess();
							}

							@Override
							public void go_niu_pay() {
								// The flag makes onRestart reload the payment page when the user
								// comes back from the payment center.
								needRefreshOnRestart = true;
								ActivityHelper
										.enterPaymentCenter(WeltatraGameVoucherActivity.this);
							}

							@Override
							public void cmb_wx_pay() {
								// Only records the state; handleBack reads it and reports success
								// on the way out.
								cmbWxPaying = true;
							}

							@Override
							public void onpay(String param_paygoodsid) {
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								SdkLogger.error("param_goodsid",
										"" + param_paygoodsid);
								// game_type through the Alipay order request with operation 1, so
								// a verified order goes straight to payment.
								payType = "game_type";
								MessageSender
										.send(handler,
												MessageType.WELTATRA_REQUEST_ALIPAY_ORDER,
												1, param_paygoodsid);
							}

							@Override
							public void onpaywapcomplete(String status) {
								// This callback shares the 3-second throttle, so a completion
								// reported within 3 seconds of an accepted pay tap is dropped with
								// the toast.
								if (getCurrentSeconds()
										- SdkManager.getInstance().getLastPayTime() < 3L) {
									MessageSender
											.send(handler,
													MessageType.ACTION_SHOW_TOAST,
													ActivityHelper
															.getString(ActivityHelper
																	.getStringResId("niustring_hint_click_to_more")));
									return;
								}
								SdkManager.getInstance().setLastPayTime(
										getCurrentSeconds());

								// The status string from the page is sent as the ordercode, with
								// type 27.
								sendOrderBroadcast(status, 27);
							}
						}), "nsdk_obj");

		getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		// Without a network the page is never loaded, and nothing in this class retries it later.
		if (NetworkUtil.isNetworkAvailable(this) == false) {
			ActivityHelper.showToast(ActivityHelper
					.getStringResId("niustring_hint_has_not_network"));
			return;
		}

		loadPaymentPage();
	}

	@Override
	public WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				SdkLogger.debug(TAG, "onPageFinished:" + url);
				super.onPageFinished(view, url);
				// Each finished page hides the waiting message, including the one that
				// ACTION_SHOW_PAGE_LOADING started.
				MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				SdkLogger.debug(TAG, "onPageStarted:" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
				SdkLogger.debug(TAG, String.format(
						"onReceivedError:errorCode=%d, description=%s,"
								+ " failingUrl=%s", errorCode, description,
						failingUrl));
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links ending in .apk go to an external viewer instead of loading in the WebView.
				if (url.endsWith(".apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("tel:")) {
					// tel: links are consumed and do nothing.
					return true;
				} else if (url.startsWith("mqqwpa:")) {
					// App schemes check for the installed package first, then open externally or
					// show a toast. Either way true is returned, so the WebView never tries to
					// load the scheme itself.
					boolean isinstall = PermissionHelper2.getInstance()
							.isAppInstalled(WeltatraGameVoucherActivity.this,
									"com.tencent.mobileqq");
					if (isinstall) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} else {
						ActivityHelper
								.showToast("请先下载并安装QQ客户端");
					}

					return true;
				} else if (url.contains(UrlConfig.getInstance().getUserUrl())
						|| url.contains(UrlConfig.getInstance().getApiUrl())) {
					getWebView().loadUrl(url, getHeaders());
					return true;
				} else if (url.startsWith("weixin:")) {
					if (PermissionHelper2.getInstance().isWeChatInstalled(WeltatraGameVoucherActivity.this)) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url)));
					} else {
						ActivityHelper.showToast("请先下载并安装微信客户端");

					}

					return true;
				} else if (url.startsWith("alipays:")) {
					boolean isinstall = PermissionHelper2.getInstance()
							.isAppInstalled(WeltatraGameVoucherActivity.this,
									"com.eg.android.AlipayGphone");
					if (isinstall) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} else {
						ActivityHelper
								.showToast("若要使用支付宝客户端进行支付\n请先下载并安装支付宝客户端");
					}

					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
	}

	public final void showOrderLoading() {
		// Depends on loadingDialog, which exists only after onCreate.
		loadingDialog.setLoadingMsg("正在生成订单");
		loadingDialog.show();
	}

	public final String createTimestamp() {
		return CommonUtils.getTimestamp();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Reloads once per go_niu_pay, then clears the flag so later restarts do not reload.
		if (needRefreshOnRestart) {
			reloadPaymentPage();
			needRefreshOnRestart = false;
		}
	}

	@Override
	public int getLeftButtonMode() {
		// nnb_type always gives 12. Otherwise a menu flag gives 11; e.g. game_type with flag
		// "flag_manual_menu" gives 11. If neither applies, backSendMessage "1" gives 13 and
		// anything else gives 12.
		if (payType.equals("nnb_type")) {
			return 12;
		} else {
			if ("flag_menu".equals(this.flag)
					|| ("flag_manual_menu".equals(this.flag))) {
				return 11;
			} else {
				if ("1".equals(backSendMessage)) {
					return 13;
				} else {
					return 12;
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 138 is matched, and it only logs the result code and orderId. super is
		// never called from here.
		switch (requestCode) {
		case MessageType.START_REQUEST_QPAY_ORDER: {
			SdkLogger.error("QQ支付结果", resultCode + "==" + orderId);

			break;
		}
		}
	}

	/**
	 * 平台支付完成，通知游戏方
	 */
	public final void finishWithSuccess() {
		// Type 9 carries the success text. The broadcast 30 for cpOrderId still runs after
		// startResultActivity has called finish.
		startResultActivity(9,
				ActivityHelper.getString(ActivityHelper.getStringResId("niustring_sm_pay_suc")));
		sendOrderBroadcast(cpOrderId, 30);
	}

	/**
	 * The "ua=" prefix stays outside the encryption, so the posted body is a single form field.
	 * The field layout is the same one the order requests use.
	 */
	public final String buildUaParams() {
		return String
				.format("ua=%s",
						Codec.encrypt(String
								.format("payamount=%s&goodmultiple=%s&price=%s&rate=%s&goodsid=%s&cp_order_id=%s&app_id=%d"
										+ "&role_id=%s&role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s"
										+ "&nickname=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&usertype=%s%s",
										goodPrice, goodCount, price, rate,
										goodsId, cpOrderId, SdkManager.getInstance()
												.getAppId(),
										CommonUtils
												.isEmpty(SdkManager.getInstance().getRoleId()) ? ""
												: SdkManager.getInstance().getRoleId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getRoleName()) ? ""
												: SdkManager.getInstance().getRoleName(),
										CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? ""
												: SdkManager.getInstance().getServerId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getServerName()) ? ""
												: SdkManager.getInstance().getServerName(),
										CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? ""
												: SdkManager.getInstance().getUserId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getUserName()) ? ""
												: SdkManager.getInstance().getUserName(),
										CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? ""
												: SdkManager.getInstance().getToken(),
										buildSignHash(), CommonUtils
												.isEmpty(SdkManager.getInstance().getPayExpandData()) ? ""
												: SdkManager.getInstance().getPayExpandData(),
										SdkConfig.version, CommonUtils
												.isEmpty(SdkManager.getInstance().getUserType()) ? ""
												: SdkManager.getInstance().getUserType(),
										DeviceInfo.getUserAgent())));
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent before destroy, then the base teardown runs
		// last.
		if (getWebView() != null) {
			ViewGroup parent = (ViewGroup) getWebView().getParent();
			if (parent != null) {
				parent.removeView(getWebView());
			}

			getWebView().removeAllViews();
			getWebView().destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntentExtras must run before initTitleBar, because initTitleBar ends in
		// loadPaymentPage, which needs payUrl, goodsId and cpOrderId.
		setContentView(ActivityHelper
				.getLayoutResId("niulayout_act_payment"));
		ipaynowPlugin = IpaynowPlugin.getInstance().init(this);
		ipaynowPlugin.unCkeckEnvironment(); // 关闭环境检测
		readIntentExtras();
		initTitleBar();
		// Created after initTitleBar; it wraps the plugin's default loading view, so the plugin
		// must already be initialised above.
		loadingDialog = new PayLoadingDialog(
				ipaynowPlugin.getDefaultLoading());
		findView(View.class,
				ActivityHelper.getIdResId("niuviewid_view_null"))
				.setOnClickListener(this);
	}

	@Override
	public void onIpaynowTransResult(ResponseParams responseParams) {
		// Cleared first, so the next onResume does not also query the order.
		needResultOnResume = false;
		String respCode = responseParams.respCode;
		String errorCode = responseParams.errorCode;
		String respMsg = responseParams.respMsg;
		String result;
		// respCode "00" is success, "02" gets a fixed cancel text, and anything else becomes
		// errorCode-respMsg. Here the broadcast is sent before the result screen opens.
		if (respCode.equals("00")) {
			sendOrderBroadcast(cpOrderId, 30);
			startResultActivity(1, "");
		} else {
			if (respCode.equals("02")) {
				sendOrderBroadcast(cpOrderId, 31);

				result = "交易状态:用户取消";

			} else {
				sendOrderBroadcast(cpOrderId, 31);

				result = errorCode + "-" + respMsg;
			}
			startResultActivity(0, result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers returning from the plugin without a result callback: the order is queried once
		// through the handler, then the flag is cleared.
		if (needResultOnResume) {
			MessageSender.send(handler, MessageType.LOAD_PAY_RESULT);
			needResultOnResume = false;
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 is consumed here and not passed on; every other code goes to the base
        // handling.
        switch (requestCode) {
            case 101:
                int result = grantResults[0];
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

	public final void preparePreSignMessage(PayOrderInfo xzPayOrderInfo, String payChannelType) {
		// 按顺序检查订单字段，第一个缺失的字段用于提示
		String missingField = null;
		// Fields are checked in a fixed order, and only the first missing one is named. For
		// example, with appId present and mhtOrderNo empty, the toast ends in ":mhtOrderNo" even
		// if later fields are empty too.
		if (CommonUtils.isEmpty(xzPayOrderInfo.getAppId()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getAppId())) {
			missingField = ":xzappid";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtOrderNo()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtOrderNo())) {
			missingField = ":mhtOrderNo";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtOrderName()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtOrderName())) {
			missingField = ":mhtOrderName";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtOrderType()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtOrderType())) {
			missingField = ":mhtOrderType";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtCurrencyType()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtCurrencyType())) {
			missingField = ":mhtCurrencyType";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtOrderDetail()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtOrderDetail())) {
			missingField = ":mhtOrderDetail";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtOrderAmt()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtOrderAmt())) {
			missingField = ":mhtOrderAmt";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getNotifyUrl()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getNotifyUrl())) {
			missingField = ":notifyUrl";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtCharset()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtCharset())) {
			missingField = ":mhtCharset";
		} else if (CommonUtils.isEmpty(xzPayOrderInfo.getMhtSignType()) || CommonUtils.isEmpty((Object) xzPayOrderInfo.getMhtSignType())) {
			missingField = ":mhtSignType";
		}

		if (missingField != null) {
			loadingDialog.dismiss();
			MessageSender.send(handler,
					MessageType.ACTION_SHOW_TOAST,
					getString(ActivityHelper
							.getStringResId("niustring_hint_requestorderinfo_data_error"))
							+ missingField);
			return;
		}

		// Only game_type builds the pre-sign message; nnb_type only dismisses the loading dialog.
		if (payType.equals("game_type")) {
			preSignMessageUtil.appId = xzPayOrderInfo.getAppId();
			preSignMessageUtil.mhtOrderNo = xzPayOrderInfo.getMhtOrderNo();
			preSignMessageUtil.mhtOrderName = xzPayOrderInfo.getMhtOrderName();
			preSignMessageUtil.mhtOrderAmt = xzPayOrderInfo.getMhtOrderAmt();
			preSignMessageUtil.mhtOrderDetail = xzPayOrderInfo.getMhtOrderDetail();
			// Defaults to the current time as 14 digits in yyyyMMddHHmmss; a non-empty start time
			// from the server replaces it.
			preSignMessageUtil.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			if (CommonUtils.isNotEmpty((Object) xzPayOrderInfo.getMhtOrderStartTime()))
				preSignMessageUtil.mhtOrderStartTime = xzPayOrderInfo.getMhtOrderStartTime();
			preSignMessageUtil.notifyUrl = xzPayOrderInfo.getNotifyUrl();
			preSignMessageUtil.mhtOrderType = xzPayOrderInfo.getMhtOrderType();
			preSignMessageUtil.mhtCurrencyType = xzPayOrderInfo.getMhtCurrencyType();
			// Timeout is fixed at "3600" for every order.
			preSignMessageUtil.mhtOrderTimeOut = "3600";
			preSignMessageUtil.mhtCharset = xzPayOrderInfo.getMhtCharset();
			preSignMessageUtil.payChannelType = payChannelType;
			preSignMessageUtil.consumerId = SdkManager.getInstance().getUserId();
			// Requires getUserInfo to be non-null when this runs.
			preSignMessageUtil.consumerName = SdkManager.getInstance().getUserInfo().getUserName();
			preSignMessageUtil.mhtLimitPay = null;

			// Generated here only to check that it is non-empty; requestPreSignOrder regenerates
			// it from the same fields.
			String mhtSignMs = preSignMessageUtil.generatePreSignMessage();
			if (CommonUtils.isNotNull((Object) mhtSignMs) && CommonUtils.isNotEmpty((Object) mhtSignMs)) {
				MessageSender.send(handler, MessageType.START_REQUEST_PRESIGN_ORDER);
			} else {
				loadingDialog.dismiss();
				MessageSender.send(handler,
						MessageType.ACTION_SHOW_TOAST,
						getString(ActivityHelper
								.getStringResId("niustring_hint_requestorderinfo_data_error"))
								+ ":SignMessage=" + mhtSignMs);
			}
		} else if (payType.equals("nnb_type")) {
			loadingDialog.dismiss();
		}
	}

	public final void loadPaymentPage() {
		// Shows page loading; onPageFinished hides the waiting message once the page is done.
		MessageSender.send(handler, MessageType.ACTION_SHOW_PAGE_LOADING);
		if (!SdkManager.getInstance().hasBoundPhone()) {
			ActivityHelper.maskPhone(SdkManager.getInstance().getPhone());
		}

		// v=3 and goodid ride on the URL. The encrypted body orders its fields differently from
		// buildUaParams: area_server_id comes first, and goodsid and cp_order_id follow the user
		// agent.
		String loadUrl = String.format("%s?v=%s&timestamp=%s&app_id=%d&goodid=%s", payUrl, "3",
				createTimestamp(), SdkManager.getInstance().getAppId(), goodsId);
		String uaParam = String
				.format("ua=%s",
						Codec.encrypt(String
								.format("payamount=%s&goodmultiple=%s&price=%s&rate=%s&app_id=%d&area_server_id=%s&role_name=%s"
										+ "&role_id=%s&area_server_name=%s&user_id=%s&nickname=%s&usertoken=%s&md5=%s"
										+ "&payexpanddata=%s&sdkver=%s&usertype=%s%s&goodsid=%s&cp_order_id=%s",
										goodPrice,
										goodCount,
										price,
										rate,
										SdkManager.getInstance().getAppId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getServerId()) ? ""
												: SdkManager.getInstance().getServerId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getRoleName()) ? ""
												: SdkManager.getInstance().getRoleName(),
										CommonUtils.isEmpty(SdkManager.getInstance().getRoleId()) ? ""
												: SdkManager.getInstance().getRoleId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getServerName()) ? ""
												: SdkManager.getInstance().getServerName(),
										CommonUtils.isEmpty(SdkManager.getInstance().getUserId()) ? ""
												: SdkManager.getInstance().getUserId(),
										CommonUtils.isEmpty(SdkManager.getInstance().getUserName()) ? ""
												: SdkManager.getInstance().getUserName(),
										CommonUtils.isEmpty(SdkManager.getInstance().getToken()) ? ""
												: SdkManager.getInstance().getToken(),
										buildSignHash(),
										CommonUtils.isEmpty(SdkManager.getInstance().getPayExpandData()) ? ""
												: SdkManager.getInstance().getPayExpandData(),
										SdkConfig.version,
										CommonUtils.isEmpty(SdkManager.getInstance().getUserType()) ? ""
												: SdkManager.getInstance().getUserType(),
										DeviceInfo.getUserAgent(), goodsId, cpOrderId)));
		// Loaded by POST, so the page gets the ua field in its body instead of in the query.
		getWebView().postUrl(loadUrl,
				EncodingUtils.getBytes(uaParam, "BASE64"));
	}

	/**
	 * The hook onRestart uses; unlike loadPaymentPage it is not final.
	 */
	public void reloadPaymentPage() {
		loadPaymentPage();
	}

	public final void requestPreSignOrder() {
		String requestOrderUrl = String
				.format("%s?timestamp=%s&app_id=%d", UrlConfig
								.getInstance().getXzWxSignUrl(),
						createTimestamp(), SdkManager.getInstance().getAppId());

		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// The message comes from the fields preparePreSignMessage just set; "&" is appended before
		// encryption and the result is sent as xzpresign.
		String tmp = preSignMessageUtil.generatePreSignMessage();
		postParams.add(new BasicNameValuePair("xzpresign", Codec
				.encrypt(tmp + "&")));

		new HttpRequest(requestOrderUrl, postParams, DeviceInfo.getUserAgent(),
				new BaseRequest.Callback2() {
					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						MessageSender.send(handler, MessageType.ACTION_HIDE_WAITING);
						MessageSender.send(
								handler,
								MessageType.ACTION_SHOW_TOAST,
								getString(ActivityHelper
										.getStringResId("niustring_hint_requestorderinfo_error")));
					}

					@Override
					public void onSuccess(JSONObject responseJson) {
						// Set before success is checked, so a failed response still leaves orderId
						// pointing at this order.
						orderId = preSignMessageUtil.mhtOrderNo;
						final TradeRecord tradeRecord = new TradeRecord(responseJson);

						loadingDialog.dismiss();

						if(tradeRecord.isSuccess()) {
							// Set before the pay call, so onResume can query the order if the
							// plugin never reports back.
							needResultOnResume = true;
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// The pay string is the regenerated pre-sign message, then
									// "&", then the server's pay sign.
									String resturnrl = preSignMessageUtil.generatePreSignMessage() + "&" + tradeRecord.getPaySign();
									// A non-empty mhtReserved found in the string is replaced by
									// its URLEncoder form, e.g. "a b" becomes "a+b"; all
									// occurrences are replaced.
									if (((CommonUtils.isNotEmpty((Object) preSignMessageUtil.mhtReserved)) && resturnrl.contains(preSignMessageUtil.mhtReserved))) {
										resturnrl = resturnrl.replace(preSignMessageUtil.mhtReserved, URLEncoder.encode(preSignMessageUtil.mhtReserved));
									}
									// Runs on the main looper; the plugin shows loadingDialog and
									// reports to onIpaynowTransResult.
									ipaynowPlugin
											.setCustomLoading(loadingDialog)
											.setCallResultReceiver(WeltatraGameVoucherActivity.this)
											.pay(resturnrl);
								}
							});
						} else {
							MessageSender.send(handler, MessageType.ACTION_SHOW_TOAST, tradeRecord.getMessage());
						}
					}
				});
	}

	// ---- the members the separate callback classes name (PaymentJsCallback, VoucherMessageListener,
	// OrderInfoCallback, PreSignCallback, QueryResultCallback, SearchPayResultCallback, $8, $9,
	// VoucherWebViewClient, AlipayPayThread): each hands on to the member above that does the job ----

	/** The confirm dialog PaymentJsCallback shows (this activity's own is payDialog). */
	public ConfirmDialog confirmDialog;

	public static String getLogTag() {
		return TAG;
	}

	/**
	 * Null until onCreate has created the dialog.
	 */
	public static IpaynowLoading getLoadingDialog(WeltatraGameVoucherActivity a) {
		return a.loadingDialog;
	}

	public static PreSignMessageUtil getPreSignMessageUtil(WeltatraGameVoucherActivity a) {
		return a.preSignMessageUtil;
	}

	public static IpaynowPlugin getIpaynowPlugin(WeltatraGameVoucherActivity a) {
		return a.ipaynowPlugin;
	}

	public static void launchPreparePreSign(WeltatraGameVoucherActivity a, PayOrderInfo info, String payChannelType) {
		a.preparePreSignMessage(info, payChannelType);
	}

	public static void showPayResult(WeltatraGameVoucherActivity a, int type, String msg) {
		a.startResultActivity(type, msg);
	}

	public static void launchOrderBroadcast(WeltatraGameVoucherActivity a, String ordercode, int type) {
		a.sendOrderBroadcast(ordercode, type);
	}

	public static String getPayType(WeltatraGameVoucherActivity a) {
		return a.payType;
	}

	/**
	 * Changes which URLs and sign layout the next request uses, just as the JS callbacks do.
	 */
	public static void setPayType(WeltatraGameVoucherActivity a, String payType) {
		a.payType = payType;
	}

	public static void setRate(WeltatraGameVoucherActivity a, String rate) {
		a.rate = rate;
	}

	public static String getOrderId(WeltatraGameVoucherActivity a) {
		return a.orderId;
	}

	public static void setOrderId(WeltatraGameVoucherActivity a, String orderId) {
		a.orderId = orderId;
	}

	public static void setPrice(WeltatraGameVoucherActivity a, String price) {
		a.price = price;
	}

	/** The charge a coin top-up names (nnb_charge / wx_charge put it in rate). */
	public static String getCharge(WeltatraGameVoucherActivity a) {
		return a.rate;
	}

	public static void launchAlipayOrder(WeltatraGameVoucherActivity a, int operation, String goodsid, String goodprice, String paytype) {
		a.requestAlipayOrder(operation, goodsid, goodprice, paytype);
	}

	public static void fetchGameOrder(WeltatraGameVoucherActivity a, int operation, String goodsid, String goodprice, String paytype) {
		a.requestGameOrder(operation, goodsid, goodprice, paytype);
	}

	public static void fetchWxOrder(WeltatraGameVoucherActivity a, int operation, String goodsid, String goodprice, String paytype) {
		a.requestWxPayOrder(operation, goodsid, goodprice, paytype);
	}

	public static void launchOrderByType(WeltatraGameVoucherActivity a, int paytype) {
		a.requestOrderByType(paytype);
	}

	public static void startPreSignOrder(WeltatraGameVoucherActivity a) {
		a.requestPreSignOrder();
	}

	public static String getUaParams(WeltatraGameVoucherActivity a) {
		return a.buildUaParams();
	}

	public static void launchAlipayPay(WeltatraGameVoucherActivity a, OrderInfo orderInfo) {
		a.startAlipayPay(orderInfo);
	}

	/**
	 * String.valueOf turns a null orderId into the text "null" in the status URL.
	 */
	public static void launchOrderStatusUrl(WeltatraGameVoucherActivity a, Object orderId, String result, String errormsg) {
		a.loadOrderStatusUrl(String.valueOf(orderId), result, errormsg);
	}

	public static String buildResponseSign(WeltatraGameVoucherActivity a, OrderInfo info) {
		return a.signOrderInfo(info);
	}

	public static void launchQueryPayResult(WeltatraGameVoucherActivity a, String orderCode) {
		a.queryPayResult(orderCode);
	}

	/**
	 * Ignores the instance and returns the epoch seconds from getCurrentSeconds.
	 */
	public static long getElapsedSeconds(WeltatraGameVoucherActivity a) {
		return getCurrentSeconds();
	}

	public static String getTimestamp(WeltatraGameVoucherActivity a) {
		return a.createTimestamp();
	}

	/**
	 * A true value makes the next onRestart reload the payment page.
	 */
	public static void setNeedRefreshOnRestart(WeltatraGameVoucherActivity a, boolean needRefresh) {
		a.needRefreshOnRestart = needRefresh;
	}

	/**
	 * Controls whether handleBack sends the failure broadcast.
	 */
	public static void setPaymentNavigated(WeltatraGameVoucherActivity a, boolean navigated) {
		a.paymentNavigated = navigated;
	}

	/**
	 * Same path as the goto_game callback, without its log line.
	 */
	public void backToGame() {
		closeAndNotify();
	}
}
