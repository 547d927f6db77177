/*
 * Forwards each IpaynowLoading call unchanged to the wrapped instance, so showing, dismissing and
 * the message text all come from the plugin's own view.
 */
package com.weltatra.android.sdk.internal.dialog;

import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * The loading view shown while a WeChat / QQ order is made and paid: the pay plugin's own loading
 * view, handed to the plugin again as its custom loading.
 */
public class PayLoadingDialog implements IpaynowLoading {
	private final IpaynowLoading loading;

	public PayLoadingDialog(IpaynowLoading loading) {
		this.loading = loading;
	}

	@Override
	public void setLoadingMsg(String msg) {
		loading.setLoadingMsg(msg);
	}

	@Override
	public void show() {
		loading.show();
	}

	@Override
	public void dismiss() {
		loading.dismiss();
	}
}
