/*
 * Replaces the WebView's JavaScript alert with a native dialog shown on the given activity.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class NiuSuperCommonWebChromeClient extends WebChromeClient {

    Activity act;

    public NiuSuperCommonWebChromeClient(Activity act) {
        this.act = act;
    }

    /**
     * Returning true tells the WebView that this client handles the alert, and the script waits
     * until result.confirm() runs. Because the dialog cannot be cancelled, its OK button is the
     * only way to close it.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(act);
        b.setTitle("提示");
        b.setMessage(message);
        b.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        b.setCancelable(false);
        b.create();
        b.show();
        return true;
    }
}
