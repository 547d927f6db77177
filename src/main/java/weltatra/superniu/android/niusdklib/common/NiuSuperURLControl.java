package weltatra.superniu.android.niusdklib.common;

import com.weltatra.android.sdk.internal.CommonUtils;

/**
 * Resolves endpoint URLs from three hosts, each overridable. An empty host falls back to the
 * matching NiuSuperExtra.URL constant.
 */
public class NiuSuperURLControl {

	private static NiuSuperURLControl sInstance = null;

	private String gameSDKHost = "";

	private String gameINSHost = "";

	// 角色上报地址
	private String gameSDKRHost = "";

	public String getGameSDKHost() {
		// The field starts as "", so an unset host and an empty override both use the default.
		if (CommonUtils.isEmpty(gameSDKHost)) {

			return NiuSuperExtra.URL.WELTATRA_HOST_URL;
		} else {

			return this.gameSDKHost;
		}
	}

	public void setGameSDKHost(String gameSDKHost) {
		this.gameSDKHost = gameSDKHost;
	}

	public String getGameINSHost() {
		if (CommonUtils.isEmpty(gameINSHost)) {

			return NiuSuperExtra.URL.ONLINE_HOST;
		} else {

			return this.gameINSHost;
		}
	}

	public void setGameINSHost(String gameINSHost) {
		this.gameINSHost = gameINSHost;
	}

	public String getGameSDKRHost() {
		if (CommonUtils.isEmpty(gameSDKRHost)) {
			return NiuSuperExtra.URL.RH_HOST_URL;
		} else {

			return this.gameSDKRHost;
		}
	}

	public void setGameSDKRHost(String gameSDKRHost) {
		this.gameSDKRHost = gameSDKRHost;
	}

	/**
	 * Built on every call, so a host set later applies to the next URL requested. The host is
	 * joined as is. For example, host "H" gives "H/s_version.php", and a host ending in "/" yields
	 * a double slash.
	 */
	public String getUpdateUrl() {

		String newUrl = this.getGameINSHost().concat("/s_version.php");

		return newUrl;
	}

	public String getNoticeurl() {

		String newUrl = this.getGameINSHost().concat("/s_notice.php");

		return newUrl;
	}

	/**
	 * Account login is the only endpoint on the SDK host.
	 */
	public String getAccountloginurl() {

		String newUrl = this.getGameSDKHost().concat("/user/dologin");

		return newUrl;
	}

	/**
	 * Device, role, login, logout and is_pay reports all go to the SDKR host.
	 */
	public String getDeviceInfoUrl() {

		String newUrl = this.getGameSDKRHost().concat("/super/device");

		return newUrl;
	}

	public String getRoleInfoUrl() {

		String newUrl = this.getGameSDKRHost().concat("/super/role");

		return newUrl;
	}

	public String getUserInfoUrl() {

		String newUrl = this.getGameSDKRHost().concat("/super/login");

		return newUrl;
	}

	public String getLogoutInfoUrl() {

		String newUrl = this.getGameSDKRHost().concat("/super/logout");

		return newUrl;
	}

	public String getSuperCheckVoucherUrl() {

		String newUrl = this.getGameSDKRHost().concat("/super/is_pay");

		return newUrl;
	}

	public String getSuperGetUserinfo() {

		String newUrl = this.getGameINSHost().concat("/super/super_user_verify.php");

		return newUrl;
	}

	public String getFangCengMi() {

		String newUrl = this.getGameINSHost().concat("/super/xxxxxxxxx.php");

		return newUrl;
	}

	public String getVoucherApi() {

		String newUrl = this.getGameINSHost().concat("/super_pay.php");

		return newUrl;
	}

	public String getOrderinfoApi() {

		String newUrl = this.getGameINSHost().concat("/super_secure_order.php");

		return newUrl;
	}

	public String getSuperRequestOrderUrl() {

		String newUrl = this.getGameINSHost().concat("/super_pay_order.php");

		return newUrl;
	}

	public String postCrashnfoUrl() {
		String newUrl = this.getGameINSHost().concat("/api/error_log.php");
		return newUrl;
	}

	public String getBSiteOrderSign() {
		String newUrl = this.getGameINSHost().concat("/super/bili_order_sign.php");
		return newUrl;
	}

	public String getBSiteUserInfo() {
		String newUrl = this.getGameINSHost().concat("/super/bili_auth_info.php");
		return newUrl;
	}

	/**
	 * These URLs already carry a query string, so any extra parameters must be joined with "&",
	 * not "?".
	 */
	public String getGioneeCreateOrder() {
		String newUrl = this.getGameINSHost().concat("/super/gionee.php?act=createOrder");
		return newUrl;
	}

	public String getCoolpadAuth() {
		String newUrl = this.getGameINSHost().concat("/super/coolpad.php?act=authorize");
		return newUrl;
	}

	public String getCoolpadAuthRefresh() {
		String newUrl = this.getGameINSHost().concat("/super/coolpad.php?act=refresh");
		return newUrl;
	}

	public String getCoolpadUserInfo() {
		String newUrl = this.getGameINSHost().concat("/super/coolpad.php?act=userInfo");
		return newUrl;
	}

	public String getCoolpadChannelCode() {
		String newUrl = this.getGameINSHost().concat("/super/coolpad.php?act=getChannelCode");
		return newUrl;
	}

	public String getNubiaCheckLoginMassage() {
		String newUrl = this.getGameINSHost().concat("/super/nubia.php?act=checkLoginMassage");
		return newUrl;
	}

	public String NubiaOrderSign() {
		String newUrl = this.getGameINSHost().concat("/super/nubia.php?act=orderSign");
		return newUrl;
	}

	public String getYouXiFanUserInfo() {
		String newUrl = this.getGameINSHost().concat("/super/youxifan.php?act=user_info");
		return newUrl;
	}

	public String getYouXiFanOrderSign() {
		String newUrl = this.getGameINSHost().concat("/super/youxifan.php?act=order_sign");
		return newUrl;
	}

	public String getOrderState() {
		String newUrl = this.getGameINSHost().concat("/super/super_api.php?act=order_status");
		return newUrl;
	}

	public String getUserInfoDalv() {
		String newUrl = this.getGameINSHost().concat("/super/dalv_token.php");
		return newUrl;
	}

	/**
	 * Lazily created. This class has no way to reset the instance, so host overrides last for the
	 * life of the process.
	 */
	public static NiuSuperURLControl getInstance() {

		if (CommonUtils.isNull(NiuSuperURLControl.sInstance)) {

			NiuSuperURLControl.sInstance = new NiuSuperURLControl();

		}

		return NiuSuperURLControl.sInstance;

	}

}
