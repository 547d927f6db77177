/*
 * An EditText subclass with only the plain and the attribute constructors (inflation uses the
 * attribute one). It adds no behaviour of its own.
 */
package com.weltatra.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The input field of the SDK's phone and password screens (layouts name it by class). */
public class WeltatraGameClearEditText extends EditText {

	public WeltatraGameClearEditText(Context context) {
		super(context);
	}

	public WeltatraGameClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
