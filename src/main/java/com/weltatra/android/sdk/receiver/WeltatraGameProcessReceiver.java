/*
 * Filters broadcasts by the action given at construction and forwards each code and its extras to
 * the listener; register it with the same action the sender uses.
 */
package com.weltatra.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * Hands each code that ActivityHelper.sendBroadcast sends on its action to the listener, with the
 * broadcast's extras as the Bundle.
 */
public class WeltatraGameProcessReceiver extends BroadcastReceiver {

	public String action;
	public OnProcessListener listener;

	public WeltatraGameProcessReceiver(String action, OnProcessListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing code reads as 0; the Bundle still holds key_code itself, plus key_type when
		// one was sent.
		if (listener != null && action.equals(intent.getAction())) {
			listener.finishProcess(intent.getIntExtra(ActivityHelper.KEY_CODE, 0), intent.getExtras());
		}
	}
}
