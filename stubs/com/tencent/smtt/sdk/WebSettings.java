// Stand-in for the Tencent X5 browser's WebSettings: hands each setting on to the system
// WebView's android.webkit.WebSettings.
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class WebSettings {
    /**
     * Each enum has only the constant in use, whereas X5's enums have Android's full sets; valueOf
     * below relies on the names matching android.webkit's.
     */
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    public enum PluginState { ON_DEMAND }

    public enum RenderPriority { HIGH }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }

    public void setLayoutAlgorithm(LayoutAlgorithm l) { s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name())); }

    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }

    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }

    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }

    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }

    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public void setAppCacheEnabled(boolean enabled) { s.setAppCacheEnabled(enabled); }

    public void setDatabaseEnabled(boolean enabled) { s.setDatabaseEnabled(enabled); }

    public void setDomStorageEnabled(boolean enabled) { s.setDomStorageEnabled(enabled); }

    public void setJavaScriptEnabled(boolean enabled) { s.setJavaScriptEnabled(enabled); }

    public void setGeolocationEnabled(boolean enabled) { s.setGeolocationEnabled(enabled); }

    public void setAppCacheMaxSize(long size) { s.setAppCacheMaxSize(size); }

    public void setAppCachePath(String path) { s.setAppCachePath(path); }

    public void setDatabasePath(String path) { s.setDatabasePath(path); }

    public void setGeolocationDatabasePath(String path) { s.setGeolocationDatabasePath(path); }

    public void setPluginState(PluginState p) { s.setPluginState(android.webkit.WebSettings.PluginState.valueOf(p.name())); }

    public void setRenderPriority(RenderPriority p) { s.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(p.name())); }

    public void setCacheMode(int mode) { s.setCacheMode(mode); }
}
