/*
 * Handler that turns message codes into UI feedback. 101 shows the String in obj as a toast, 102
 * and 104 show progress or a tip through ToastUtil, 103 hides that progress, and all other codes
 * go to the listener. Codes 114 and 115 also show and dismiss a ProgressDialog held in a static
 * field, so one dialog is shared by every instance.
 */
package weltatra.superniu.android.sdk.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weltatra.android.sdk.http.ProgressHandler.MessageListener;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.tools.ToastUtil;

public  class ProgressHandler extends Handler {

    Context context;
    MessageListener listener;
    //进度框
    private static ProgressDialog progressDialog;

    public ProgressHandler(Context context, MessageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The dialog is created lazily with the first context given. Later calls return the same
     * dialog, even for another context, until dismissDialog clears it.
     */
    private static ProgressDialog obtainDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, "", "", false, true);
        }
        return progressDialog;
    }

    public static void dismissDialog() {
        try {
            if (StringUtils.isNotNull(progressDialog)) {
                progressDialog.dismiss();
                // The field is cleared so the next obtainDialog builds a new dialog.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable, boolean tryAgain) {
        // The loop runs at most twice. On an exception the shared dialog is discarded and, if
        // tryAgain is set, a new one is built once. A null context skips showing entirely.
        while (StringUtils.isNotNull(context)) {
            try {
                // Each obtainDialog call returns the same instance unless the field was null, so
                // the one dialog is dismissed, set up again and shown again.
                obtainDialog(context).dismiss();
                obtainDialog(context).setTitle(title);
                obtainDialog(context).setMessage(message);
                obtainDialog(context).setIndeterminate(indeterminate);
                obtainDialog(context).setCancelable(cancelable);
                obtainDialog(context).show();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                dismissDialog();
                progressDialog = null;
                if (tryAgain) {
                    tryAgain = false;
                    continue;
                }
                break;
            }
        }
    }
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        if (101 == message.what) {
            ToastUtil.showToast((String) message.obj);
        } else if (102 == message.what) {
            ToastUtil.showProgress(context, "", ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_progress_send_http_request")), false, false);
        } else if (104 == message.what) {
            ToastUtil.showTip(context, ToastUtil.getStringId("niu_super_hint_progress_send_http_request"));
        } else if (103 == message.what) {
            ToastUtil.dismissProgress();
        } else if (listener != null) {
            listener.onMessage(message);
        }
        if (114 == message.what) {
            // For code 114, message.obj must be a Context. tryAgain is true, so one failed show is
            // retried with a new dialog.
            showDialog((Context) message.obj, "", ToastUtil.getString(ToastUtil.getStringId("niu_super_hint_progress_send_http_request")), false, false, true);
        } else if (115 == message.what) {
            dismissDialog();
        }
    }
}
