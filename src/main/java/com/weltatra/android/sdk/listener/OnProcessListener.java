/*
 * Every SDK outcome arrives through finishProcess as a code plus the broadcast's extras.
 */
package com.weltatra.android.sdk.listener;

import android.os.Bundle;

/**
 * Receives the SDK's result codes (39 init, 35 login, 6 logout, 37 pay, 3 error, ...) with their
 * extras (key_type, key_error_message, ordercode).
 */
public interface OnProcessListener {
	void finishProcess(int code, Bundle extras);
}
