// Stand-in for the Tencent X5 browser's WebResourceResponse: a system
// android.webkit.WebResourceResponse, so a client's answer is handed on as it is.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
