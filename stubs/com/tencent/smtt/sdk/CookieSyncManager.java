// Stand-in for the Tencent X5 browser's CookieSyncManager: sync() hands on to the system
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        // Flushes the system WebView's cookies, not X5's own store.
        android.webkit.CookieManager.getInstance().flush();
    }
}
