/*
 * Resolves endpoint URLs against three hosts that can be replaced at run time, held on one lazily
 * created shared instance. Each host getter returns its override unless CommonUtils.isEmpty
 * reports it empty, and otherwise the matching default from NiuSuperExtra.URL. Every URL method
 * appends a fixed path, sometimes with an act query parameter, to one of those getters. The lookup
 * runs on every call, so a host set after start-up applies to every URL requested from then on.
 */
package weltatra.superniu.android.niusdklib.common;

import com.weltatra.android.sdk.internal.CommonUtils;

public class NiuSuperURLControl {

	private static NiuSuperURLControl sInstance = null;

	/**
	 * Override for the host behind the account login URL. Left empty, WELTATRA_HOST_URL is used.
	 */
	private String gameSDKHost = "";

	/**
	 * Override for the host behind most endpoints: version, notice, payment, order, crash and
	 * per-partner calls. Left empty, ONLINE_HOST is used.
	 */
	private String gameINSHost = "";

	// 角色上报地址
	private String gameSDKRHost = "";

	public String getGameSDKHost() {
		if (CommonUtils.isEmpty(gameSDKHost)) {

			return NiuSuperExtra.URL.WELTATRA_HOST_URL;
		} else {

			return this.gameSDKHost;
		}
	}

	/**
	 * Setting an empty string brings back the default host on the next lookup.
	 */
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

	public String getUpdateUrl() {

		return this.getGameINSHost().concat("/s_version.php");
	}

	public String getNoticeurl() {

		return this.getGameINSHost().concat("/s_notice.php");
	}

	public String getAccountloginurl() {

		return this.getGameSDKHost().concat("/user/dologin");
	}

	/**
	 * The device, role, login, logout and voucher-check URLs all build on getGameSDKRHost, the
	 * role-report host.
	 */
	public String getDeviceInfoUrl() {

		return this.getGameSDKRHost().concat("/super/device");
	}

	public String getRoleInfoUrl() {

		return this.getGameSDKRHost().concat("/super/role");
	}

	public String getUserInfoUrl() {

		return this.getGameSDKRHost().concat("/super/login");
	}

	public String getLogoutInfoUrl() {

		return this.getGameSDKRHost().concat("/super/logout");
	}

	public String getSuperCheckVoucherUrl() {

		return this.getGameSDKRHost().concat("/super/is_pay");
	}

	public String getSuperGetUserinfo() {

		return this.getGameINSHost().concat("/super/super_user_verify.php");
	}

	public String getFangCengMi() {

		return this.getGameINSHost().concat("/super/xxxxxxxxx.php");
	}

	public String getVoucherApi() {

		return this.getGameINSHost().concat("/super_pay.php");
	}

	public String getOrderinfoApi() {

		return this.getGameINSHost().concat("/super_secure_order.php");
	}

	public String getSuperRequestOrderUrl() {

		return this.getGameINSHost().concat("/super_pay_order.php");
	}

	public String postCrashnfoUrl() {
		return this.getGameINSHost().concat("/api/error_log.php");
	}

	public String getBSiteOrderSign() {
		return this.getGameINSHost().concat("/super/bili_order_sign.php");
	}

	public String getBSiteUserInfo() {
		return this.getGameINSHost().concat("/super/bili_auth_info.php");
	}

	/**
	 * These paths already contain "?act=...", so any further query parameter must be joined with
	 * "&", not "?".
	 */
	public String getGioneeCreateOrder() {
		return this.getGameINSHost().concat("/super/gionee.php?act=createOrder");
	}

	public String getCoolpadAuth() {
		return this.getGameINSHost().concat("/super/coolpad.php?act=authorize");
	}

	public String getCoolpadAuthRefresh() {
		return this.getGameINSHost().concat("/super/coolpad.php?act=refresh");
	}

	public String getCoolpadUserInfo() {
		return this.getGameINSHost().concat("/super/coolpad.php?act=userInfo");
	}

	public String getCoolpadChannelCode() {
		return this.getGameINSHost().concat("/super/coolpad.php?act=getChannelCode");
	}

	public String getNubiaCheckLoginMassage() {
		return this.getGameINSHost().concat("/super/nubia.php?act=checkLoginMassage");
	}

	public String NubiaOrderSign() {
		return this.getGameINSHost().concat("/super/nubia.php?act=orderSign");
	}

	public String getYouXiFanUserInfo() {
		return this.getGameINSHost().concat("/super/youxifan.php?act=user_info");
	}

	public String getYouXiFanOrderSign() {
		return this.getGameINSHost().concat("/super/youxifan.php?act=order_sign");
	}

	public String getOrderState() {
		return this.getGameINSHost().concat("/super/super_api.php?act=order_status");
	}

	public String getUserInfoDalv() {
		return this.getGameINSHost().concat("/super/dalv_token.php");
	}

	/**
	 * Lazily creates the shared instance on first use; later calls return the same object.
	 */
	public static NiuSuperURLControl getInstance() {

		if (CommonUtils.isNull(NiuSuperURLControl.sInstance)) {

			NiuSuperURLControl.sInstance = new NiuSuperURLControl();

		}

		return NiuSuperURLControl.sInstance;

	}

}
