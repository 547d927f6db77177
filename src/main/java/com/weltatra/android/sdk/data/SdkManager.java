/*
 * One lazily built instance holds the session in memory. The logged-in account and the saved
 * account list are also written through SPUtils as JSON under two keys: the account whenever
 * saveApiResponse runs, the list on every save or removal. The constructor reloads the last
 * account, so getUserInfo can be non-null before any login while isLogined stays false until
 * setLoginFlag(1). The saved list is read from storage once, on first use, and the user getters
 * give empty strings when no account is held.
 */
package com.weltatra.android.sdk.data;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.config2.LoginType;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.extra.WeltatraGameUserInfo;
import com.weltatra.android.sdk.internal.DialogManager;
import com.weltatra.android.sdk.internal.ChannelUtils;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The SDK's session store: the app's settings from init, the init reply's switches, the
 * logged-in account (kept across starts, so login can go through the saved account), the saved
 * account list, and the role the game reports.
 */
public class SdkManager {

	private static final String KEY_USER = "weltatra_user";
	private static final String KEY_ACCOUNTS = "weltatra_accounts";

	public static SdkManager instance;

	public static SdkManager getInstance() {
		// The first call builds the instance and reads the stored account, so SPUtils must be able
		// to reach storage by then.
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	/** The re-verification (security question) state. */
	public static class VerifyState {
		private boolean forceVerify;
		/**
		 * Kept in order; getRetryIntervals returns this list itself, so callers fill and read it
		 * in place.
		 */
		private final List<Integer> retryIntervals = new ArrayList<Integer>();

		public boolean isForceVerify() {
			return forceVerify;
		}

		public List<Integer> getRetryIntervals() {
			return retryIntervals;
		}
	}

	private String packageName = "";
	private int appId;
	private String appKey = "";

	/**
	 * 1 means logged in; any other value, including the default 0, means not.
	 */
	private int loginFlag;
	/**
	 * Survives a restart through KEY_USER; null only when nothing was stored or the session was
	 * cleared.
	 */
	private ApiResponse userInfo;
	/**
	 * Loaded lazily by getAccountList; null until then.
	 */
	private ArrayList<ApiResponse> accounts;
	private String loginType = "";
	private long lastPayTime;

	// from the init reply (version.php)
	private String autonym = "";
	/**
	 * Stays "0" until the init reply sets it.
	 */
	private String idCardStatus = "0";
	private String tgVerify = "";
	private String qq = "";
	private int levelLimit;
	private int verifyMode;
	private int checkTime;
	private boolean realNameRequired;
	private int initState;
	private boolean initRunning;
	private final VerifyState verifyState = new VerifyState();
	private String fastLoginSwitch = "1";

	private String roleId = "";
	private String roleName = "";
	/**
	 * The role level is kept as text, "0" until the game reports one.
	 */
	private String roleLevelText = "0";
	private String serverId = "";
	private String serverName = "";
	private String vipLevel = "";
	private String payExpandData = "";

	private int screenOrientation;
	private boolean foreground;
	private boolean logoVisible;
	private int duckPosition;
	private boolean switchAccountHidden;
	private boolean welcomeToast;
	private boolean leftSide;
	private boolean directOpenMode;
	private boolean debug;
	private boolean logEnabled;
	private LoginType openLoginType;

	private int giftCount;
	private int messageCount;
	private int serviceCount;
	private int paySuccessNum;
	private boolean approved;
	private boolean phoneUpdateRequired;
	private String safetyLevel = "";

	public SdkManager() {
		// An empty default means no stored account; stored text that fails to parse still gives an
		// ApiResponse with empty fields.
		String user = SPUtils.getInstance().getString(KEY_USER, "");
		if (!user.isEmpty()) {
			userInfo = new ApiResponse(user);
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannel() {
		// Read fresh from ChannelUtils on every call, with the app's global context.
		return ChannelUtils.getChannel(ActivityHelper.getGlobalApplicationContext());
	}

	/** Makes a channel just saved by ChannelUtils.saveChannel the one in use. */
	public void saveChannelVersion(String channel) {
		// Writes ChannelUtils' static field, which getChannel reads through ChannelUtils from then
		// on.
		ChannelUtils.channel = channel;
	}

	// ---- session ----

	public void setLoginFlag(int loginFlag) {
		this.loginFlag = loginFlag;
	}

	public boolean isLogined() {
		return loginFlag == 1;
	}

	public void clearLoginState() {
		// Only the flag drops; the account stays in memory and storage until clearSession.
		loginFlag = 0;
	}

	/** Forgets the logged-in account, so the next login opens the login dialog. */
	public void clearSession() {
		userInfo = null;
		// Memory and storage clear together, so a restart does not bring the account back; the
		// saved list still keeps it.
		SPUtils.getInstance().remove(KEY_USER);
	}

	/** Log in again (a login reply's result 10): the session is forgotten and the login dialog opens. */
	public void openLogin(Context context, int type, Boolean auto) {
		// The flag and the account both clear before the dialog opens, so the dialog starts with
		// no logged-in user.
		clearLoginState();
		clearSession();
		DialogManager.getInstance().showOpenLoginDialog(context, WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_LOGIN"));
	}

	/** The logged-in (or last logged-in) account; null when there is none. */
	public ApiResponse getUserInfo() {
		return userInfo;
	}

	public void saveApiResponse(ApiResponse response) {
		userInfo = response;
		// Written through at once, so the account survives a restart even if the app is killed
		// right after.
		SPUtils.getInstance().put(KEY_USER, response.toJson().toString());
	}

	public WeltatraGameUserInfo getUserInfoData() {
		return new WeltatraGameUserInfo(getUserId(), getToken(), getUserName(), isRealNameVerified(),
				userInfo == null ? 0 : userInfo.getAge());
	}

	public String getUserId() {
		return userInfo == null ? "" : userInfo.getUserId();
	}

	public String getToken() {
		return userInfo == null ? "" : userInfo.getToken();
	}

	public String getUserName() {
		return userInfo == null ? "" : userInfo.getUserName();
	}

	public String getPhone() {
		return userInfo == null ? "" : userInfo.getPhone();
	}

	public boolean hasBoundPhone() {
		// An empty phone, or no account at all, reads as not bound.
		return !getPhone().isEmpty();
	}

	/** Whether the logged-in user has passed real-name verification. */
	public boolean isRealNameVerified() {
		// No account means not verified.
		return userInfo != null && userInfo.isVerified();
	}

	/** The saved accounts, newest first (a copy). */
	public ArrayList<ApiResponse> getAccountList() {
		if (accounts == null) {
			// Loaded once; stored text that fails to parse is logged and leaves whatever entries
			// were read before the error.
			accounts = new ArrayList<ApiResponse>();
			try {
				JSONArray array = new JSONArray(SPUtils.getInstance().getString(KEY_ACCOUNTS, "[]"));
				for (int i = 0; i < array.length(); i++) {
					accounts.add(new ApiResponse(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The copy keeps callers from changing the list itself, but the ApiResponse objects inside
		// are shared, so changing one changes the cached entry.
		return new ArrayList<ApiResponse>(accounts);
	}

	/** Makes the account the logged-in one and puts it first in the saved list. */
	public boolean saveAccount(ApiResponse account) {
		saveApiResponse(account);
		// Loads the list if needed, since the edits below use the field directly.
		getAccountList();
		// Removing by user id first keeps one entry per account, e.g. list [B, A] with A saved
		// gives [A, B].
		removeSaved(account);
		accounts.add(0, account);
		saveAccounts();
		return true;
	}

	public void removeAccount(ApiResponse account) {
		getAccountList();
		// An account not in the list still leads to the list being rewritten unchanged.
		removeSaved(account);
		saveAccounts();
	}

	private void removeSaved(ApiResponse account) {
		for (int i = accounts.size() - 1; i >= 0; i--) {
			// Walks backwards so a removal does not skip the next entry; every entry with the id
			// goes.
			if (accounts.get(i).getUserId().equals(account.getUserId())) {
				accounts.remove(i);
			}
		}
	}

	private void saveAccounts() {
		JSONArray array = new JSONArray();
		for (ApiResponse account : accounts) {
			array.put(account.toJson());
		}
		// The whole list is rewritten on each change, newest first.
		SPUtils.getInstance().put(KEY_ACCOUNTS, array.toString());
	}

	public void setLoginType(int loginType) {
		// Kept as text, e.g. 1 becomes "1", for getUserType to hand on.
		this.loginType = String.valueOf(loginType);
	}

	/** How the login dialog was last opened (DialogManager.showOpenLoginDialog). */
	public void setLoginType(Context context, LoginType type) {
		openLoginType = type;
	}

	/** The login type set at login (0 registered now, 1 logged in), sent as usertype. */
	public String getUserType() {
		return loginType;
	}

	public long getLastPayTime() {
		return lastPayTime;
	}

	public void setLastPayTime(long lastPayTime) {
		this.lastPayTime = lastPayTime;
	}

	// ---- the init reply's switches ----

	public void setAutonym(String autonym) {
		this.autonym = autonym;
	}

	/** "1": login needs no real-name step. */
	public String getAutonymStatus(Context context) {
		return autonym;
	}

	/** The real-name mode: "0" off, "1" asked, "2" forced. */
	public void setIdCardStatus(String idCardStatus) {
		this.idCardStatus = idCardStatus;
	}

	public String getIdCardStatus() {
		return idCardStatus;
	}

	public String getTgVerify() {
		return tgVerify;
	}

	public void setTgVerify(String tgVerify) {
		this.tgVerify = tgVerify;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/** From this role level on, the menu (verification) dialog opens. */
	public void setLevelLimit(int levelLimit) {
		this.levelLimit = levelLimit;
	}

	public int getLevelLimit() {
		return levelLimit;
	}

	/** The timed re-verification: 1 may be put off, 2 is forced. */
	public void setVerifyMode(int verifyMode) {
		this.verifyMode = verifyMode;
	}

	public int getVerifyMode() {
		return verifyMode;
	}

	public void setCheckTime(int checkTime) {
		this.checkTime = checkTime;
	}

	public int getCheckTimeSeconds() {
		return checkTime;
	}

	public void setRealNameRequired(boolean realNameRequired) {
		this.realNameRequired = realNameRequired;
	}

	public void setInitState(int initState) {
		this.initState = initState;
	}

	public void setInitRunning(boolean initRunning) {
		this.initRunning = initRunning;
	}

	public VerifyState getVerifyState() {
		return verifyState;
	}

	public void setVerifying(boolean verifying) {
		// The flag lives in the shared VerifyState, so holders of getVerifyState see the change.
		verifyState.forceVerify = verifying;
	}

	public String getFastLoginSwitch() {
		return fastLoginSwitch;
	}

	// ---- the role the game reports ----

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevelText() {
		return roleLevelText;
	}

	public void setRoleLevelText(String roleLevelText) {
		this.roleLevelText = roleLevelText;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getPayExpandData() {
		return payExpandData;
	}

	public void setPayExpandData(String payExpandData) {
		this.payExpandData = payExpandData;
	}

	// ---- display and logging ----

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	public void setLogoVisible(boolean logoVisible) {
		this.logoVisible = logoVisible;
	}

	public void setDuckPosition(int duckPosition) {
		this.duckPosition = duckPosition;
	}

	public int getDuckPosition() {
		return duckPosition;
	}

	public void setSwitchAccountHidden(boolean switchAccountHidden) {
		this.switchAccountHidden = switchAccountHidden;
	}

	public void setWelcomeToast(boolean welcomeToast) {
		this.welcomeToast = welcomeToast;
	}

	public boolean isLeftSide() {
		return leftSide;
	}

	public void setLeftSide(boolean leftSide) {
		this.leftSide = leftSide;
	}

	public boolean isDirectOpenMode() {
		return directOpenMode;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** WeltatraGame.setShowLog: SdkLogger logs while this is on. */
	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	// ---- account center ----

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public int getPaySuccessNum() {
		return paySuccessNum;
	}

	public boolean isApproved() {
		return approved;
	}

	public boolean isPhoneUpdateRequired() {
		return phoneUpdateRequired;
	}

	public String getSafetyLevel() {
		return safetyLevel;
	}
}
