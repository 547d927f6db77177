/*
 * Extends the result entity with user account fields, read from and written to the same flat JSON
 * object as result and desc. fromJSON lets the base read result and desc, then copies each field
 * by its key constant; toJSON starts from the base object and adds every field. After fromJSON,
 * missing string keys become empty strings and a missing updatetime becomes 0. isVerify and
 * getUserAge turn stored strings into a boolean and an int.
 */
package weltatra.superniu.android.niusdklib.entity;

import com.weltatra.android.sdk.internal.CommonUtils;
import weltatra.superniu.android.niusdklib.common.NiuSuperExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuSuperLoginNiuSuperJSONResultEntity extends NiuSuperJSONResultEntity {
    /**
     * Key names shared by toJSON and fromJSON, so renaming one changes both the written and the
     * accepted format; COLUMN_ISVERIFY ("isidverify") and COLUMN_VERIFY ("verify") fill different
     * fields.
     */
    public static final String COLUMN_USERID = "userid";
    public static final String COLUMN_USERCODE = "usercode";
    public static final String COLUMN_USERDESC = "userdesc";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_AVATARURL = "avatarurl";
    public static final String COLUMN_LOGINKEY = "loginkey";
    public static final String COLUMN_LOGINTYPE = "logintype";
    public static final String COLUMN_VERIFY = "verify";
    public static final String COLUMN_CLEARPASSWORDFLG = "clearPasswordFlg";
    public static final String COLUMN_ISDELETE = "isdelete";
    public static final String COLUMN_UPDATETIME = "updatetime";
    public static final String COLUMN_ISAUTOASSIGN = "isAutoAssign";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_ISPWD = "ispwd";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_LOGIN = "login_name";
    public static final String COLUMN_FLAGUPDATEPASSWORD = "flag_updatepassword";
    public static final String COLUMN_FLAGUPDATEEMAIL = "flag_updateemail";
    public static final String COLUMN_ISVERIFY = "isidverify";
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_SIGN = "sign";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Each string field pairs with one key constant above; updatetime is the only numeric field.
     */
    private String userId;
    private String usercode;
    private String userDesc;
    private String token;
    private String nickName;
    private String avatarurl;
    private String loginKey;
    private String loginType;
    private String verify;
    private String clearPasswordFlg;
    private long updatetime;
    private String isdelete;
    private String password;
    private String flag_updatePassword;
    private String flag_updateEmail;
    private String ispwd;
    private String mobile;
    private String loginname;
    private String isverify;
    /**
     * Stays "0" until fromJSON runs; afterwards a missing age key gives an empty string, which
     * getUserAge also turns into 0.
     */
    private String userAge = "0";
    private String sign;
    private String timestamp;
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Same comparison as the base class.
     */
    @Override
    public boolean isSuccess() {
        return (getResult() == NiuSuperExtra.JSONReturnResult.SUCCESS);
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getClearPasswordFlg() {
        return clearPasswordFlg;
    }

    public void setClearPasswordFlg(String clearPasswordFlg) {
        this.clearPasswordFlg = clearPasswordFlg;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public NiuSuperLoginNiuSuperJSONResultEntity() {
        super();
    }

    /**
     * On malformed text every field keeps its default, so result is 0 and userAge stays "0".
     */
    public NiuSuperLoginNiuSuperJSONResultEntity(String json) {
        super();
        try {
            fromJSON(new JSONObject(json));
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

    /**
     * super() here is the no-argument base constructor, so fromJSON runs once, after this class's
     * field initializers, and the values it reads are kept.
     */
    public NiuSuperLoginNiuSuperJSONResultEntity(JSONObject json) {
        super();
        fromJSON(json);
    }

    @Override
    public JSONObject toJSON() {
        // The base object already holds result and desc.
        JSONObject obj = super.toJSON();
        try {
            // Null string fields are left out, since JSONObject.put removes a key given null;
            // updatetime is always written as a number.
            obj.put(COLUMN_USERID, userId);
            obj.put(COLUMN_USERCODE, usercode);
            obj.put(COLUMN_USERDESC, userDesc);
            obj.put(COLUMN_TOKEN, token);
            obj.put(COLUMN_NICKNAME, nickName);
            obj.put(COLUMN_AVATARURL, avatarurl);
            obj.put(COLUMN_LOGINKEY, loginKey);
            obj.put(COLUMN_LOGINTYPE, loginType);
            obj.put(COLUMN_CLEARPASSWORDFLG, clearPasswordFlg);
            obj.put(COLUMN_VERIFY, verify);
            obj.put(COLUMN_ISPWD, ispwd);
            obj.put(COLUMN_MOBILE, mobile);
            obj.put(COLUMN_LOGIN, loginname);
            obj.put(COLUMN_UPDATETIME, updatetime);
            obj.put(COLUMN_ISDELETE, isdelete);
            obj.put(COLUMN_ISAUTOASSIGN, isAutoAssign);
            obj.put(COLUMN_PASSWORD, password);
            obj.put(COLUMN_FLAGUPDATEPASSWORD, flag_updatePassword);
            obj.put(COLUMN_FLAGUPDATEEMAIL, flag_updateEmail);
            obj.put(COLUMN_ISVERIFY, isverify);
            // Age is written as the stored string, not as the parsed int.
            obj.put(COLUMN_AGE, userAge);
            obj.put(COLUMN_SIGN, sign);
            obj.put(COLUMN_TIMESTAMP, timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void fromJSON(JSONObject obj) {
        // Base fields are read first, under the same emptiness check.
        super.fromJSON(obj);
        if (CommonUtils.isNotEmpty(obj)) {
            // optString returns an empty string for a missing key, so after this block these
            // fields are non-null.
            userId = obj.optString(COLUMN_USERID);
            usercode = obj.optString(COLUMN_USERCODE);
            userDesc = obj.optString(COLUMN_USERDESC);
            token = obj.optString(COLUMN_TOKEN);
            nickName = obj.optString(COLUMN_NICKNAME);
            avatarurl = obj.optString(COLUMN_AVATARURL);
            loginKey = obj.optString(COLUMN_LOGINKEY);
            loginType = obj.optString(COLUMN_LOGINTYPE);
            clearPasswordFlg = obj.optString(COLUMN_CLEARPASSWORDFLG);
            verify = obj.optString(COLUMN_VERIFY);
            ispwd = obj.optString(COLUMN_ISPWD);
            mobile = obj.optString(COLUMN_MOBILE);
            loginname = obj.optString(COLUMN_LOGIN);

            // Read with optLong, so a missing or non-numeric value becomes 0.
            updatetime = obj.optLong(COLUMN_UPDATETIME);
            isdelete = obj.optString(COLUMN_ISDELETE);
            isAutoAssign = obj.optString(COLUMN_ISAUTOASSIGN);
            password = obj.optString(COLUMN_PASSWORD);
            flag_updatePassword = obj.optString(COLUMN_FLAGUPDATEPASSWORD);
            flag_updateEmail = obj.optString(COLUMN_FLAGUPDATEEMAIL);
            isverify = obj.optString(COLUMN_ISVERIFY);
            userAge = obj.optString(COLUMN_AGE);
            sign = obj.optString(COLUMN_SIGN);
            timestamp = obj.optString(COLUMN_TIMESTAMP);

        }
    }

    /**
     * Serializes through toJSON, so the text contains every field, base ones included.
     */
    @Override
    public String toString() {
        return toJSON().toString();
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsAutoAssign() {
        return isAutoAssign;
    }

    public void setIsAutoAssign(String isAutoAssign) {
        this.isAutoAssign = isAutoAssign;
    }

    public String getFlag_updatePassword() {
        return flag_updatePassword;
    }

    public void setFlag_updatePassword(String flag_updatePassword) {
        this.flag_updatePassword = flag_updatePassword;
    }

    public String getFlag_updateEmail() {
        return flag_updateEmail;
    }

    public void setFlag_updateEmail(String flag_updateEmail) {
        this.flag_updateEmail = flag_updateEmail;
    }

    public String getIspwd() {
        return ispwd;
    }

    public void setIspwd(String ispwd) {
        this.ispwd = ispwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    /**
     * Read by fromJSON and written by toJSON under "isAutoAssign".
     */
    private String isAutoAssign;

    /**
     * True only for exactly "1". With the key missing, or before any fromJSON, this returns false.
     */
    public boolean isVerify() {
        // Reads isverify, which is filled from "isidverify", not the separate verify field.
        if ("1".equals(isverify)) {
            return true;
        } else {
            return false;
        }
    }

    public void setIsverify(String isverify) {
        this.isverify = isverify;
    }


    /**
     * Parses the stored string with Integer.parseInt and returns 0 when it is null, empty or not
     * an integer; e.g. "25" gives 25, while "abc" or " 25" gives 0, and the initial "0" also gives
     * 0.
     */
    public int getUserAge() {
        if (CommonUtils.isNotNull(userAge) && CommonUtils.isNotEmpty(userAge)) {
            try {
                return Integer.parseInt(userAge);
            } catch (Exception Ex) {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
