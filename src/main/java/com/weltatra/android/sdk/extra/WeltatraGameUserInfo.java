/*
 * An immutable snapshot of one user: all five values are fixed in the constructor and only read
 * back, so a changed login needs a new instance.
 */
package com.weltatra.android.sdk.extra;

/**
 * The logged-in user as the game sees it (WeltatraGame.getUserInfo).
 */
public class WeltatraGameUserInfo {

	private final String userId;
	private final String userToken;
	private final String nickName;
	/**
	 * The constructor stores whatever flag the caller passes and does not check it against the
	 * age.
	 */
	private final boolean verify;
	private final int userAge;

	public WeltatraGameUserInfo(String userId, String userToken, String nickName, boolean verify, int userAge) {
		this.userId = userId;
		this.userToken = userToken;
		this.nickName = nickName;
		this.verify = verify;
		this.userAge = userAge;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getNickName() {
		return nickName;
	}

	public boolean isVerify() {
		return verify;
	}

	public int getUserAge() {
		return userAge;
	}
}
