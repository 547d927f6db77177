/*
 * Reload button handler for the load-error dialog. It reaches BrowserActivity2 through the web
 * view client that created it and calls loadGameUrl again.
 */
package com.tencent.tmgp.demo;

import weltatra.superniu.android.niusdklib.util.dialog.GameAlertDialog;

final class ReloadDialogListener implements GameAlertDialog.DialogListen {
   final BrowserActivity2WebViewClient webClient;

   ReloadDialogListener(BrowserActivity2WebViewClient webClient){
        this.webClient = webClient;
    }

    @Override
    public final void click() {
        webClient.activity.loadGameUrl();
    }
}
