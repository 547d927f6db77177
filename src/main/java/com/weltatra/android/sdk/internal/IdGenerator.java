/*
 * Strips the four dashes from a random UUID's 36-character form, which leaves 32 characters.
 */
package com.weltatra.android.sdk.internal;

import java.util.UUID;

/** A random id (32 hex digits), used where the device has no id. */
public class IdGenerator {

	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
