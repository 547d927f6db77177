/*
 * Carries a real-name record (id_number and name keys) that is read from and written back to JSON
 * on top of BaseResult.
 */
package com.weltatra.android.sdk.login;

import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameInfo extends BaseResult {
	private String idNumber;
	private String name;

	public RealNameInfo(JSONObject jsonData) {
		super();
		fromJson(jsonData);
	}
	
	public JSONObject toJson(){
		JSONObject jsonObject = super.toJson();
		try {
			// Fields stay null when fromJson got invalid input, and org.json's put drops a key
			// whose value is null.
			jsonObject.put("id_number", idNumber);
			jsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	public void fromJson(JSONObject jsonData){
		super.fromJson(jsonData);
		if (CommonUtils.isValidJson(jsonData)) {
			idNumber = jsonData.optString("id_number");
			name = jsonData.optString("name");
		}
	}
	
	public String getIdNumber() {
		return idNumber;
	}
	
	public String getName() {
		return name;
	}
}
