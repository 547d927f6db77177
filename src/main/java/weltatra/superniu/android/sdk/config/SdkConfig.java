/*
 * Gives the request helpers one session object. Most accessors pass straight through to
 * NiuSuperData; only the account fields and a few login settings live in this singleton.
 * clearLoginInfo drops the account here and clears NiuSuperData. reset also discards this object,
 * so every field returns to its default on the next getInstance().
 */
package weltatra.superniu.android.sdk.config;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;

/**
 * The request helpers' view of the session. What NiuSuperData already holds (app, user, role,
 * voucher switches) is read from and written to NiuSuperData; only the account fields that
 * NiuSuperData lacks are kept here.
 */
public class SdkConfig {
    /**
     * Made lazily on the first getInstance() and set back to null by reset(), after which the next
     * call builds a new one.
     */
    private static SdkConfig instance;

    private String accountId;
    private String accountName;
    private String loginChannel;
    private boolean logined;
    private int sdkLoginType;
    private String platform;
    private boolean superSdkEnabled;

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    /**
     * Looked up on every call instead of kept in a field, so these accessors hold no reference to
     * a NiuSuperData that clearInstance() has dropped.
     */
    private static NiuSuperData data() {
        return NiuSuperData.getInstance();
    }

    /** Forgets the account and the logged-in user (app settings stay). */
    public static void clearLoginInfo() {
        // Goes through getInstance(), so it also works, and creates the singleton, when no caller
        // has made it yet.
        getInstance().accountId = null;
        getInstance().accountName = null;
        getInstance().logined = false;
        NiuSuperData.clearInstance();
    }

    /** Starts over: a fresh SdkConfig and a cleared NiuSuperData. */
    public static void reset() {
        instance = null;
        NiuSuperData.clearInstance();
    }

    public int getAppId() { return data().getAppId(); }
    public void setAppId(int appId) { data().setAppId(appId); }
    public String getAppKey() { return data().getAppKey(); }
    public String getChannel() { return data().getChannel(); }
    public void setChannel(String channel) { data().setChannel(channel); }
    /**
     * The extension channel is NiuSuperData's channel2, and getUserName below reads its nickname,
     * so names here and in NiuSuperData do not match one to one.
     */
    public String getExtenChannel() { return data().getChannel2(); }
    public String getUserId() { return data().getUserId(); }
    public String getUserName() { return data().getNickname(); }
    public String getToken() { return data().getUserToken(); }
    public void setToken(String token) { data().setUserToken(token); }
    public void setDebugMode(boolean debug) { data().setDebug(debug); }
    public void setLogEnabled(boolean enabled) { data().setShowLog(enabled); }
    public void setRoleId(String roleId) { data().setPlayerId(roleId); }
    public void setRoleName(String roleName) { data().setPlayerName(roleName); }
    public void setRoleLevel(String roleLevel) { data().setPlayerLevel(roleLevel); }
    public void setServerId(String serverId) { data().setServId(serverId); }
    public void setServerName(String serverName) { data().setServName(serverName); }
    /** The voucher page is offered. */
    public void setVoucherAvailable(boolean available) { data().setShowVoucher(available); }
    /** Paying is open at all. */
    public void setVoucherEnabled(boolean enabled) { data().setOpenVoucher(enabled); }

    /**
     * These values live only in this object, so besides their setters only clearLoginInfo and
     * reset empty them.
     */
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAccountName() { return accountName; }
    public void setLoginChannel(String loginChannel) { this.loginChannel = loginChannel; }
    public void setLogined(boolean logined) { this.logined = logined; }
    public void setSdkLoginType(int sdkLoginType) { this.sdkLoginType = sdkLoginType; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setSuperSdkEnabled(boolean enabled) { this.superSdkEnabled = enabled; }
}
