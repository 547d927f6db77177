/*
 * Holds a payment order returned by the server as string fields and converts it to and from JSON.
 * fromJson lets BaseResult read its own part first, then copies each key into the field of the
 * same name. toJson writes the same keys on top of BaseResult's object, so a toJson result fed
 * back to fromJson restores the same values.
 */
package com.weltatra.android.sdk.login;

import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderInfo extends BaseResult {

	/**
	 * Fields start as empty strings, so getters return "" rather than null for an object built
	 * with the no-argument constructor.
	 */
	private String message = "";
	private String errcode = "";
	private String appId = "";
	private String mhtOrderNo = "";
	private String mhtOrderName = "";
	
	private String mhtOrderType = "";
	private String mhtCurrencyType = "";
	private String mhtOrderAmt = "";
	
	private String mhtOrderDetail = "";
	private String notifyUrl = "";
	private String mhtCharset = "";
	
	private String mhtSignType = "";
	private String mhtOrderStartTime = "";
	
	public PayOrderInfo() {
		super();
	}
	
	public PayOrderInfo(JSONObject jsonData) {
		super();
		// Field initializers run after super() and before this call, so the parsed values are not
		// overwritten by the "" defaults.
		fromJson(jsonData);
	}

	public JSONObject toJson(){
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("message", message);
			jsonObject.put("errcode", errcode);
			jsonObject.put("appId", appId);
			jsonObject.put("mhtOrderNo", mhtOrderNo);
			jsonObject.put("mhtOrderName", mhtOrderName);
			jsonObject.put("mhtOrderType", mhtOrderType);
			jsonObject.put("mhtCurrencyType", mhtCurrencyType);
			jsonObject.put("mhtOrderAmt", mhtOrderAmt);
			jsonObject.put("mhtOrderDetail", mhtOrderDetail);
			jsonObject.put("notifyUrl", notifyUrl);
			jsonObject.put("mhtCharset", mhtCharset);
			jsonObject.put("mhtSignType", mhtSignType);
			jsonObject.put("mhtOrderStartTime", mhtOrderStartTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	public void fromJson(JSONObject jsonData) {
		super.fromJson(jsonData);
		// Invalid input leaves every field as it was, although BaseResult.fromJson has already run
		// with the same input.
		if (!CommonUtils.isValidJson(jsonData)) {
			return;
		}
		try {
			// optString returns "" for an absent key, so a valid object that lacks a key clears
			// that field.
			this.message = jsonData.optString("message");
			this.errcode = jsonData.optString("errcode");
			this.appId = jsonData.optString("appId");
			this.mhtOrderNo = jsonData.optString("mhtOrderNo");
			this.mhtOrderName = jsonData.optString("mhtOrderName");
			this.mhtOrderType = jsonData.optString("mhtOrderType");
			this.mhtCurrencyType = jsonData.optString("mhtCurrencyType");
			this.mhtOrderAmt = jsonData.optString("mhtOrderAmt");
			this.mhtOrderDetail = jsonData.optString("mhtOrderDetail");
			this.notifyUrl = jsonData.optString("notifyUrl");
			this.mhtCharset = jsonData.optString("mhtCharset");
			this.mhtSignType = jsonData.optString("mhtSignType");
			this.mhtOrderStartTime = jsonData.optString("mhtOrderStartTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getErrcode() {
		return errcode;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getMhtCharset() {
		return mhtCharset;
	}
	
	public String getMhtCurrencyType() {
		return mhtCurrencyType;
	}
	
	public String getMhtOrderAmt() {
		return mhtOrderAmt;
	}
	
	public String getMhtOrderDetail() {
		return mhtOrderDetail;
	}
	public String getMhtOrderName() {
		return mhtOrderName;
	}
	public String getMhtOrderNo() {
		return mhtOrderNo;
	}
	public String getMhtOrderType() {
		return mhtOrderType;
	}
	public String getMhtSignType() {
		return mhtSignType;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getAppId() {
		return appId;
	}
	public String getMhtOrderStartTime() {
		return mhtOrderStartTime;
	}
}
