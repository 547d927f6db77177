/*
 * Wraps the order reply JSON. A null reply becomes an empty object, so every getter returns an
 * empty string instead of throwing when a key is missing.
 */
package weltatra.superniu.android.sdk.model;

import org.json.JSONObject;

/**
 * The server's answer to an order request: status "1" means refused (statusmsg says why);
 * otherwise orderid and its sign md5(goodCode + orderid + appKey).
 */
public class PayResult {
    private final JSONObject json;

    public PayResult(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getMessage() { return json.optString("desc"); }
    public String getStatus() { return json.optString("status"); }
    public String getStatusMessage() { return json.optString("statusmsg"); }
    public String getOrderId() { return json.optString("orderid"); }
    public String getSign() { return json.optString("sign"); }
}
