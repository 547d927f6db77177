/*
 * Holds SDK session state process-wide in one lazily created instance: app credentials, user id
 * and token, channel strings, display and logging flags, and the current player's role, server and
 * pass-through payment data. Callers reach it through getInstance. clearInstance swaps the
 * instance for a new one that keeps only the app, channel, display and logging settings, so user,
 * player, verification, age and nickname values return to their defaults. The channel getters
 * never hand back an empty value: channel2 falls back to channel, which falls back to "nnwl".
 * package_name is static, so it outlives clearInstance.
 */
package weltatra.superniu.android.niusdklib.common;

import com.weltatra.android.sdk.internal.CommonUtils;

public class NiuSuperData {

	private static final String  TAG = "NiuSuperData";

	/**
	 * The one shared instance. It is null until getInstance first runs, and null again for a
	 * moment inside clearInstance.
	 */
	private static NiuSuperData sInstance = null;

	private int appId;
	private String appKey;
	private String UserId;
	private String UserToken;
	
	/**
	 * Static, unlike every other field here, so clearInstance leaves it untouched and the instance
	 * setter writes it through the class.
	 */
	private static String package_name = "";

	private boolean isDebug = false;

	// 应用渠道 nnwl
	private String channel = "nnwl";

	/**
	 * Empty by default, so getChannel2 reports the main channel until a value is set.
	 */
	private String channel2 = "";

	/**
	 * Not carried over by clearInstance, so it goes back to false after a reset.
	 */
	private boolean isReadChannel = false;

	private String userIP = "";

	private boolean isHiddenSwitchAccount = false;
	
	
	//判断是否开启日志
	private boolean isShowLog = true;
	

	//是否显示小纽LOGO按钮
	private boolean isShowLogoButon = false;

	private String playerLevel;

	// 角色Id
	private String playerId;
	// 角色名
	private String playerName;
	// 服务器ID
	private String servId;
	// 服务器名
	private String servName;
	// 游戏传入的地方，透传字段
	private String payExpandData;
	
	private boolean isShowVoucher = false;
	
	/**
	 * Starts true, but clearInstance does not carry it over, so a reset always restores true even
	 * if it was turned off.
	 */
	private boolean isOpenVoucher = true;

	private boolean isIdVerify = false;

	/**
	 * Zero until set; clearInstance resets it to zero.
	 */
	private int userage = 0;

	private String nickname;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppId() {
		return this.appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public String getUserId() {
		return this.UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;

	}
	public String getUserToken() {
		return this.UserToken;
	}

	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}

	public boolean isShowLogoButon() {
		return isShowLogoButon;
	}

	public void setShowLogoButon(boolean isShowLogoButon) {
		this.isShowLogoButon = isShowLogoButon;
	}

	/**
	 * Falls back when CommonUtils flags the stored value as null or empty, so setChannel(null) and
	 * setChannel("") both read back as "nnwl".
	 */
	public String getChannel() {
		if (!CommonUtils.isNull(this.channel) && !CommonUtils.isEmpty(this.channel)) {
			return this.channel;
		} else {
			return "nnwl";
		}
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Two levels of fallback: with channel2 "" and channel "", the result passes through
	 * getChannel and ends as "nnwl".
	 */
	public String getChannel2() {
		if (!CommonUtils.isNull(this.channel2) && !CommonUtils.isEmpty(this.channel2)) {
			return this.channel2;
		} else {
			return this.getChannel();
		}
	}

	public void setChannel2(String channel2) {
		this.channel2 = channel2;
	}

	public boolean isReadChannel() {
		return this.isReadChannel;
	}

	public void setReadChannel(boolean isReadChannel) {
		this.isReadChannel = isReadChannel;
	}

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	public boolean isHiddenSwitchAccount() {
		return isHiddenSwitchAccount;
	}

	public void setHiddenSwitchAccount(boolean isHiddenSwitchAccount) {
		this.isHiddenSwitchAccount = isHiddenSwitchAccount;
	}

	public String getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		NiuSuperData.package_name = package_name;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public boolean isShowLog() {
		
		return isShowLog;
	}

	public void setShowLog(boolean isShowLog) {
		this.isShowLog = isShowLog;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isDebug() {
		return this.isDebug;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setServId(String servId) {
		this.servId = servId;
	}

	public String getServId() {
		return servId;
	}

	public void setServName(String servName) {
		this.servName = servName;
	}

	public String getServName() {
		return servName;
	}

	public void setPayExpandData(String payExpandData) {
		this.payExpandData = payExpandData;
	}

	public String getPayExpandData() {
		return payExpandData;
	}

	public boolean isShowVoucher() {
		return isShowVoucher;
	}

	public void setShowVoucher(boolean isShowVoucher) {
		this.isShowVoucher = isShowVoucher;
	}
	
	public boolean isIdVerify() {
		return isIdVerify;
	}

	public void setIdVerify(boolean isIdVerify) {
		this.isIdVerify = isIdVerify;
	}

	public int getUserage() {
		return userage;
	}

	public void setUserage(int userage) {
		this.userage = userage;
	}

	/**
	 * Creates the instance on the first call. Later calls return the same object until
	 * clearInstance drops it.
	 */
	public static NiuSuperData getInstance() {
		if (CommonUtils.isNull(NiuSuperData.sInstance)) {
			NiuSuperData.sInstance = new NiuSuperData();
		}
		return NiuSuperData.sInstance;
	}

	public boolean isOpenVoucher() {
		return isOpenVoucher;
	}

	public void setOpenVoucher(boolean isOpenVoucher) {
		this.isOpenVoucher = isOpenVoucher;
	}

	/**
	 * Keeps appId, appKey, both channels and the switch-account, log, logo-button, debug, user IP
	 * and voucher-display settings. Every other field returns to its declared default on the new
	 * instance.
	 */
	public static void clearInstance() {
		// Used only when no instance exists yet. isShowLog defaults to true here, as a new
		// instance starts with it.
		int appId = 0;
		String appKey = null;
		String channel = "";
		String channel2 = "";
		boolean isHiddenSwitchAccount = false;
		boolean isShowLog = true;
		boolean isShowLogoButon = false;
		boolean isDebug = false;
		String UserIP = "";
		boolean isShowVoucher = false;

		// Values are read through the getters, so the channels are copied already resolved: with
		// channel "abc" and channel2 "", the new instance stores channel2 "abc", not "".
		if (NiuSuperData.sInstance != null) {
			appId = NiuSuperData.sInstance.getAppId();
			appKey = NiuSuperData.sInstance.getAppKey();
			channel = NiuSuperData.sInstance.getChannel();
			channel2 = NiuSuperData.sInstance.getChannel2();
			isHiddenSwitchAccount = NiuSuperData.sInstance.isHiddenSwitchAccount();
			isShowLog = NiuSuperData.sInstance.isShowLog();
			isShowLogoButon = NiuSuperData.sInstance.isShowLogoButon();
			isDebug = NiuSuperData.sInstance.isDebug();
			UserIP = NiuSuperData.sInstance.getUserIP();
			isShowVoucher = NiuSuperData.sInstance.isShowVoucher();
		}

		// Clearing the reference first makes the first getInstance call below build the new
		// instance that receives the saved values.
		NiuSuperData.sInstance = null;

		/**
		 * 恢复数据
		 */
		NiuSuperData.getInstance().setAppId(appId);
		NiuSuperData.getInstance().setAppKey(appKey);
		NiuSuperData.getInstance().setChannel(channel);
		NiuSuperData.getInstance().setChannel2(channel2);
		NiuSuperData.getInstance().setHiddenSwitchAccount(isHiddenSwitchAccount);
		NiuSuperData.getInstance().setShowLogoButon(isShowLogoButon);
		NiuSuperData.getInstance().setShowLog(isShowLog);
		NiuSuperData.getInstance().setDebug(isDebug);
		NiuSuperData.getInstance().setUserIP(UserIP);
		NiuSuperData.getInstance().setShowVoucher(isShowVoucher);
	}
}
