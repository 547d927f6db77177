// Stand-in for the Tencent X5 browser's JsResult: the answer to a page's alert or confirm,
// handed on to the system android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
