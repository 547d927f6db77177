/*
 * Builds endpoint URLs by appending fixed paths to one of two roots. getBaseUrl serves the /user,
 * /phone and /android API routes, and getPageUrl serves the .php page routes. Both roots are
 * settable through a lazily created shared instance. Each builder reads the current root on every
 * call, so setting a root affects only URLs built afterwards. An empty page root yields "", which
 * leaves page URLs as bare paths such as "/pay_list.php".
 */
package com.weltatra.android.sdk.config;

import com.weltatra.android.sdk.internal.CommonUtils;

public class ApiUrls {

    /**
     * Created on the first getInstance call; every caller then shares the same roots.
     */
    private static ApiUrls instance;

    private String baseUrl = "";

    private String pageUrl = "";

    public static ApiUrls getInstance() {
        if (CommonUtils.isNull(instance)) {
            instance = new ApiUrls();
        }
        return instance;
    }

    public String noticeV2Url() {
        return getPageUrl().concat("/notice_v2.php");
    }

    /**
     * This and the other page* methods that append "" return the page root unchanged.
     */
    public String pageBaseUrl() {
        return getPageUrl().concat("");
    }

    public String pageRootUrl() {
        return getPageUrl().concat("");
    }

    public String secureOrderUrl() {
        return getPageUrl().concat("/secure_order.php");
    }

    public String niuSecureOrderUrl() {
        return getPageUrl().concat("/niu_secure_order.php");
    }

    public String pageEmptyUrl() {
        return getPageUrl().concat("");
    }

    public String pageDefaultUrl() {
        return getPageUrl().concat("");
    }

    public String pagePlaceholderUrl() {
        return getPageUrl().concat("");
    }

    public String pageAltUrl() {
        return getPageUrl().concat("");
    }

    public String pageExtraUrl() {
        return getPageUrl().concat("");
    }

    public String pageSpareUrl() {
        return getPageUrl().concat("");
    }

    public String pageFallbackUrl() {
        return getPageUrl().concat("");
    }

    /**
     * Used by the account center's pay-record entry; built on the page root.
     */
    public String payListUrl() {
        return getPageUrl().concat("/pay_list.php");
    }

    public String nnbRechargeListUrl() {
        return getPageUrl().concat("/nnb_rechagre_list.php");
    }

    public String ordersUrl() {
        return getPageUrl().concat("/orders.php");
    }

    public String feedbackUrl() {
        return getPageUrl().concat("/feedback.php");
    }

    public String accountRetrieveUrl() {
        return getPageUrl().concat("/feedback.php?act=account_retrieve&target=1");
    }

    public String problemSubmitUrl() {
        return getPageUrl().concat("/feedback.php?act=problem_submit");
    }

    public String accountSubmitUrl() {
        return getPageUrl().concat("/feedback.php?act=account_submit");
    }

    public String newsStatusUrl() {
        return getPageUrl().concat("/news.php?act=status");
    }

    public String newsListUrl() {
        return getPageUrl().concat("/news.php?act=list");
    }

    public String newsInfoUrl() {
        // Ends with "id=", so a value must be appended to form a complete query.
        return getPageUrl().concat("/news.php?act=info&id=");
    }

    public String webAccountCenterUrl() {
        return getPageUrl().concat("/web_account.php?act=center");
    }

    public String agreementUrl() {
        return getPageUrl().concat("/agreement.php");
    }

    public String validateUrl() {
        return getPageUrl().concat("/validate.php");
    }

    public String problemsUrl() {
        return getPageUrl().concat("/problems.php?act=problems");
    }

    /**
     * An empty string here makes getBaseUrl fall back to its default host.
     */
    public void setBaseUrl(String baseUrl){
        this.baseUrl=baseUrl;
    }

    public String problemAnswerUrl() {
        return getPageUrl().concat("/problems.php?act=answer");
    }

    public String smsCodeUrl() {
        return getPageUrl().concat("/web_account.php?act=sms_code");
    }

    public String verifyOldIdCardUrl() {
        return getPageUrl().concat("/web_account.php?act=verify_old_idcard");
    }

    public String bindNewIdCardUrl() {
        return getPageUrl().concat("/web_account.php?act=bind_new_idcard");
    }

    public String verifyImgUrl() {
        return getPageUrl().concat("/problems.php?act=verify_img");
    }

    // Falls back to the default host when no base URL has been set
    public String getBaseUrl() {
        if (CommonUtils.isEmpty(baseUrl)) {
            return "https://gateway.example";
        }
        return baseUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Unlike getBaseUrl, there is no default host here. For example, with pageUrl unset,
     * noticeUrl() returns just "/notice.php".
     */
    public String getPageUrl() {
        if (CommonUtils.isEmpty(pageUrl)) {
            return "";
        }
        return pageUrl;
    }

    /**
     * From here down to androidLogoutUrl, every route is built on the base root; those after it
     * return to the page root.
     */
    public String phoneCheckUrl() {
        return getBaseUrl().concat("/phone/check");
    }

    public String userBindUrl() {
        return getBaseUrl().concat("/user/bind");
    }

    public String userBindPhoneUrl() {
        return getBaseUrl().concat("/user/bindphone");
    }

    public String loginUrl() {
        return getBaseUrl().concat("/user/dologin");
    }

    public String logoutUrl() {
        return getBaseUrl().concat("/user/logout");
    }

    /**
     * Requested by the account center on start-up and on restart.
     */
    public String userInfoUrl() {
        return getBaseUrl().concat("/user/info");
    }

    public String forgotPasswordUrl() {
        return getBaseUrl().concat("/user/forgotpwd");
    }

    public String editPasswordUrl() {
        return getBaseUrl().concat("/user/editpwd");
    }

    public String registerUrl() {
        return getBaseUrl().concat("/user/register");
    }

    public String accountRegisterUrl() {
        return getBaseUrl().concat("/user/accountreg");
    }

    public String idLoginUrl() {
        return getBaseUrl().concat("/user/idlogin");
    }

    public String accountTypeUrl() {
        return getBaseUrl().concat("/user/accounttype");
    }

    public String bindIdCardUrl() {
        return getBaseUrl().concat("/user/bindIdCard");
    }

    public String getIdCardUrl() {
        return getBaseUrl().concat("/user/getIdCard");
    }

    public String rebindUrl() {
        return getBaseUrl().concat("/user/rebind");
    }

    public String phoneVerifyUrl() {
        return getBaseUrl().concat("/phone/verify");
    }

    public String phoneCodeUrl() {
        return getBaseUrl().concat("/phone/code");
    }

    public String deviceUrl() {
        return getBaseUrl().concat("/android/device");
    }

    public String roleUrl() {
        return getBaseUrl().concat("/android/role");
    }

    public String androidLogoutUrl() {
        return getBaseUrl().concat("/android/logout");
    }

    /**
     * Built on the page root, so it shares that root's empty-string fallback.
     */
    public String versionUrl() {
        return getPageUrl().concat("/version.php");
    }

    public String channelVersionUrl() {
        return getPageUrl().concat("/api/channel_ver.php");
    }

    public String noticeUrl() {
        return getPageUrl().concat("/notice.php");
    }


}
