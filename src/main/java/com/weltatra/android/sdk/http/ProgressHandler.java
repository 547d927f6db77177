/*
 * Handles progress and toast messages on the thread whose Looper this handler is bound to. Codes
 * 101 to 104 go to ActivityHelper: 101 shows a toast, 102 and 104 show a non-cancelable or a
 * cancelable progress dialog, and 103 dismisses it. Every other code goes to the MessageListener.
 * Codes 114 and 115 then also show or dismiss a single static ProgressDialog that all instances
 * share.
 */
package com.weltatra.android.sdk.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;

public class  ProgressHandler extends Handler {

    Context context;
    MessageListener listener;
    
    public interface MessageListener {
        public void onMessage(Message message);
    }
    
    /**
     * Static, so all instances share it. getProgressDialog creates it lazily with the first
     * Context it is given, and dismissDialog clears it so that the next show creates a new one.
     */
    private static ProgressDialog progressDialog;
    
    private static ProgressDialog getProgressDialog(Context con) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(con, "", "", false, true);
        }
        return progressDialog;
    }
    
    public static void dismissDialog() {
        try {
            if (CommonUtils.isNotNull(progressDialog)) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Updates and re-shows the cached dialog. If any step throws, the dialog is dropped. When
     * retry is true, it is then built once more from con with retry set to false, which allows at
     * most one retry.
     */
    private static void showDialog(Context con, String title, String msg, boolean indeterminate, boolean cancelable, boolean retry) {
        if (CommonUtils.isNotNull(con)) {
            try {
                getProgressDialog(con).dismiss();
                getProgressDialog(con).setTitle(title);
                getProgressDialog(con).setMessage(msg);
                getProgressDialog(con).setIndeterminate(indeterminate);
                getProgressDialog(con).setCancelable(cancelable);
                getProgressDialog(con).show();
                
            } catch (Exception e) {
                e.printStackTrace();
                dismissDialog();
                progressDialog = null;
                // retry once with a freshly created dialog
                if (retry) {
                    showDialog(con, title, msg, indeterminate, cancelable, false);
                }
            }
            
        }
    }
    
    public ProgressHandler(Context context, MessageListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (101 == msg.what) {
            ActivityHelper.showToast((String)msg.obj);
        } else if (102 == msg.what) {
            String hint = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_progress_send_http_request"));
            // When obj passes either check, it replaces the default request hint and must be a
            // String, or the cast throws.
            if (CommonUtils.isNotNull(msg.obj) || CommonUtils.isNotEmpty(msg.obj)) {
                hint = (String)msg.obj;
            }
            ActivityHelper.showProgressDialog(context, "", hint, false, false);
        } else if (104 == msg.what) {
            String hint = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_progress_send_http_request"));
            if (CommonUtils.isNotNull(msg.obj) || CommonUtils.isNotEmpty(msg.obj)) {
                hint = (String)msg.obj;
            }
            ActivityHelper.showProgressDialog(context, "", hint, false, true);
        } else if (103 == msg.what) {
            ActivityHelper.dismissProgressDialog();
        } else {
            if (null != listener) {
                listener.onMessage(msg);
            }
        }
        
        // These codes are checked after the first chain, so 114 and 115 reach the listener before
        // the dialog changes. Code 114 expects a Context in obj.
        if (114 == msg.what) {
            String hint = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_progress_send_http_request"));
            showDialog((Context)msg.obj, "", hint, false, false, true);
            
        } else if (115 == msg.what) {
            dismissDialog();
        }
    }
    
}
