/*
 * Carries a result code and a description, written and read under the keys "result" and "desc";
 * isSuccess compares the code with NiuSuperExtra.JSONReturnResult.SUCCESS.
 */
package weltatra.superniu.android.niusdklib.entity;

import com.weltatra.android.sdk.internal.CommonUtils;
import weltatra.superniu.android.niusdklib.common.NiuSuperExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuSuperJSONResultEntity extends NiuSuperBaseJSONEntity {
    public static final String COLUMN_RESULT = "result";
    public static final String COLUMN_DESC = "desc";

    private int result;
    private String desc;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public NiuSuperJSONResultEntity() {
        super();
    }

    public NiuSuperJSONResultEntity(int result, String desc) {
        this.result = result;
        this.desc = desc;
    }

    public NiuSuperJSONResultEntity(JSONObject json) {
        super();
        fromJSON(json);
    }

    /**
     * Malformed text leaves result at 0 and desc null; the parse error is only printed.
     */
    public NiuSuperJSONResultEntity(String json) {
        super();
        try {
            fromJSON(new JSONObject(json));
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            // A null desc drops the "desc" key, since JSONObject.put with a null value removes it.
            obj.put(COLUMN_RESULT, result).put(COLUMN_DESC, desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void fromJSON(JSONObject obj) {
        // An object rejected by CommonUtils.isNotEmpty leaves both fields unchanged; otherwise a
        // missing result becomes 0 and a missing desc an empty string.
        if (CommonUtils.isNotEmpty(obj)) {
            result = obj.optInt(COLUMN_RESULT);
            desc = obj.optString(COLUMN_DESC);
        }
    }

    public boolean isSuccess() {
        return (getResult() == NiuSuperExtra.JSONReturnResult.SUCCESS);
    }
}
