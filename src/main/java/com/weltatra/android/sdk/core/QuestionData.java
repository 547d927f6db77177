/*
 * Wraps the question reply's JSON and reads each field on demand; a missing key reads as an empty
 * string, never null.
 */
package com.weltatra.android.sdk.core;

import org.json.JSONObject;

/**
 * The security-question reply (problems.php): code "0" with a signed timestamp carries the
 * question; code "2" is a wrong answer.
 */
public class QuestionData {

	private final JSONObject json;

	/**
	 * The object is kept, not copied, so later changes to it show in the getters.
	 */
	public QuestionData(JSONObject jsonData) {
		json = jsonData;
	}

	public String getCode() {
		return json.optString("code");
	}

	public String getTimestamp() {
		return json.optString("timestamp");
	}

	public String getSign() {
		return json.optString("sign");
	}

	public String getQuestionText() {
		return json.optString("question");
	}

	public String getQuestionId() {
		return json.optString("qid");
	}

	public String getErrorCode() {
		return json.optString("errcode");
	}

	public String getErrorMessage() {
		return json.optString("desc");
	}
}
