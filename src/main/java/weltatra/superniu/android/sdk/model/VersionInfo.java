/*
 * Read-only view of the version-check JSON. Null input becomes an empty object, so the string
 * getters return "" for absent keys.
 */
package weltatra.superniu.android.sdk.model;

import com.weltatra.android.sdk.login.UpdateInfo;

import org.json.JSONObject;

/**
 * The version check's answer: updatetype "2" forces the update in updateinfo; noticeflag "1"
 * shows the notice page noticecontent (a URL).
 */
public class VersionInfo {
    private final JSONObject json;

    public VersionInfo(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getUpdateType() { return json.optString("updatetype"); }
    public String getNoticeFlag() { return json.optString("noticeflag"); }
    public String getNoticeContent() { return json.optString("noticecontent"); }

    public UpdateInfo getUpdateInfo() {
        JSONObject info = json.optJSONObject("updateinfo");
        // An absent or non-object updateinfo still yields an UpdateInfo built on an empty object,
        // so callers never get null.
        return new UpdateInfo(info == null ? new JSONObject() : info);
    }
}
