/*
 * Thin wrappers over Handler.obtainMessage and its send calls, so each message is queued and
 * handled later on the handler's thread.
 */
package com.weltatra.android.sdk.internal;

import android.os.Handler;
import android.os.Message;

/**
 * Posts a message with what (and arg1 / obj) to a handler.
 */
public class MessageSender {

	public static void send(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	public static void send(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/** WeltatraGameBannerAdsView.AdRequestCallback passes the view's width for the handler: nothing is sent. */
	public static void send(int handler, int what, Object obj) {
	}

	public static void send(Handler handler, int what, int arg1, Object obj) {
		// arg2 is always 0; arg1 carries a number and obj carries the payload.
		handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
	}
}
