/*
 * Exposes onpay and closeweb to page JavaScript in a WebView and forwards each call to the
 * callback, doing nothing when no callback was given.
 */
package weltatra.superniu.android.niusdklib.jslocalobj;

import android.webkit.JavascriptInterface;

public class NiuSuperPaymentInJavascriptLocalObj {
	private NiuSuperPaymentInJavascriptCallback mCallback;
	
	public NiuSuperPaymentInJavascriptLocalObj(NiuSuperPaymentInJavascriptCallback callback){
		mCallback = callback;
	}
	
	/**
	 * WebView calls this on its own background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void onpay(String result) {
		if(mCallback != null)
			mCallback.onpay(result);
	}
	
	@JavascriptInterface
	public void closeweb() {
		if(mCallback != null)
			mCallback.closeweb();
	}
	
	public interface NiuSuperPaymentInJavascriptCallback{
		void onpay(String result);
		void closeweb();
	}
}
