/*
 * Builds server endpoint URLs by appending fixed paths to one of four base URLs held on a single
 * shared instance. Callers set the bases through the setters and then call the getters. Each
 * endpoint getter reads its base through getApiUrl, getUserUrl, getStatUrl or getH5Url, which fall
 * back to a placeholder host while CommonUtils.isEmpty reports the base empty. Bases are read at
 * call time, so a URL fetched before a setter runs keeps the placeholder, and BaseRequest will not
 * send to that host.
 */
package com.weltatra.android.sdk.config2;

import com.weltatra.android.sdk.internal.CommonUtils;

public class UrlConfig {
	/**
	 * Created lazily by getInstance; because it is public, it can also be replaced directly.
	 */
	public static UrlConfig instance;
	public String userUrl = "";
	public String apiUrl = "";
	public String statUrl = "";
	public String h5Url = "";
	/**
	 * Returns the shared instance, creating it on the first call when CommonUtils.isNull reports
	 * none.
	 */
	public static UrlConfig getInstance() {
		if (CommonUtils.isNull(instance)){
			instance = new UrlConfig();
		}
		return instance;
	}
	public String getFeedbackUrl() {
		return getApiUrl() + "/feedback.php";
	}
	public String getNiuSecureOrderUrl() {
		return getApiUrl() + "/niu_secure_order.php";
	}
	public String getNnbPayUrl() {
		return getApiUrl() + "/nnb_pay.php";
	}
	public String getNoticeUrl() {
		return getApiUrl() + "/notice.php";
	}
	public String getNoticeV2Url() {
		return getApiUrl() + "/notice_v2.php";
	}
	public String getSecureOrderUrl() {
		return getApiUrl() + "/secure_order.php";
	}
	public String getNnbRechargeListUrl() {
		return getApiUrl() + "/nnb_rechagre_list.php";
	}
	public String getPayListUrl() {
		return getApiUrl() + "/pay_list.php";
	}
	public String getUserInfoUrl(){
		// User-account endpoints use userUrl rather than apiUrl, so both bases must be set for the
		// login and phone flows.
		return getUserUrl() + "/user/info";
	}
	public String getDeviceUrl(){
		return getUserUrl() + "/android/device";
	}
	public String getPhoneCodeUrl(){
		return getUserUrl() + "/phone/code";
	}
	public String getAgreementUrl(){
		return getApiUrl() + "/agreement.php" ;
	}
	public String getLogPushUrl() {
		return getApiUrl() + "/api/log_push.php";
	}
	public String getSdkCashUrl() {
		return getApiUrl() + "/api/sdk_cash.php";
	}
	public String getRedActiveUrl() {
		return getApiUrl() + "/api/red_active.php";
	}
	public String getDotStatusUrl() {
		return getApiUrl() + "/api/dot_status.php";
	}
	public String getReceiveActiveUrl() {
		return getApiUrl() + "/api/receive_active.php";
	}
	public String getCashListUrl() {
		return getApiUrl() + "/api/cash_list.php";
	}
	public String getActiveConfigUrl() {
		return getApiUrl() + "/api/active_config.php";
	}
	public String getApiUserInfoUrl() {
		return getApiUrl() + "/api/user_info.php";
	}
	public String getRegisterUrl(){
		return getUserUrl() + "/user/register";
	}
	
	public String getForgotPwdUrl(){
		return getUserUrl() + "/user/forgotpwd";
	}
	public String getOrdersUrl(){
		return getApiUrl() + "/orders.php" ;
	}
	public String getStatisticalUrl() {
		// Statistics paths hang off statUrl, which is set separately from apiUrl.
		return getStatUrl() + "/statistical";
	}
	public String getNoReadMsgUrl() {
		return getApiUrl() + "/api/no_read_msg.php";
	}
	public String getChannelVerUrl() {
		return getApiUrl() + "/api/channel_ver.php";
	}
	public String getActivationUserUrl(){
		return getUserUrl() + "/user/activationUser";
	}
	
	/**
	 * Setters store the value as given; an empty string brings the placeholder back for the
	 * matching getter.
	 */
	public void setH5Url(String h5url){
		h5Url = h5url;
	}
	public String getBindPhoneUrl(){
		return getUserUrl() + "/user/bindphone";
	}
	
	public String getCheckCommonEquipmentUrl(){
		return getUserUrl() + "/user/checkCommonEquipment";
	}
	public void setApiUrl(String apiUrlC){
		apiUrl = apiUrlC;
	}
	public String getDoBindPhoneUrl(){
			return getUserUrl() + "/user/dobindphone";
		}
	public String getCheckTokenUrl(){
			return getUserUrl() + "/user/checkToken";
		}
	public void setStatUrl(String statUrlC){
		statUrl = statUrlC;
	}
	public String getVersionUrl(){
		return getApiUrl() + "/version.php" ;
	}
	public String getDoForgotPwdUrl(){
		return getUserUrl() + "/user/doForgotPwd";
	}
	public void setUserUrl(String userUrlC){
		userUrl = userUrlC;
	}
	public String getBindUrl(){
		return getUserUrl() + "/user/bind";
	}
	public String getDoRebindUrl(){
		return getUserUrl() + "/user/doRebind";
	}
	public String getFeedbackAccountSubmitUrl(){
		// The query string is part of the path, so BaseRequest.send splits on ? and places its
		// token parameter before act.
		return getApiUrl() + "/feedback.php?act=account_submit";
	}
	public String getLoginUrl(){
		return getUserUrl() + "/user/dologin";
	}
	public String getFeedbackProblemSubmitUrl(){
		return getApiUrl() + "/feedback.php?act=problem_submit";
	}
	public String getAccountTypeUrl(){
		return getUserUrl() + "/user/accounttype";
	}
	public String getBindIdCardUrl(){
		return getUserUrl() + "/user/bindIdCard";
	}
	public String getBindWxUrl(){
		return getApiUrl() + "/api/bind_wx.php";
	}
	public String getVerifyImgUrl(){
		// problems.php is reached with different act values by getVerifyImgUrl,
		// getProblemAnswerUrl and getProblemsUrl.
		return getApiUrl() + "/problems.php?act=verify_img";
	}
	public String getBuriedPointUrl(){
		return getStatUrl() + "/buriedPoint";
	}
	public String getBindNewIdCardUrl(){
		// web_account.php likewise serves bind_new_idcard, verify_old_idcard and sms_code through
		// act.
		return getApiUrl() + "/web_account.php?act=bind_new_idcard";
	}
 	public String getH5Url(){
 		if (CommonUtils.isEmpty(h5Url)){
			return "https://xxx.xxx.xxx";
		} else{
			return h5Url;
		}
	}
	public String getVerifyOldIdCardUrl(){
		return getApiUrl() + "/web_account.php?act=verify_old_idcard";
	}
	public String getApiUrl(){
		if (CommonUtils.isEmpty(apiUrl)){
			return "https://xxx.xxx.xxx";
		} else {
			return apiUrl;
		}
	}
	public String getPhoneCheckUrl(){
		return getUserUrl() + "/phone/check";
	}
	public String getStatUrl(){
		// Same fallback rule as getApiUrl, applied to the statistics base.
		if ((CommonUtils.isEmpty(statUrl))){
			return "https://xxx.xxx.xxx";
		} else{
			return statUrl;
		}
	}
	public String getSmsCodeUrl(){
		return getApiUrl() + "/web_account.php?act=sms_code";
	}
	public String getUserUrl(){
		// Same fallback rule, applied to the user-account base.
		if (CommonUtils.isEmpty(userUrl)){
			return "https://xxx.xxx.xxx";
		} else {
			return userUrl;
		}
	}
	public String getPhoneVerifyUrl(){
		return getUserUrl()+ "/phone/verify";
	}
	public String getIdCardUrl(){
		return getUserUrl() + "/user/getIdCard";
	}
	public String getProblemAnswerUrl(){
		return getApiUrl() + "/problems.php?act=answer";
	}
	public String getRoleUpUrl(){
		return getApiUrl() + "/api/roleUp.php";
	}
	public String getValidateUrl(){
		return getApiUrl() + "/validate.php";
	}
	public String getNewsListUrl(){
		return getApiUrl() + "/news.php?act=list";
	}
	public String getProblemsUrl(){
		return getApiUrl() + "/problems.php?act=problems";
	}
	public String getGiftListUrl(){
		return getApiUrl() + "/api/gift_list.php";
	}
	public String getPayUrl(){
		return getApiUrl() + "/pay.php";
	}
	public String getMyGiftUrl(){
		return getApiUrl() + "/api/my_gift.php";
	}
	public String getNnbMerchantUrl(){
		return getApiUrl() + "/nnb_merchant.php";
	}
	public String getAccountRegUrl(){
		return getUserUrl() + "/user/accountreg";
	}
	public String getNiuWxOrderUrl(){
		return getApiUrl() + "/niu_wx_order.php";
	}
	public String getIdLoginUrl(){
		return getUserUrl() + "/user/idlogin";
	}
	public String getXzQpayPreOrderUrl(){
		return getApiUrl() + "/xz_qpay_pre_order.php";
	}
	public String getRoleUrl(){
		// The android/ paths also sit on userUrl, not apiUrl.
		return getUserUrl() + "/android/role";
	}
	public String getXzWxPreOrderUrl(){
		return getApiUrl() + "/xz_wx_pre_order.php" ;
	}
	public String getAndroidLogoutUrl(){
		return getUserUrl() + "/android/logout";
	}
	public String getXzWxSignUrl(){
		return getApiUrl() + "/xz_wx_sign.php";
	}
	public String getLogoutUrl(){
		return getUserUrl() + "/user/logout";
	}
	public String getH5LogoutUrl(){
		return getH5Url() + "/h5_logout.php?act=aq";
	}
	public String getNdPayUrl(){
		return getApiUrl() + "/nd_pay.php";
	}
	public String getRoleActivityUrl(){
		return getApiUrl() + "/api/roleActivity.php";
	}
	public String getNiuPayUrl(){
		return getApiUrl() + "/niu_pay.php";
	}
		
	public String getAccountRetrieveUrl(){
		// Two query parameters are embedded, so after BaseRequest.send the result reads
		// ...feedback.php?a=<token>&act=account_retrieve&target=1.
		return getApiUrl() + "/feedback.php?act=account_retrieve&target=1";
	}
}
