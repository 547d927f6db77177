/*
 * WebView subclass from the com.tencent.smtt SDK; its one constructor passes context and
 * attributes through unchanged.
 */
package weltatra.superniu.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The game's web view: an X5 WebView, made in code or from a layout.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
