/*
 * A single open mode, stored by SdkManager when the login dialog opens.
 */
package com.weltatra.android.sdk.config2;

/** How the login dialog was opened (SdkManager.setLoginType(ctx, type)). */
public enum LoginType {
	OPEN_LOGIN
}
