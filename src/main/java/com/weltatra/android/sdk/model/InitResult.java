/*
 * Wraps the raw reply and reads each field on demand, so every getter reflects the object as
 * passed and nothing is cached. Missing strings come back as "" (init_flag as "0"), missing
 * numbers as 0, and missing arrays as empty lists.
 */
package com.weltatra.android.sdk.model;

import com.weltatra.android.sdk.login.UpdateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The init reply (version.php): the real-name and re-verification switches, the update state and
 * the update's text and link.
 */
public class InitResult {

	/**
	 * Must be non-null, because every getter dereferences it.
	 */
	private final JSONObject json;

	public InitResult(JSONObject json) {
		this.json = json;
	}

	public String getAutonym() {
		return json.optString("autonym");
	}

	public String getQq() {
		return json.optString("qq");
	}

	public String getTgVerify() {
		return json.optString("tg_verify");
	}

	public int getRoleLevel() {
		return json.optInt("role_level");
	}

	public int getTimeMeter() {
		return json.optInt("time_meter");
	}

	public int getCheckTime() {
		return json.optInt("check_time");
	}

	public String getInitFlag() {
		return json.optString("init_flag", "0");
	}

	public String getRealNameRequired() {
		return json.optString("realname_required");
	}

	public String getNoticeFlag() {
		return json.optString("notice");
	}

	public String getUpdateStatus() {
		return json.optString("update");
	}

	public ArrayList<Object> getMenuList() {
		ArrayList<Object> list = new ArrayList<Object>();
		JSONArray array = json.optJSONArray("menu_list");
		// The null check in the loop condition turns an absent menu_list into an empty list;
		// entries keep their JSON types.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.opt(i));
		}
		return list;
	}

	/** Seconds to each timed security question (qa_times), in order: SdkManager's retry intervals. */
	public ArrayList<Integer> getQaTimes() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		JSONArray array = json.optJSONArray("qa_times");
		for (int i = 0; array != null && i < array.length(); i++) {
			// optInt turns a non-numeric entry into 0, so [30, "x", 60] gives [30, 0, 60].
			list.add(array.optInt(i));
		}
		return list;
	}

	public String getUpdateMenu() {
		return json.optString("update_menu");
	}

	public UpdateInfo getUpdateInfo() {
		// An absent update_info passes null to UpdateInfo.
		return new UpdateInfo(json.optJSONObject("update_info"));
	}
}
