/*
 * Singleton facade of the game SDK. init fills SdkManager, UrlConfig and the channel, registers
 * receivers keyed by action plus listener, and sends the version request; the handler then turns
 * its result into the update dialog (107) or notice (117). login posts 113 so that an account
 * login finishes inside the handler. There authIdCard and startCheckTime decide which verification
 * dialogs appear, and a delayed 145 reopens the menu dialog. The dialog fields are shared with
 * IdCardDialogListener and its helpers, and the host activity's lifecycle calls show or hide the
 * floating logo by login state and open dialogs.
 */
package com.weltatra.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.extra.WeltatraGameInfo;
import com.weltatra.android.sdk.extra.WeltatraGameUserInfo;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.model.ChannelResult;
import com.weltatra.android.sdk.model.InitResult;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.login.UpdateInfo;
import com.weltatra.android.sdk.internal.floatview.FloatLogoManager;
import com.weltatra.android.sdk.internal.ChannelUtils;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import com.weltatra.android.sdk.internal.DialogManager;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.internal.PrivacyAgreement;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.internal.StatsReporter;
import com.weltatra.android.sdk.internal.WindowStyler;
import com.weltatra.android.sdk.stats.SdkInitTracker;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.network.EventTracker;
import com.weltatra.android.sdk.network.ResultCallback;
import com.weltatra.android.sdk.receiver.WeltatraGameProcessReceiver;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeltatraGame {

	public static WeltatraGame instance = null;

	/**
	 * The four orientation codes that getScreen_orientation passes through; any other stored value
	 * is read back as SCREEN_ORIENTATION_LANDSCAPE (0).
	 */
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;

	/**
	 * Corner codes stored unchanged by setLogoButtonInitDuckPosition.
	 */
	public static final int DUCKPOSITION_LEFTTOP = 1;

	public static final int DUCKPOSITION_LEFTBOTTOM = 2;

	public static final int DUCKPOSITION_RIGHTTOP = 3;

	public static final int DUCKPOSITION_RIGHTBOTTOM = 4;

	/**
	 * Manifest meta-data key that resolveChannel reads the channel from.
	 */
	public static final String KEY_ADSID = "WELTATRA_CHANNEL";

	public static final String MENUITEM_NAME = "MENUITEM_NAME";

	public static final String FORMAT_TIME_STAMP = "";

	public static final String KEY_GOODS_ID = "goodsid";

	public static final String KEY_PAY_URL = "";

	public static final String KEY_ORDER_CODE = "ordercode";

	public static final String KEY_CP_ORDER_ID = "cp_order_id";

	public static final String TPYE = "key_type";

	/**
	 * Bundle key under which showErrorMessage and sendErrorBroadcast put the error text.
	 */
	public static final String ERROR_MESSAGE = "key_error_message";

	public static final String TAG = "";

	/** 控制菜单窗口是否可以取消 */
	public boolean cancelable = false;
	// 退出确认dialog
	public ConfirmDialog exitDialog;

	// 创建二次验证弹框dialog
	public ConfirmDialog verifyDialog;

	// 定义一个 工具内MenuDialog
	public BindDialog mMenuDialog;
	// 强制二次验证
	public BindDialog forcedVerifyDialog;
	// 延迟二次验证
	public BindDialog nextTimeDialog;

	/**
	 * Set by setPlayerInfo and setServerInfo. flushPlayerInfo reports role info once both are
	 * true, then clears both.
	 */
	public boolean playerInfoChanged = false;
	public boolean serverInfoChanged = false;
	/**
	 * Host context stored by init. showMenuDialog, authIdCard, flushPlayerInfo and the
	 * verification listeners build dialogs and logo calls on it, so they depend on init having
	 * run.
	 */
	public Context context;

	/**
	 * Keyed by action concatenated with the listener's string form, so one listener object is
	 * registered once per action. unregisterAll unregisters every entry and empties the map.
	 */
	public static HashMap<String, WeltatraGameProcessReceiver> receivers = new HashMap<String, WeltatraGameProcessReceiver>();
	/**
	 * Global callbacks that processListener fans out to. setMessageCallBack and
	 * removeMessageCallBack manage the list, and unregisterAll clears it.
	 */
	public static ArrayList<OnProcessListener> listeners = new ArrayList<OnProcessListener>();
	public OnProcessListener processListener;

	/**
	 * Set at the start of init; onResume calls Analytics.trackStart only after it is true.
	 */
	public boolean initialized = false;

	/**
	 * 消息处理对象
	 */
	public ProgressHandler handler = new ProgressHandler(
			ActivityHelper.getGlobalApplicationContext(),
			new ProgressHandler.MessageListener() {

				// Dispatches on msg.what, with msg.obj carrying the Context for 107, 113 and 117.
				// 107 shows the update dialog from its bundle, 117 shows the notice, 113 finishes
				// an account login from the JSON in param2, and 145, tested outside the else
				// chain, reopens the menu dialog.
				@Override
				public void onMessage(Message msg) {

					if (107 == msg.what) {
						Context mContext = (Context) msg.obj;
						Bundle bundle = msg.getData();
						String title = bundle.getString("title");
						String content = bundle.getString("content");
						String updateUrl = bundle.getString("updateUrl");
						String updateType = bundle.getString("updateType");
						showResultDialog(mContext, updateType, title, content,
								updateUrl);
					} else if (117 == msg.what) {
						// When IS_SHOW_NOTICE_V2 equals "yes" in any letter case, the dialog
						// manager shows the notice. Otherwise the notice URL opens as a web page
						// tied to the init action.
						if(ActivityHelper.getMetaData((Context) msg.obj,"IS_SHOW_NOTICE_V2").toLowerCase().equals("yes")) {
							DialogManager dialogManager = DialogManager.getInstance();
							dialogManager.showNoticeDialog(msg);
						}else {
							AccountHelper.openWebPage(
									(Context) msg.obj,
									"", UrlConfig.getInstance().getNoticeUrl(),
									getPackageName().concat("_GAMESDK_ACTION_INIT"), "");
						}

					} else if (113 == msg.what) {
						Context mContext = (Context) msg.obj;

						Bundle bundle = msg.getData();
						String action = "";
						String extra = "";

						// Without a bundle both values stay empty, so the ApiResponse is parsed
						// from an empty string.
						if (bundle != null) {
							action = bundle
									.getString("param1");
							extra = bundle.getString("param2");
						}

						ApiResponse dto = new ApiResponse(extra);
						// A success with status "1" stores the session and login flag. A success
						// with any other status, and any failure, clears login state and reopens
						// the login dialog; the failure path first reports the server message on
						// the action.
						if (CommonUtils.isNotNull(dto) && dto.isSuccess()) {
							if ("1".equals(dto.getStatus())) {
								AccountHelper.saveLoginInfo(dto);
								SdkManager.getInstance().setLoginFlag(1);
								SdkManager.getInstance().saveApiResponse(dto);
								// Autonym status "1" finishes login at once, with loading closed,
								// a broadcast and the logo shown. Any other value hands over to
								// authIdCard, which may put verification dialogs before that
								// broadcast.
								if (SdkManager
										.getInstance()
										.getAutonymStatus(getContext())
										.equals("1")) {
									AccountHelper
											.closeLoading(mContext, action);
									ActivityHelper.sendBroadcast(action,
											35, 17, mContext);
									AccountHelper.showLogoButton(mContext);
								} else {
									authIdCard(action);
								}
							} else {
								SdkManager.getInstance()
										.clearLoginState();
								SdkManager.getInstance().clearSession();
								showLoginNotice(mContext, action);
							}
						} else {
							SdkManager.getInstance()
									.clearLoginState();
							SdkManager.getInstance().clearSession();
							showErrorMessage(mContext, action, dto.getMessage());
							showLoginNotice(mContext, action);

						}

					}
					// A 145 message with a null obj is ignored; otherwise obj is unboxed as the
					// isCancle flag.
					if (145 == msg.what) {
						if (CommonUtils.isNotNull(msg.obj)) {
							boolean isCancle = (Boolean) msg.obj;
							showMenuDialog(isCancle);
						}
					}
				}
			});

	/**
	 * Creates the singleton on first use; the null check is not synchronised.
	 */
	public static WeltatraGame getInstance() {
		if (null == instance) {
			instance = new WeltatraGame();
		}
		return instance;
	}

	/**
	 * 作用: 解析渠道号
	 *
	 */
	public static String resolveChannel(Context mContext, String defChannel) {
		// Reads WELTATRA_CHANNEL from the app's manifest meta-data. It falls back to defChannel
		// when the package lookup fails, the meta-data or key is missing, or the value is empty;
		// for example, with no meta-data block, channel becomes defChannel.
		ApplicationInfo info;
		String myPkgName = mContext.getApplicationContext().getPackageName();
		try {
			info = mContext
					.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(myPkgName,
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			info = null;
		}
		String channel;
		try {
			// A null info, null metaData or absent key throws here, and the single catch below
			// turns every one of those cases into defChannel.
			channel = info.metaData.get(KEY_ADSID).toString();

		} catch (Exception e) {
			SdkLogger.warn(TAG, "No WELTATRA_CHANNEL in Manifest.xml:\n"
					+ e.toString());
			channel = defChannel;
		}
		if (CommonUtils.isEmpty(channel)) {
			SdkLogger.info(TAG, "This Channel is:" + defChannel);
			channel = defChannel;
		} else {
			SdkLogger.info(TAG, "This Channel is:" + channel);
		}
		return channel;
	}

	/** 获取全局消息监听列表 */
	public static ArrayList getMessageListeners() {
		// Returns the static list itself rather than a copy, so a caller sees later additions and
		// removals.
		return listeners;
	}

	/** 上一个版本安装包清理函数 */
	public static void clearDownloadCache() {
		PathUtils.getExternalAppFilesPath().concat("");
		// Deletes the niuniuapk folder under the app's external files directory if it exists,
		// which removes a previously downloaded install package.
		String filePath = ActivityHelper.getGlobalApplicationContext()
				.getExternalFilesDir("niuniuapk")
				+ "";
		SdkLogger.info("删除下载路径", "======= " + filePath);
		new Date();
		File fileFolder = new File(filePath);
		if (fileFolder.exists()) {
			FileUtils.delete(filePath);
		}
	}

	public static String getPackageName() {
		return SdkManager.getInstance().getPackageName();
	}

	/**
	 * Example: a stored 7 comes back as 7, while a stored 2 or -1 comes back as 0.
	 */
	public static int getScreen_orientation(){
		int orientation = SdkManager.getInstance().getScreenOrientation();
		switch (orientation) {
			case SCREEN_ORIENTATION_LANDSCAPE:
			case SCREEN_ORIENTATION_PORTRAIT:
			case SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
			case SCREEN_ORIENTATION_SENSOR_PORTRAIT:
				return  orientation;
			default:
				return SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	/**
	 * Clears the global listener list, unregisters every stored receiver from the application
	 * context, then empties the map. init calls this before registerMessageListener and
	 * requestInit, so re-running init does not keep old receivers.
	 */
	public final void unregisterAll() {

		if (CommonUtils.isNotEmpty(listeners)) {
			listeners.clear();
		}

		if (CommonUtils.isNotEmpty(receivers)) {
			Set<Entry<String, WeltatraGameProcessReceiver>> set = receivers
					.entrySet();
			Iterator<Entry<String, WeltatraGameProcessReceiver>> it = set
					.iterator();

			while (it.hasNext()) {
				Entry<String, WeltatraGameProcessReceiver> entry = it.next();
				WeltatraGameProcessReceiver receiver = entry.getValue();
				// Null map values are skipped rather than passed to unregisterReceiver.
				if (receiver != null) {
					ActivityHelper.getGlobalApplicationContext()
							.unregisterReceiver(receiver);
				}
			}
			receivers.clear();
		}
	}

	/**
	 * 作用: 记录当前顶层Activity并注册Activity生命周期回调
	 *
	 * @param activity
	 */
	public final void registerActivityCallbacks(final Activity activity) {

		// Each call registers another callback object with the Application. Only onActivityResumed
		// does any work, keeping ActivityHelper's top activity current as the user moves between
		// activities.
		ActivityHelper.setTopActivity(activity);
		activity.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {

					@Override
					public void onActivityStopped(Activity activity) {

					}

					@Override
					public void onActivityStarted(Activity activity) {

					}

					@Override
					public void onActivitySaveInstanceState(Activity activity,
															Bundle outState) {

					}

					@Override
					public void onActivityResumed(Activity activity) {
						ActivityHelper.setTopActivity(activity);
						SdkLogger.info("onActivityResumed",""+activity.getLocalClassName());
					}

					@Override
					public void onActivityPaused(Activity activity) {

					}

					@Override
					public void onActivityDestroyed(Activity activity) {

					}

					@Override
					public void onActivityCreated(Activity activity,
												  Bundle savedInstanceState) {

					}
				});

	}

	public final void checkChannelUpdate(final Context context) {

		// Runs only when the network is available. A successful channel-version response with a
		// non-empty channel is saved through both ChannelUtils and SdkManager, and a failure is
		// ignored; init and reportInit call this only for the channel "nnwlupdate".
		if (NetworkUtil.isNetworkAvailable(ActivityHelper
				.getGlobalApplicationContext())) {

			new HttpRequest(UrlConfig.getInstance()
					.getChannelVerUrl(), DeviceInfo.getUserAgent(),
					new BaseRequest.Callback2() {

						@Override
						public void onSuccess(JSONObject response) {
							SdkLogger.info(TAG, "渠道更新结果： " + response);
							if (CommonUtils.isNotNull(response)) {

								ChannelResult result = new ChannelResult(
										response);

								if (result.isSuccess()
										&& CommonUtils.isNotEmpty(result
										.getChannel())) {
									ChannelUtils.saveChannel(context,
											result.getChannel());
									SdkManager.getInstance()
											.saveChannelVersion(
													result.getChannel());
								}
							}
						}

						@Override
						public void onFailure() {

						}
					});

		}

	}

	/**
	 * 作用: 使用已保存的账号登录
	 *
	 * @param context
	 * @param account
	 */
	public final void startAccountLogin(final Context context, ApiResponse account,
								   final String action) {

		// Logs in again with the saved user id. Both request fields are encrypted, and the
		// password field is an encoding of the user id itself; without network the error goes
		// straight to the caller's action.
		if (NetworkUtil.isNetworkAvailable(ActivityHelper
				.getGlobalApplicationContext())) {

			// 114 is sent before the request and 115 on either callback. The onMessage branches
			// above do not test these values.
			MessageSender.send(handler,
					114, context);
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("user_id", Codec.encrypt(account
					.getUserId())));
			pairs.add(new BasicNameValuePair("password", Codec
					.encrypt(Codec.encode(account.getUserId()))));

			new HttpRequest(UrlConfig.getInstance()
					.getIdLoginUrl(), pairs, DeviceInfo.getUserAgent(),
					new BaseRequest.Callback2() {

						@Override
						public void onSuccess(JSONObject response) {
							MessageSender.send(handler,
									115);
							// The response JSON text and the action are passed to the handler as
							// message 113, so the login result is processed in the 113 branch.
							Message m = handler.obtainMessage();
							m.what = 113;
							m.obj = context;
							Bundle bundle = new Bundle();
							bundle.putString("param1",
									action);
							bundle.putString("param2",
									response.toString());
							m.setData(bundle);
							handler.sendMessage(m);

						}

						@Override
						public void onFailure() {
							MessageSender.send(handler,
									115);
							// A request failure reports an empty message, which showErrorMessage
							// keeps as "".
							showErrorMessage(context, action, "");
						}
					});

		} else {
			showErrorMessage(
					context,
					action,
					ActivityHelper.getString(ActivityHelper
							.getStringResId("niustring_hint_has_not_network")));
		}
	}

	/**
	 * 作用: 请求初始化
	 *
	 * @param context
	 */

	public final void requestInit(final Context context,
							 final OnProcessListener listener) {

		// The init receiver is registered before the network check because the offline path below,
		// and every later init result, is sent on this same init action.
		registerReceiver2(getPackageName().concat(
				"_GAMESDK_ACTION_INIT"), listener);

		// 如果当前没有网络，跳过更新检查
		if (NetworkUtil.isNetworkAvailable(ActivityHelper
				.getGlobalApplicationContext())) {

			SdkManager.getInstance().setInitRunning(true);

			new HttpRequest(UrlConfig.getInstance()
					.getVersionUrl(), DeviceInfo.getUserAgent(),
					new BaseRequest.Callback2() {

						@Override
						public void onSuccess(JSONObject response) {

							SdkLogger.info(TAG, response + "");

							// Copies each non-null field of the version response into SdkManager.
							// Because tg_verify "1" resets autonym to "0" after autonym was
							// stored, these steps must stay in this order.
							if (CommonUtils.isNotNull(response)) {
								InitResult result = new InitResult(response);

								if (CommonUtils.isNotNull(result.getAutonym())) {
									SdkLogger.info("", result.getAutonym()
											+ ":getAutonym");
									SdkManager
											.getInstance()
											.setAutonym(result.getAutonym() + "");
								}
								if (CommonUtils.isNotNull(result.getQq())) {
									SdkLogger.info("", result.getQq()
											+ ":getQq");
									SdkManager.getInstance().setQq(
											result.getQq() + "");
								}

								if (CommonUtils.isNotNull(result.getAutonym())) {
									SdkLogger.info("", result.getAutonym()
											+ ":getAutonym");
									SdkManager
											.getInstance()
											.setAutonym(result.getAutonym() + "");
								}

								if (CommonUtils.isNotNull(result.getTgVerify())) {
									SdkLogger.info("", result.getTgVerify()
											+ ":getTg_verify");
									SdkManager
											.getInstance()
											.setTgVerify(result.getTgVerify() + "");
									// 推广验证开启时将实名状态置为0
									if ("1".equals(SdkManager
											.getInstance()
											.getTgVerify())) {
										SdkManager
												.getInstance()
												.setAutonym("0");
									}
								}

								if (CommonUtils.isNotNull(result
										.getRoleLevel())) {
									SdkLogger.info("", result.getRoleLevel()
											+ ":getRole_level");
									SdkManager.getInstance().setLevelLimit(
											result.getRoleLevel());
								}
								if (CommonUtils.isNotNull(result.getTimeMeter())) {
									SdkLogger.info("", result.getTimeMeter()
											+ ":getTime_meter");
									SdkManager.getInstance().setVerifyMode(
											result.getTimeMeter());
								}
								if (CommonUtils.isNotNull(result.getCheckTime())) {
									SdkLogger.info("", result.getCheckTime()
											+ ":getCheck_time");
									SdkManager.getInstance().setCheckTime(
											result.getCheckTime());
								}
								// Retry intervals are replaced rather than merged; startCheckTime
								// later schedules with the first entry.
								SdkManager.getInstance().getVerifyState().getRetryIntervals().clear();
								SdkManager.getInstance().getVerifyState().getRetryIntervals().addAll(result.getQaTimes());
								if (CommonUtils.isNotNull(result.getInitFlag())) {
									SdkManager.getInstance().setIdCardStatus(
											result.getInitFlag());
								}
								// realNameRequired is true only for the exact string "1"; null or
								// any other value stores false.
								if (CommonUtils.isNotNull(result.getRealNameRequired())
										&& result.getRealNameRequired().equals("1")) {
									SdkManager.getInstance().setRealNameRequired(true);
								} else {
									SdkManager.getInstance().setRealNameRequired(false);
								}
								// 如果检测到版本更新,处理下载提示
								if ("2".equals(result.getUpdateStatus())) {
									onLoginReset();
									// 处理更新菜单
									saveUpdateMenuList(result.getMenuList(),
											result.getUpdateMenu());

									// 弹出提示框
									Message msg = handler.obtainMessage();
									msg.what = 107;
									msg.obj = context;
									// 传递数据Bundle对象
									Bundle bundle = new Bundle();
									// 标题
									UpdateInfo info = result.getUpdateInfo();
									// Title, content, URL and update type travel in the bundle so
									// that showResultDialog can run on the handler's thread.
									bundle.putString("title", info.getTitle());
									// 更新内容
									bundle.putString("content",
											info.getContent());
									// 下载链接
									bundle.putString("updateUrl", info.getUrl());
									//更新方式
									bundle.putString("updateType", info.getType());

									msg.setData(bundle);
									handler.sendMessage(msg);

									return;
								} else {

									if ("1".equals(result.getUpdateStatus())) {
										saveUpdateMenuList(result.getMenuList(),
												result.getUpdateMenu());
										onLoginReset();
										if ("1".equals(result.getNoticeFlag())){
											MessageSender.send(
													handler,
													117,
													context);
											return ;
										}

									}else {
										if ("1".equals(result.getNoticeFlag())){
											onLoginReset();
											MessageSender.send(
													handler,
													117,
													context);
											return ;
										}
										onLoginReset();
									}

								}

							} else {
								onLoginReset();
							}
							sendLoginFailure(context);
						}

						@Override
						public void onFailure() {
							// A request failure sends error code 3 on the init action with the
							// HTTP-failure text.
							onLoginReset();
							sendErrorBroadcast(
									context,
									ActivityHelper
											.getString(ActivityHelper
													.getStringResId("niustring_hint_http_request_fail")));
						}
					});
			// 异步网络请求
		} else {
			// Without network no request is made; the listener gets the no-network text through
			// the init action.
			sendErrorBroadcast(
					context,
					ActivityHelper
							.getString(ActivityHelper
									.getStringResId("niustring_hint_has_not_network")));
		}
	}

	/**
	 * 作用: 打开登录弹窗
	 *
	 */
	public final void showLoginNotice(final Context context, final String action) {
		// Delegates to DialogManager, which opens the login dialog for the given action.
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.showOpenLoginDialog(context, action);
	}

	/**
	 * 作用: 发送失败广播并关闭加载
	 *
	 */
	public final void showErrorMessage(Context context, String action,
								  String msg) {

		// A null or empty msg becomes "". The toast appears only when NNCHANNEL_ERROR_SHOW is
		// exactly "YES", which is case-sensitive, unlike IS_SHOW_NOTICE_V2. The text is then sent
		// with code 3 under ERROR_MESSAGE on the caller's action, and loading closes for that
		// action.
		Bundle bundle = new Bundle();
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		bundle.putString(ERROR_MESSAGE, msg);

		if (ActivityHelper.getMetaData(context, "NNCHANNEL_ERROR_SHOW").equals(
				"YES")) {
			ActivityHelper.showToast(msg);
		}
		ActivityHelper.sendBroadcast(action, 3, context,
				bundle);
		AccountHelper.closeLoading(context, action);
	}

	/**
	 * 作用: 显示结果对话框
	 *
	 * @param title
	 * @param content
	 * @param url
	 */
	public final void showResultDialog(final Context context, String updateType,
								  final String title, final String content, final String url) {
		// updateType picks the dialog. "0" is a single-button alert, "1" the two-button confirm
		// and "2" the multiline confirm whose button starts the download; any other value,
		// including null, sends sendLoginFailure at once.
		String type = updateType;
		if ("0".equals(type)) {
			// 单行按钮
			AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			builder.setTitle(title);
			builder.setMessage(content);
			// The alert cannot be cancelled, so its one button, which sends sendLoginFailure, is
			// the way out.
			builder.setCancelable(false);
			builder.setPositiveButton(
					context.getString(ActivityHelper
							.getStringResId("niustring_btn_confirm")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							sendLoginFailure(context);
						}
					});
			builder.show();
		} else if ("1".equals(type)) {
			// 双行按钮
			showConfirmDialog(title, content, url, context);
		} else if("2".equals(type)){
			showMultilineConfirm(title, content, url, context);
		}else {
			sendLoginFailure(context);
		}
	}

	/**
	 * 作用: 保存最后一次更新菜单id
	 *
	 * @param updateMenu
	 */
	public final void saveLastUpdateMenu(String updateMenu) {
		// Starts from 1. Empty or non-numeric input such as "abc" stores 1, while "3" stores 3L
		// under WELTATRA_KEY_LASTUPDATE_MENU, whatever the outcome of the update.
		long menu = 1;
		if (CommonUtils.isNotEmpty(updateMenu)) {
			// 客户端默认是1菜单
			try {
				menu = Long.parseLong(updateMenu);
			} catch (Exception e) {
				menu = 1;
			}

		}
		// 无论是否升级成功,均写入需要升级的菜单ID
		SPUtils.getInstance().put(
				"WELTATRA_KEY_LASTUPDATE_MENU", menu);
	}

	/**
	 * 作用: 下载更新包
	 *
	 * @param url
	 */

	public final void startDownload(String url, Context context, int code) {
		// An empty URL, or an exception from gotoDownload, sends the caller's code on the init
		// action. showConfirmDialog passes 39 and showMultilineConfirm passes 7, and the exception
		// path also reports the failed URL.
		if(CommonUtils.isEmpty(url)){
			ActivityHelper.showToast("啊哦下载地址为空，快快联系客服修改");
			ActivityHelper.sendBroadcast(SdkManager.getInstance().getPackageName().concat("_GAMESDK_ACTION_INIT"), code, context);
		}else {
			try {
				ActivityHelper.gotoDownload(context, "游戏更新下载安装", url, null, false);

			} catch (Exception e) {
				e.printStackTrace();
				StatsReporter.reportDownloadError(url, context);
				ActivityHelper.sendBroadcast(
						SdkManager.getInstance().getPackageName()
								.concat("_GAMESDK_ACTION_INIT"),
						code, context);
			}
		}
	}

	/**
	 * 作用: 注册广播接收器，代替监听器
	 *
	 * @param action
	 * @param listener
	 */
	public final void registerReceiver2(String action, OnProcessListener listener) {
		// The key is action plus the listener's toString. The same listener object on the same
		// action is registered once, while a new anonymous listener for that action gets another
		// receiver; a null listener yields a key ending in "null".
		if (!receivers.containsKey(action + listener)) {
			WeltatraGameProcessReceiver receiver = new WeltatraGameProcessReceiver(
					action, listener);
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			ActivityHelper.getGlobalApplicationContext().registerReceiver(
					receiver, filter);
			receivers.put(action + listener, receiver);
		}

	}

	public final void showMultilineConfirm(String resultTitle, String resultContext , String url, Context context){
		// Literal backslash-n sequences become real line breaks for display. The vertical-layout
		// test still reads the unconverted text: it goes vertical when that text has a real
		// newline or is longer than 15 characters, such as a 20-character message.
		String resultContent = resultContext.replace("\\n", "\n");
		boolean mIsVertical = false;
		if (resultContext.contains("\n")) {
			mIsVertical = true;
		}
		// 控制是否垂直排列，可以根据上下字数多少进行调整
		if (resultContext.length() > 15) {
			// true：多行文字的数量大于1
			mIsVertical = true;
		}
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.showConfirmDialog(context,resultTitle, resultContent,ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_confirm")),mIsVertical,new BaseDialog.ConfirmCallback() {
			@Override
			public void onAction() {
				startDownload(url, context,
						7);
			}
		});
	}
	/**
	 * 作用: 保存更新菜单
	 *
	 * @param menuList
	 * @param updateMenu
	 */
	public final void saveUpdateMenuList(ArrayList<Object> menuList,
									String updateMenu) {

		// 保存最后一次更新菜单
		saveLastUpdateMenu(updateMenu);
	}

	/**
	 * 作用: 是否显示二次验证弹框
	 *
	 * @param isCancle
	 */
	public final void showMenuDialog(final boolean isCancle) {
		// Returns without showing anything when logged out, when forced verification is on, or
		// while a forced verification dialog exists. A visible cancelable menu dialog is left
		// alone; otherwise an old one is dismissed and dropped, and a new one is built.
		SdkLogger.info("", "isCancle:" + isCancle);
		if (!isLogined()) {
			return;
		}
		// 判断是否强制二次认证
		if (SdkManager.getInstance().getVerifyState()
				.isForceVerify()) {
			return;
		}
		// 强制实名认证弹框已存在时不再弹出
		if (forcedVerifyDialog != null) {
			SdkLogger.info("", "已经存在强制实名认证弹窗");
			return;
		}

		if (mMenuDialog != null) {
			if (mMenuDialog.isShowing()) {
				if (cancelable) {
					return;
				}
				mMenuDialog.dismiss();
			}
			mMenuDialog = null;
		}

		// cancelable is the inverse of isCancle, so a dialog opened with isCancle false is kept by
		// the check above and not replaced by a later 145.
		cancelable = !isCancle;
		if (mMenuDialog == null) {
			mMenuDialog = new BindDialog(context,
					false, new BindDialog.ClickListener() {

				@Override
				public void onClick(View view) {
					// With isCancle false, a click opens a switch-account prompt: sure logs out,
					// and cancel posts 145 again with the same flag, which brings this menu dialog
					// back. With isCancle true, the click restores the logo.
					if (!isCancle) {
						if(getInstance().isLogined()) {
							verifyDialog = new ConfirmDialog(context, ActivityHelper.getString(ActivityHelper
									.getStringResId("niustring_account_verify_id_tip1")), ActivityHelper.getString(ActivityHelper
									.getStringResId("niustring_menu_text_changeaccount")),ActivityHelper.getString(ActivityHelper
									.getStringResId("niustring_account_title_verify_id")), 2, new ConfirmDialog.ConfirmClickListener() {
								@Override
								public void onClick(View view) {
									int id = view.getId();
									if (ActivityHelper
											.getIdResId("niuviewid_dialog_btn_sure") == id) {
										WeltatraGame.getInstance().logout(context, new OnProcessListener() {
											@Override
											public void finishProcess(int requestCode, Bundle extras) {

											}
										});
										verifyDialog.dismiss();

									}
									if (ActivityHelper
											.getIdResId("niuviewid_dialog_btn_cannel") == id) {

										Message message = handler.obtainMessage();
										message.what = 145;
										message.obj = isCancle;
										handler.sendMessage(message);
										verifyDialog.dismiss();
									}
								}
							});
							verifyDialog.show();
						}
					} else {
						AccountHelper.showLogoButton(context);
					}

					mMenuDialog.dismiss();
				}

			}, new BindDialog.CloseListener() {
				@Override
				public void onClose(boolean isConfirm) {
					AccountHelper.showLogoButton(context);
					mMenuDialog.dismiss();

				}
			}

			);
		}

		// The logo is hidden while the dialog is up; the close handler and the isCancle-true click
		// show it again.
		AccountHelper.hideLogoButton(context);
		mMenuDialog.show();
	}
	/**
	 *  实名认证 登录成功 回调
	 */
	public void authCardLoginSuc(){
	}
	/**
	 * 作用: 显示二次验证
	 */
	public void authIdCard(final  String action) {
		// 判断是否开启二次认证
		SdkLogger.info("", SdkManager.getInstance()
				.isRealNameVerified() + "");
		SdkLogger.info("", SdkManager.getInstance()
				.getIdCardStatus() + "");
		// Already verified, or ID-card status "0", skips every dialog: the logo is shown, a
		// non-empty action gets its completion broadcast, and the check timer starts. Status "1"
		// shows the optional dialog and "2" the forced one, while any other status leaves the logo
		// hidden and shows nothing.
		if (SdkManager.getInstance().isRealNameVerified()
				||
				SdkManager.getInstance()
						.getIdCardStatus().equals("0")) {
			AccountHelper.showLogoButton(context);
			if (!TextUtils.isEmpty(action)) {
				ActivityHelper.sendBroadcast(action,
						35, 17, context);
			}

			startCheckTime();
			return;
		}

		AccountHelper.hideLogoButton(context);
		// 获取实名认证开启状态 0 关闭 1 开启 2强制开启
		try {
			if (SdkManager.getInstance().getIdCardStatus().equals("1")) {
				// The dialog's listener carries action, so its buttons can finish this same login.
				verifyDialog = new ConfirmDialog(context, ActivityHelper.getString(ActivityHelper
						.getStringResId("niustring_account_verify_id_tip2")), ActivityHelper.getString(ActivityHelper
						.getStringResId("niustring_btn_get_into_game")),ActivityHelper.getString(ActivityHelper
						.getStringResId("niustring_account_title_verify_id")),
						new IdCardDialogListener(WeltatraGame.this,action));
				verifyDialog.show();

			}

			if (SdkManager.getInstance().getIdCardStatus().equals("2")) {

				// The forced dialog is built once and kept until a logout from its prompt or a
				// positive confirm sets it to null.
				if (forcedVerifyDialog == null) {

					forcedVerifyDialog = new BindDialog(
							context, false, new BindDialog.ClickListener() {
						@Override
						public void onClick(View v) {

							int id = v.getId();
							// "Next time" on the forced dialog hides it and asks about switching
							// accounts. Cancel returns to the forced dialog; sure logs out and
							// drops it, so a new one is built on the next call.
							if (ActivityHelper.getIdResId("niuviewid_btn_verify_id_nexttime") == id ) {

								forcedVerifyDialog.dismiss();
								verifyDialog = new ConfirmDialog(context, ActivityHelper.getString(ActivityHelper
										.getStringResId("niustring_account_verify_id_tip1")), ActivityHelper.getString(ActivityHelper
										.getStringResId("niustring_menu_text_changeaccount")),ActivityHelper.getString(ActivityHelper
										.getStringResId("niustring_account_title_verify_id")), 2, new ConfirmDialog.ConfirmClickListener() {
									@Override
									public void onClick(View view) {
										int id = view.getId();
										if (ActivityHelper
												.getIdResId("niuviewid_dialog_btn_sure") == id) {
											WeltatraGame.getInstance().logout(context, new OnProcessListener() {
												@Override
												public void finishProcess(int requestCode, Bundle extras) {
												}
											});
											verifyDialog.dismiss();
											forcedVerifyDialog = null;
										}
										if (ActivityHelper
												.getIdResId("niuviewid_dialog_btn_cannel") == id) {
											forcedVerifyDialog.show();
											verifyDialog.dismiss();
										}
									}
								});
								verifyDialog.show();
							}

						}

					}, new BindDialog.ConfirmListener() {
						// A positive result completes login for the action and drops the dialog.
						// Unlike the status "1" path, startCheckTime is not called here.
						@Override
						public void onConfirm(boolean result) {
							if (result) {
								if (!TextUtils.isEmpty(action)) {
									ActivityHelper.sendBroadcast(action,
											35, 17, context);
								}
								AccountHelper.showLogoButton(
										context);
								forcedVerifyDialog.dismiss();
								forcedVerifyDialog = null;

							}
						}
					}

					);

				}

				// Shown on every status "2" call, whether the dialog is new or reused.
				forcedVerifyDialog.show();

			}

		} catch (Exception e) {
			// Any exception while building or showing the dialogs falls back to letting the player
			// in: the logo is shown, a non-empty action is broadcast, and the check timer starts
			// in both branches.
			e.printStackTrace();
			AccountHelper.showLogoButton(context);
			// 开启二次验证计时，跳转到Action登录流程。
			if (TextUtils.isEmpty(action)) {
				startCheckTime();
			} else {
				ActivityHelper.sendBroadcast(action, 35, 17,
						context);
				startCheckTime();
			}
		}
	}

	/**
	 * 作用: 登录状态重置，当前为空实现
	 *
	 */
	public final void onLoginReset() {
	}

	/**
	 * Reads four manifest meta-data values, runs each through ResponseDecoder.decodeText, and
	 * stores the results as the user/base, API/page, stat and H5 URLs. onResume calls this again,
	 * so these URLs are reset from the manifest on every resume.
	 */
	public final void initSdkParams(Context context) {
		String channel = ActivityHelper.getMetaData(context,
				"NNCHANNEL_SDK_PARAM");
		String weltatraChannelParam = ResponseDecoder.decodeText("0", 0, channel);
		UrlConfig.getInstance().setUserUrl(weltatraChannelParam);
		ApiUrls.getInstance().setBaseUrl(weltatraChannelParam);

		String gchannel = ActivityHelper.getMetaData(context,
				"NNCHANNEL_INS_PARAM");
		String weltatraGameChanelParam = ResponseDecoder
				.decodeText("0", 0, gchannel);
		UrlConfig.getInstance().setApiUrl(weltatraGameChanelParam);
		ApiUrls.getInstance().setPageUrl(weltatraGameChanelParam);

		String lchannel = ActivityHelper.getMetaData(context,
				"NNCHANNEL_LOG_PARAM");
		String weltatraLogChanelParam = ResponseDecoder
				.decodeText("0", 0, lchannel);
		UrlConfig.getInstance().setStatUrl(weltatraLogChanelParam);

		String HTMLchannel = ActivityHelper.getMetaData(context,
				"NNCHANNEL_H5_PARAM");
		String weltatraHTMLChanelParam = ResponseDecoder.decodeText("0", 0,
				HTMLchannel);
		UrlConfig.getInstance().setH5Url(weltatraHTMLChanelParam);
	}

	public final void registerMessageListener() {

		// processListener forwards each result to every non-null entry of the global list, in
		// order. It reads the list at dispatch time, so listeners added later through
		// setMessageCallBack also receive results.
		processListener = new OnProcessListener() {

			@Override
			public void finishProcess(int requestCode, Bundle extras) {

				if (CommonUtils.isNotEmpty(getMessageListeners())) {
					for (int i = 0; i < getMessageListeners().size(); i++) {
						OnProcessListener listener = (OnProcessListener) getMessageListeners()
								.get(i);
						if (listener != null) {
							listener.finishProcess(requestCode, extras);
						}
					}
				}
			}
		};
		registerReceiver2(getPackageName().concat(
				"_GAMESDK_ACTION_MESSAGE_POSTFIX"), processListener);
	}

	/**
	 * Role info is reported only when both the server and player flags are set, and both are then
	 * cleared, so setPlayerInfo on its own waits for setServerInfo. Separately, a positive level
	 * limit that the role has reached opens the menu dialog with isCancle false; for example,
	 * limit 30 and level 30 opens it, while limit 0 turns the check off.
	 */
	public final void flushPlayerInfo() {
		if (!getInstance().isLogined()) {
			return;
		}
		if (serverInfoChanged && playerInfoChanged) {
			// Integer.parseInt throws NumberFormatException if the stored level text is not
			// numeric.
			Analytics.reportRoleInfo(context, SdkManager.getInstance()
					.getRoleId(), SdkManager.getInstance().getRoleName(),
					SdkManager.getInstance().getServerId(), Integer
							.parseInt(SdkManager.getInstance()
									.getRoleLevelText()), SdkManager
							.getInstance().getServerName(), SdkManager
							.getInstance().getVipLevel());

			playerInfoChanged = false;
			serverInfoChanged = false;
		}

		if (SdkManager.getInstance().getLevelLimit() > 0
				&& Integer.parseInt(SdkManager.getInstance()
				.getRoleLevelText()) >= SdkManager
				.getInstance().getLevelLimit()) {
			showMenuDialog(false);
		}
	}

	/**
	 * 作用: 打开支付中心
	 *
	 * @param activity
	 * @param listener
	 */
	public void enterPaymentCenter(Context activity, String gameAppOrderId,
								   String gameDisplayName, int money, int rate,
								   final OnProcessListener listener) {

		// Order id and display name are checked only when a listener is given. With a null
		// listener the payment center opens without these checks.
		if (CommonUtils.isNotNull(listener)) {

			if (CommonUtils.isEmpty(gameAppOrderId)) {
				ActivityHelper
						.showToast(
								ActivityHelper
										.getStringResId("niustring_alipay_hint_check_goodid"),
								new Object[] {});
				return;
			} else if (CommonUtils.isEmpty(gameDisplayName)) {
				ActivityHelper
						.showToast(
								ActivityHelper
										.getStringResId("niustring_alipay_hint_check_cporderid"),
								new Object[] {});
				return;
			}

		}

		String action = getPackageName().concat(
				"_GAMESDK_ACTION_VOUCHERCENTER");
		registerReceiver2(action, listener);
		// The listener was registered on the voucher-center action just before, so the payment
		// result reaches it through that receiver.
		AccountHelper.openPaymentCenter(activity, action, getPackageName(),
				gameAppOrderId, gameDisplayName, money, rate);
	}

	/**
	 * 作用: 清除SDK所有资源
	 *
	 */
	public void finish(Context context) {
		// Clears session and login state, clears the logo-visible flag, and unregisters all
		// receivers and listeners; onBackPressed calls this before killing the process.
		AccountHelper.clearSession(context);
		SdkManager.getInstance().setLogoVisible(false);
		SdkManager.getInstance().clearLoginState();
		unregisterAll();
	}

	/**
	 * 获取渠道号。
	 *
	 * @return 返回渠道号的值
	 */
	public String getChannel() {
		return SdkManager.getInstance().getChannel();
	}

	/**
	 * @return Returns the context of WeltatraGame.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 获取用户信息。
	 *
	 * @return 未登录时返回null
	 */
	public WeltatraGameUserInfo getUserInfo() {
		if (isLogined()) {
			return SdkManager.getInstance().getUserInfoData();
		} else {
			return null;
		}
	}

	public String getVersion() {
		return SdkConfig.version;
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hiddenLogoButton(Context context) {

		// Also clears SdkManager's logo-visible flag, which the lifecycle hides in onPause and
		// onStop leave unchanged.
		SdkManager.getInstance().setLogoVisible(false);
		AccountHelper.hideLogoButton(context);
	}

	/**
	 * 作用:隐藏切换账号按钮。
	 *
	 */
	public void hideSwitchAccount() {
		SdkManager.getInstance().setSwitchAccountHidden(true);
	}

	/**
	 * 作用: 初始化SDK<br>
	 *
	 * @param info
	 * @param listener
	 */
	public void init(WeltatraGameInfo info, OnProcessListener listener) {

		// Order matters here. context and ActivityHelper are set before anything shows UI or reads
		// meta-data, URLs are set before requestInit sends its request, and unregisterAll runs
		// before registerMessageListener and requestInit register fresh receivers.
		initialized = true;
		context = info.getCtx();

		// 初始化防重复点击
		DialogClickGuard.getInstance().clearAll();

		ActivityHelper.init(info.getCtx().getApplicationContext());
		// 应用隐私协议同意
		PrivacyAgreement.getInstance().agree();
		// Clears WELTATRA_KEY_SHOWFLOATPER to an empty string, which is the state that lets
		// showLogoButton show the logo.
		SPUtils.getInstance().put("WELTATRA_KEY_SHOWFLOATPER","");
		info.getCtx().getSharedPreferences("",Context.MODE_PRIVATE).getString("",null);
		// 如果能拿到顶层 Activity，先在这里应用窗口样式并隐藏系统栏
		Activity ctxActivity = ActivityHelper.getTopActivity();
		if (ctxActivity != null) {
			WindowStyler.getInstance().applyWindowStyle(ctxActivity, ctxActivity.getWindow());
			ActivityHelper.hideBottomUIMenu(ctxActivity.getWindow());
		}

		initSdkParams(info.getCtx());

		SdkManager.getInstance().setForeground(false);
		String packageName = info.getCtx().getApplicationContext()
				.getPackageName();
		SdkLogger.info(TAG, "" + packageName);
		SdkManager.getInstance().setPackageName(packageName);
		SdkManager.getInstance().setAppId(info.getAppId());
		SdkManager.getInstance().setAppKey(info.getAppKey());

		// A stored channel is used as is. Otherwise the manifest channel is used, or the default
		// "66173", and the result is saved so later launches skip the lookup.
		String channel = ChannelUtils.getChannel(info.getCtx());
		if (CommonUtils.isEmpty(channel)) {
			SdkLogger.info(TAG, "本地渠道为空：" + channel);
			channel = resolveChannel(info.getCtx(), "66173");
			if (CommonUtils.isEmpty(channel)) {
				channel = "66173";
			}
			Analytics.initChannel(info.getCtx(), channel);
			ChannelUtils.saveChannel(info.getCtx(), channel);
		} else {
			SdkLogger.info(TAG, "本地渠道不为空：" + channel);
			Analytics.initChannel(info.getCtx(), channel);
		}

		if (channel.equals("nnwlupdate")) {
			checkChannelUpdate(info.getCtx());
		}
		SdkManager.getInstance().setInitState(1);
		// 清空下载目录
		clearDownloadCache();

		// 反注册所有的监听
		unregisterAll();
		// 注册消息监听
		registerMessageListener();
		AccountHelper.initAccountSession(info.getCtx(), packageName);
		// 请求初始化
		requestInit(info.getCtx(), listener);
		// 注册生命周期监控
		registerActivityCallbacks((Activity) info.getCtx());
		SdkInitTracker.getInstance().start();
		Analytics.trackStart(info.getCtx());
	}


	/**
	 * 检测是否登录。
	 *
	 * @return 如果是登录状态返回true，否则返回false。
	 */
	public boolean isLogined() {
		return SdkManager.getInstance().isLogined();
	}

	/**
	 * 用户登录接口。<br>
	 *
	 * @param context
	 * @param listener
	 */
	public void login(Context context, final OnProcessListener listener) {
		// When already logged in, completion is reported at once. Otherwise a saved account with a
		// user id goes through startAccountLogin, and anything else opens the login dialog; the
		// receiver is registered before any of these paths sends on the action.
		WindowStyler.getInstance().applyStyle(ActivityHelper.getTopActivity());
		String action = getPackageName().concat("_GAMESDK_ACTION_LOGIN");
		registerReceiver2(action, listener);
		AccountHelper.hideLogoButton(context);
		if (getInstance().isLogined()) {
			ActivityHelper.sendBroadcast(action, 35, 17, context);
			AccountHelper.closeLoading(context, action);
		} else {
			// 有已保存的账号则自动登录，否则打开登录弹窗
			ApiResponse account = SdkManager.getInstance().getUserInfo();
			if (CommonUtils.isNotNull(account)
					&& CommonUtils.isNotNull(account.getUserId())) {
				startAccountLogin(context, account, action);
			} else {
				showLoginNotice(context, action);
			}
		}
		// Resets showWelcomeToast to 0L on every call, whichever path was taken.
		SPUtils.getInstance().put("showWelcomeToast", 0L);
	}

	/**
	 * 注销接口。<br>
	 * 注意：请先注册<Strong>setMessageCallBack</Strong>监听，用来接收切换账号的消息。<br>
	 *
	 */
	public void logout(Context context , final OnProcessListener listener){
		// Registers the listener on the logout action and hands off to AccountHelper.
		// dismissDialogs then closes the next-time, menu and verify dialogs, but
		// forcedVerifyDialog is not touched.
		SdkLogger.info("OnProcessListener", "注册注销OnProcessListener");
		String action = getPackageName().concat(
				"_GAMESDK_ACTION_LOGOUT");
		registerReceiver2(action, listener);
		AccountHelper.logout(context, action, getPackageName(),
				ActivityHelper.getString(ActivityHelper
						.getStringResId("niustring_hint_logout_success")));
		dismissDialogs();
	}

	/**
	 * 当菜单窗口横竖屏状态发生变化的时候需要调用此接口让SDK做一些处理。<br>
	 */
	public void notifyMenuScreenOrientationChange(Context context) {
		AccountHelper.notifyOrientationChanged(context);
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onActivityResult(int, int, Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SdkLogger.info("WeltatraGame-Activity-Life", "onActivityResult");
	}

	public void onBackPressed(final Context ctx) {
		// DialogClickGuard, keyed by the ConfirmDialog class name, decides whether a new exit
		// dialog is built. Confirming runs finish and then kills the current process.
		if (DialogClickGuard.getInstance().checkClick(
				ConfirmDialog.class.getName())) {
			exitDialog = new ConfirmDialog(ctx, ""
					+ ActivityHelper.getApplicationName() + "", ActivityHelper
					.getString(ActivityHelper
							.getStringResId("niustring_btn_confirm")),
					ActivityHelper.getString(ActivityHelper
							.getStringResId("niustring_btn_cancel")),
					new ConfirmDialog.ConfirmClickListener() {

						@Override
						public void onClick(View view) {
							int id = view.getId();
							if (ActivityHelper
									.getIdResId("niuviewid_dialog_btn_cannel") == id) {
								exitDialog.dismiss();
							}
							if (ActivityHelper
									.getIdResId("niuviewid_dialog_btn_sure") == id) {
								exitDialog.dismiss();
								WeltatraGame.getInstance().finish(ctx);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
			exitDialog.show();
		}
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onConfigurationChanged(Configuration)
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		SdkLogger.info("WeltatraGame-Activity-Life", "onPause");
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onCreate(Bundle)
	 */
	public void onCreate(Context context) {
		SdkLogger.info("WeltatraGame-Activity-Life", "onCreate");
		// ActivityHelper is initialised here only when it has no global context yet.
		if (ActivityHelper
				.getGlobalApplicationContext() == null) {
			ActivityHelper.init(context);

		}
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onDestroy()
	 */
	public void onDestroy(Context context) {
		SdkLogger.info("WeltatraGame-Activity-Life", "onDestroy");
	}

	/**
	 * 点击关闭游戏出现的二次提示框
	 *
	 */
	public void onExitNiuGame(Context context) {
		SdkLogger.info("WeltatraGame-Activity", "onExitNiuGame");
		onBackPressed(context);
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onNewIntent(Intent)
	 */
	public void onNewIntent(Intent intent) {
		SdkLogger.info("WeltatraGame-Activity-Life", "onNewIntent");
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onPause()
	 */
	public void onPause(Context context) {
		// Marks the SDK as not in the foreground and hides the logo; onRestart restores both.
		SdkLogger.info("WeltatraGame-Activity-Life", "onPause");
		AccountHelper.hideLogoButton(context);
		SdkManager.getInstance().setForeground(false);
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onRestart()
	 */
	public void onRestart(Context context) {

		// The logo comes back only for a logged-in player.
		if (isLogined()) {
			AccountHelper.showLogoButton(context);
		} else {
			AccountHelper.hideLogoButton(context);
		}
		SdkManager.getInstance().setForeground(true);
		SdkLogger.info("WeltatraGame-Activity-Life", "onRestart");
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onResume()
	 */
	public void onResume(Context context) {
		// URL params are re-applied on every resume. On Android 8.0 (API 26) and later, the
		// account session is also re-initialised.
		initSdkParams(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AccountHelper.initAccountSession(context, context.getPackageName());
		}
		if (initialized) {
			Analytics.trackStart(context);
		}
		// 判断是否 登录状态
		if (isLogined()) {
			// 再次验证状态
			if (SdkManager.getInstance().getVerifyState().isForceVerify()) {
				// 销毁延迟验证弹窗
				if (nextTimeDialog != null && nextTimeDialog.isShowing()) {
					nextTimeDialog.dismiss();
				}
				// 销毁游戏内二次验证弹框
				if (mMenuDialog != null && mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();

				}
				// 销毁实名提示弹框
				if (verifyDialog != null && verifyDialog.isShowing()) {
					verifyDialog.dismiss();
				}
				AccountHelper.showLogoButton(context);
				SdkLogger.info("WeltatraGame-Activity-Life",
						"isVerify");
			} else {
				// 当前显示弹框则不进行其他操作。
				// 存在延期二次验证弹框
				if (nextTimeDialog != null && nextTimeDialog.isShowing()) {
					AccountHelper.hideLogoButton(context);
					SdkLogger.info("WeltatraGame-Activity-Life",
							"isShowing");
				} else if (mMenuDialog != null && mMenuDialog.isShowing()) {
					AccountHelper.hideLogoButton(context);
					SdkLogger.info("WeltatraGame-Activity-Life",
							"isShowing");
				} else if (verifyDialog != null && verifyDialog.isShowing()) {
					AccountHelper.hideLogoButton(context);
					SdkLogger.info("WeltatraGame-Activity-Life",
							"isShowing");
				} else {
					AccountHelper.showLogoButton(context);
					SdkLogger.info("WeltatraGame-Activity-Life",
							"startMenu");
				}

			}

		} else {
			AccountHelper.hideLogoButton(context);
			SdkLogger.info("WeltatraGame-Activity-Life",
					"hiddenStartMenu");
		}
		SdkLogger.info("WeltatraGame-Activity-Life", "onResume");

		// Logs the player out when the account-status result is missing or not a success, unless
		// its message contains the HTTP-failure text, so a failed request does not end the
		// session.
		EventTracker.getInstance().checkAccountStatus(context,
				new ResultCallback() {

					@Override
					public void onResult(String result) {
						ApiResponse dto = new ApiResponse(result);
						if ((!CommonUtils.isNotNull(dto)
								|| !dto.isSuccess()) && !dto
								.getMessage()
								.contains(
										ActivityHelper
												.getString(ActivityHelper
														.getStringResId("niustring_hint_http_request_fail")))) {
							ActivityHelper.showToast(dto.getMessage());
							WeltatraGame.getInstance().logout(getContext(), new OnProcessListener() {
								@Override
								public void finishProcess(int requestCode, Bundle extras) {

								}
							});
						}
					}
				});
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onStart()
	 */
	public void onStart(Context context) {
		SdkLogger.info("WeltatraGame-Activity-Life", "onStart");
	}

	/**
	 * 请在所在activity的相同接口中调用此方法。
	 *
	 * @see Activity#onStop()
	 */
	public void onStop(Context context) {
		// Same hiding and foreground reset as onPause.
		AccountHelper.hideLogoButton(context);
		SdkManager.getInstance().setForeground(false);
		SdkLogger.info("WeltatraGame-Activity-Life", "onStop");
	}

	/**
	 * 作用: 注册监听注销回调，建议使用setMessageCallBack接口
	 *
	 * @param listener
	 */
	public void registerReceiverSDK_logout(final OnProcessListener listener) {
		// The same listener is registered for both the logout and the voucher-center actions.
		registerReceiver2(getPackageName().concat(
				"_GAMESDK_ACTION_LOGOUT"), listener);
		registerReceiver2(getPackageName().concat(
				"_GAMESDK_ACTION_VOUCHERCENTER"), listener);
	}

	/**
	 * 作用: 移除全局消息回调处理
	 *
	 * @param listener
	 */
	public void removeMessageCallBack(OnProcessListener listener) {
		// Recreates the list if it is null. A null or absent listener is ignored. Receivers that
		// setMessageCallBack registered for this listener stay registered.
		if (CommonUtils.isNull(listeners)) {
			listeners = new ArrayList<OnProcessListener>();
		}
		if (CommonUtils.isNotNull(listener) && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * 作用: 上报行为
	 *
	 * @param action
	 */
	public void reportAction(int action) {
		EventTracker.getInstance().trackAction(action);
	}

	/**
	 * 作用: 上报初始化行为
	 *
	 * @param context
	 * @param appId
	 * @param appSign
	 */
	public void reportInit(Context context, int appId, String appSign) {

		// A lighter init that sets URLs, package, app id and key, and the channel, then registers
		// lifecycle callbacks. It sends no version request, registers no receivers, and sets
		// neither context nor initialized.
		ActivityHelper.init(context.getApplicationContext());
		// 初始化最基础属性
		initSdkParams(context);
		String packageName = context.getApplicationContext().getPackageName();
		SdkManager.getInstance().setPackageName(packageName);
		SdkManager.getInstance().setAppId(appId);
		SdkManager.getInstance().setAppKey(appSign);

		// Same channel choice as init: the stored channel first, then the manifest value, then
		// "66173", saving whatever was chosen.
		String channel = ChannelUtils.getChannel(context);
		if (CommonUtils.isEmpty(channel)) {
			channel = "66173";
			String temp = resolveChannel(context, "66173");
			if (!CommonUtils.isEmpty(temp)) {
				channel = temp;
			}
			Analytics.initChannel(context, channel);
			ChannelUtils.saveChannel(context, channel);
		} else {
			Analytics.initChannel(context, channel);
		}

		if (channel.equals("nnwlupdate")) {
			checkChannelUpdate(context);
		}
		// 初始化 生命周期监听
		registerActivityCallbacks((Activity) context);
	}

	/**
	 * 作用: 设置调试模式
	 *
	 * @param isDebuggable
	 */
	public void setDebugMode(boolean isDebuggable) {
		SdkManager.getInstance().setDebug(isDebuggable);
	}

	/**
	 * 设置悬浮窗初始位置。
	 *
	 * @param duckPosition
	 *            DUCKPOSITION_LEFTTOP DUCKPOSITION_LEFTBOTTOM
	 *            DUCKPOSITION_RIGHTTOP DUCKPOSITION_RIGHTBOTTOM
	 */
	public void setLogoButtonInitDuckPosition(int duckPosition) {
		SdkManager.getInstance().setDuckPosition(duckPosition);
	}

	/**
	 * 作用: 设置全局消息回调处理
	 *
	 * @param listener
	 */
	public void setMessageCallBack(OnProcessListener listener) {
		// A null or already listed listener is not added again. registerReceiverSDK_logout still
		// runs, and its receiver key stops a second receiver for the same listener.
		if (CommonUtils.isNull(listeners)) {
			listeners = new ArrayList<OnProcessListener>();
		}
		if (CommonUtils.isNotNull(listener) && !listeners.contains(listener)) {

			listeners.add(listener);
		}

		registerReceiverSDK_logout(listener);
	}

	/**
	 * 作用:设置支付回调中透传参数
	 *
	 * @param expandData
	 */
	public void setPayExpandData(String expandData) {
		SdkManager.getInstance().setPayExpandData(expandData);
	}

	/**
	 * 作用: 设置玩家及服务器信息,客户端简化流程适用
	 *
	 * @param roleId
	 *            角色Id
	 * @param roleName
	 *            角色名
	 * @param level
	 *            角色等级
	 * @param serverId
	 *            服务器id
	 * @param serverName
	 *            服务器名
	 */
	public void setPlayerAndServerInfo(String roleId, String roleName,
									   int level, String serverId, String serverName) {

		// Does nothing when logged out. Autonym status "1" first runs authIdCard with an empty
		// action, so dialogs and the timer can follow but no completion broadcast is sent.
		if (!isLogined()) {
			return;
		}

		if (SdkManager.getInstance().getAutonymStatus(getContext())
				.equals("1")) {
			authIdCard("");
		}

		SdkManager.getInstance().setRoleId(roleId);
		SdkManager.getInstance().setRoleName(roleName);
		SdkManager.getInstance().setRoleLevelText(String.valueOf(level));
		playerInfoChanged = true;
		SdkManager.getInstance().setServerId(serverId);
		SdkManager.getInstance().setServerName(serverName);
		serverInfoChanged = true;
		// Both change flags are set, so flushPlayerInfo reports the role at once.
		flushPlayerInfo();
	}

	/**
	 * 作用: 设置玩家信息
	 *
	 * @param roleId
	 *            角色Id
	 * @param roleName
	 *            角色名
	 * @param level
	 *            角色等级
	 */
	public void setPlayerInfo(String roleId, String roleName, int level) {

		// No login check here; flushPlayerInfo returns early when logged out, but the values are
		// still stored.
		SdkManager.getInstance().setRoleId(roleId);
		SdkManager.getInstance().setRoleName(roleName);
		SdkManager.getInstance().setRoleLevelText(String.valueOf(level));
		playerInfoChanged = true;
		flushPlayerInfo();
	}

	/**
	 * 作用: 设置游戏屏幕方向
	 *
	 * @param orientation
	 */
	public void setScreenOrientation(int orientation) {
		// Landscape (0) is stored as sensor landscape (6), and other values are stored unchanged;
		// getScreen_orientation later maps unsupported values back to 0.
		if(orientation == SCREEN_ORIENTATION_LANDSCAPE){
			SdkManager.getInstance().setScreenOrientation(WeltatraGame.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else {
			SdkManager.getInstance().setScreenOrientation(orientation);
		}
	}

	/**
	 * 设置服务器信息，客户端简化流程适用
	 * @param serverId 服务器id
	 * @param serverName 服务器名
	 */
	public void setServerInfo(String serverId, String serverName) {
		SdkManager.getInstance().setServerId(serverId);
		SdkManager.getInstance().setServerName(serverName);
		serverInfoChanged = true;
		flushPlayerInfo();
	}

	public void setShowLog(boolean isShowLog) {
		SdkManager.getInstance().setLogEnabled(isShowLog);
	}

	public void setShowWelcomeToast(boolean isShowWelcomeToast) {
		SdkManager.getInstance().setWelcomeToast(isShowWelcomeToast);
	}

	/**
	 * 打开客服反馈页面
	 */
	public void showCustomerService(Context context) {
		// Opens the feedback URL with a null action, so no receiver is involved.
		AccountHelper.openWebPage(context, "", UrlConfig
				.getInstance().getFeedbackUrl(), null, "");
	}

	/**
	 * 显示悬浮窗
	 */
	public void showLogoButton(Context context) {
		// A non-empty WELTATRA_KEY_SHOWFLOATPER stops the logo from showing. The logo is shown
		// only if FloatLogoManager reports that it is not already showing.
		if(!SPUtils.getInstance().getString("WELTATRA_KEY_SHOWFLOATPER").isEmpty()){
			return;
		}
		if (!FloatLogoManager.getInstance().isShowing(context)) {
			FloatLogoManager.getInstance().show(context);

		}
	}

	/**
	 * 作用: 显示菜单
	 *
	 * @param activity
	 */
	public void showMenu(Context activity) {
		// Opens the account center with the manual-menu flag and the package name.
		AccountHelper.openAccountCenter(activity, "flag_manual_menu", getPackageName());
	}

	/**
	 * 开启后台二次验证计时
	 */
	public void startCheckTime() {
		// Schedules the question task after the first retry interval, converted from seconds, so
		// 60 becomes 60000 ms. It then posts 145 after getCheckTimeSeconds seconds, with obj false
		// for verify mode 1 and true for mode 2; any other mode, or a check time of 0, posts
		// nothing.
		SdkLogger.info("", "startCheckTime");
		SdkLogger.info("", SdkManager.getInstance()
				.getCheckTimeSeconds() + "");
		// 定时安全问题: the first one after the first retry interval (WeltatraGameQuestionActivity posts the next)
		if (!SdkManager.getInstance().getVerifyState().getRetryIntervals().isEmpty()) {
			ActivityHelper.questionHandler.postDelayed(ActivityHelper.questionTask, SdkManager.getInstance().getVerifyState().getRetryIntervals().get(0) * 1000);
		}
		// 获取配置是否开启定时二次验证
		Message m = handler.obtainMessage();
		m.what = 145;
		if (SdkManager.getInstance().getVerifyMode() == 1
				&& SdkManager.getInstance().getCheckTimeSeconds() != 0) {
			m.obj = false;
		} else if (SdkManager.getInstance().getVerifyMode() == 2
				&& SdkManager.getInstance().getCheckTimeSeconds() != 0) {
			m.obj = true;
		} else {
			return;
		}
		// Mode 1 reopens the menu with isCancle false, whose click leads to the switch-account
		// prompt. Mode 2 opens it with isCancle true, where a click only restores the logo.
		handler.sendMessageDelayed(m,
				SdkManager.getInstance().getCheckTimeSeconds() * 1000);
	}

	/**
	 * 作用: 发送初始化失败广播
	 */
	public final void sendLoginFailure(Context context) {
		// Sends code 39 on the init action. requestInit uses it when a response ends without the
		// update dialog or notice, and the update dialogs use it when dismissed without a
		// download.
		ActivityHelper.sendBroadcast(SdkManager.getInstance()
						.getPackageName()
						.concat("_GAMESDK_ACTION_INIT"),
				39, context);
	}

	/**
	 * 作用: 发送错误广播
	 *
	 * @param errorMsg
	 */
	public final void sendErrorBroadcast(Context context, String errorMsg) {
		// Code 3 with the text under ERROR_MESSAGE, the same code showErrorMessage sends on the
		// caller's action.
		Bundle bundle = new Bundle();
		bundle.putString(ERROR_MESSAGE, errorMsg);
		ActivityHelper.sendBroadcast(SdkManager.getInstance()
						.getPackageName()
						.concat("_GAMESDK_ACTION_INIT"),
				3, context, bundle);
	}

	/**
	 * 作用: 显示升级Dialog
	 *
	 * @param title
	 * @param des
	 * @param url
	 */
	public final void showConfirmDialog(String title, String des, final String url,
								   final Context context) {
		// Confirm starts the download, and startDownload sends 39 only for an empty URL or a
		// failed start. Cancel sends 39 through sendLoginFailure.
		ActivityHelper
				.showAlertDialog(context, 0, title, des, false,ActivityHelper
						.getStringResId("niustring_btn_confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								startDownload(url, context,
										39);
							}
						},
						ActivityHelper
								.getStringResId("niustring_btn_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								sendLoginFailure(context);
							}
						});
	}

	/**
	 * Hides the three soft dialogs when they are showing but keeps the references, so
	 * IdCardDialogListener can reuse nextTimeDialog and showMenuDialog can replace mMenuDialog.
	 */
	public final void dismissDialogs(){
		if(nextTimeDialog != null && nextTimeDialog.isShowing()){
			nextTimeDialog.dismiss();
		}
		if(mMenuDialog != null && mMenuDialog.isShowing()){
			mMenuDialog.dismiss();
		}
		if(verifyDialog != null && verifyDialog.isShowing()){
			verifyDialog.dismiss();
		}
	}


}
