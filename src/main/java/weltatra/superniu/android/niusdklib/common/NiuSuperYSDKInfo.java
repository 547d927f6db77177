/*
 * Keeps one shared, lazily created record of a login's identity and token values: open id,
 * platform, nickname, login type, pf values and the access, pay and refresh tokens. Every field
 * starts as an empty string. clearInstance drops the instance, so the next getInstance call builds
 * a new one with every field empty again. toString puts the values on one line each.
 */
package weltatra.superniu.android.niusdklib.common;

import com.weltatra.android.sdk.internal.CommonUtils;

public class NiuSuperYSDKInfo {

    private static final String TAG = "NiuSuperYSDKInfo";

    private static NiuSuperYSDKInfo sInstance = null;

    private String open_id = "";
    private String platform = "";
    private String nickName = "";
    private String login_type = "";
    private String pf = "";
    private String pf_key = "";

    /**
     * Stored as given and included in full by toString.
     */
    private String Token_Access = "";
    private String Token_Pay = "";
    private String Token_Refresh = "";

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NiuSuperYSDKInfo getInstance() {
        if (CommonUtils.isNull(NiuSuperYSDKInfo.sInstance)) {
            NiuSuperYSDKInfo.sInstance = new NiuSuperYSDKInfo();
        }
        return NiuSuperYSDKInfo.sInstance;
    }

    /**
     * Nothing is copied across, unlike NiuSuperData.clearInstance. Callers still holding the old
     * object keep its values, and only later getInstance calls see the empty one.
     */
    public static void clearInstance() {
        NiuSuperYSDKInfo.sInstance = null;

    }

    public String getOpen_id() {
        return this.open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogin_type() {
        return this.login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getPf() {
        return this.pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPf_key() {
        return this.pf_key;
    }

    public void setPf_key(String pf_key) {
        this.pf_key = pf_key;
    }

    public String getToken_Access() {
        return this.Token_Access;
    }

    public void setToken_Access(String token_Access) {
        this.Token_Access = token_Access;
    }

    public String getToken_Pay() {
        return this.Token_Pay;
    }

    public void setToken_Pay(String token_Pay) {
        this.Token_Pay = token_Pay;
    }

    public String getToken_Refresh() {
        return this.Token_Refresh;
    }

    public void setToken_Refresh(String token_Refresh) {
        this.Token_Refresh = token_Refresh;
    }

    /**
     * Joins the fields with newlines, each line after the first led by a space. login_type is the
     * one field left out, and the three tokens appear in full.
     */
    @Override
    public String toString() {
        return "open_id =" + this.getOpen_id() + "\n" +
                " platform =" + this.getPlatform() + "\n" +
                " nickName =" + this.getNickName() + "\n" +
                " pf =" + this.getPf() + "\n" +
                " pf_key =" + this.getPf_key() + "\n" +
                " Token_Access =" + this.getToken_Access() + "\n" +
                " Token_Pay =" + this.getToken_Pay() + "\n" +
                " Token_Refresh =" + this.getToken_Refresh();
    }

}
