package com.weltatra.android.sdk.activity;

class WeltaTraGameScreenCaptureActivity$1 implements Runnable {
	
	WeltaTraGameScreenCaptureActivity$1(final WeltaTraGameScreenCaptureActivity activity) {
		super();
		this.activity = activity;
	}
	
	final WeltaTraGameScreenCaptureActivity activity;
	
	@Override
	public void run() {
		WeltaTraGameScreenCaptureActivity.performCapture(activity);
		return;
	}
	
}
