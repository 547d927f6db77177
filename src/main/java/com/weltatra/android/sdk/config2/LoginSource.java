/*
 * Renaming or adding a constant changes the event name reported, since the name itself is sent.
 */
package com.weltatra.android.sdk.config2;

/** The login-flow events that network.EventTracker reports (its name is sent as "event"). */
public enum LoginSource {
	OPEN_LOGIN, CLICK_LOGIN_FAST, CLICK_LOGIN_TEL, CLICK_LOGIN_ACCOUNT, CLICK_ACCOUNT_REGISTER,
	REGISTER_FAST_LOGIN, REGISTER_SUC_TEL, REGISTER_SUC_ACCOUNT, REGISTER_SUC_FAST,
	SEND_SMS_ACCOUNT_REGISTER, SEND_SMS_LOGIN_TEL, OPEN_NOTICE, CLOSE_NOTICE
}
