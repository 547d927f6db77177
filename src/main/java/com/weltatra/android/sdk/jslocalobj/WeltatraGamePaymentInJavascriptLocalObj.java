/*
 * Exposes the pay page's script calls to Java. Each bridge method forwards the page's string
 * arguments unchanged to the one callback given at construction, so all behaviour lives in that
 * callback. The WebView runs these methods on its own background thread, not the main thread, so a
 * callback that touches views must post to the main thread itself.
 */
package com.weltatra.android.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

/**
 * The pay page's JS bridge (WeltatraGameVoucherActivity registers it as "nsdk_obj"): each call of
 * the page goes to the callback.
 */
public class WeltatraGamePaymentInJavascriptLocalObj {
	/**
	 * Set once in the constructor and never checked for null; a null callback makes every page
	 * call throw inside the bridge.
	 */
	private WeltaTraPaymentInJavascriptCallback mCallback;

	public WeltatraGamePaymentInJavascriptLocalObj(WeltaTraPaymentInJavascriptCallback callback) {
		mCallback = callback;
	}

	/**
	 * Only methods carrying this annotation can be called from the page; a method added without it
	 * stays invisible to the script.
	 */
	@JavascriptInterface
	public void goupdateaccount() {
		mCallback.goupdateaccount();
	}

	@JavascriptInterface
	public void revoucher() {
		mCallback.revoucher();
	}

	@JavascriptInterface
	public void goto_game() {
		mCallback.goto_game();
	}

	@JavascriptInterface
	public void closeweb() {
		mCallback.closeweb();
	}

	@JavascriptInterface
	public void nnb_charge(String goodsid, String goodprice) {
		mCallback.nnb_charge(goodsid, goodprice);
	}

	@JavascriptInterface
	public void nd_pay(String goodsid, String goodprice) {
		mCallback.nd_pay(goodsid, goodprice);
	}

	@JavascriptInterface
	public void nnb_pay(String goodsid, String goodprice) {
		mCallback.nnb_pay(goodsid, goodprice);
	}

	@JavascriptInterface
	public void goto_url(String url) {
		mCallback.goto_url(url);
	}

	@JavascriptInterface
	public void wx_charge(String goodid, String goodprice) {
		mCallback.wx_charge(goodid, goodprice);
	}

	@JavascriptInterface
	public void qq_pay(String goodsid) {
		mCallback.qq_pay(goodsid);
	}

	@JavascriptInterface
	public void wx_pay(String goodsid) {
		mCallback.wx_pay(goodsid);
	}

	@JavascriptInterface
	public void sm_pay_suc() {
		mCallback.sm_pay_suc();
	}

	@JavascriptInterface
	public void go_niu_pay() {
		mCallback.go_niu_pay();
	}

	@JavascriptInterface
	public void cmb_wx_pay() {
		mCallback.cmb_wx_pay();
	}

	@JavascriptInterface
	public void onpay(String goodsid) {
		mCallback.onpay(goodsid);
	}

	@JavascriptInterface
	public void onpaywapcomplete(String status) {
		mCallback.onpaywapcomplete(status);
	}

	/** closeweb, sm_pay_suc and cmb_wx_pay do nothing unless overridden (the older PaymentJsCallback has none). */
	public interface WeltaTraPaymentInJavascriptCallback {
		void goupdateaccount();

		void revoucher();

		void goto_game();

		default void closeweb() {
		}

		void nnb_charge(String goodsid, String goodprice);

		void nd_pay(String goodsid, String goodprice);

		void nnb_pay(String goodsid, String goodprice);

		void goto_url(String url);

		void wx_charge(String goodid, String goodprice);

		void qq_pay(String goodsid);

		void wx_pay(String goodsid);

		default void sm_pay_suc() {
		}

		void go_niu_pay();

		default void cmb_wx_pay() {
		}

		void onpay(String goodsid);

		void onpaywapcomplete(String status);
	}
}
