/*
 * Acts on UI messages by code: SHOWMESSAGE shows msg.obj as a toast, two codes show a progress
 * dialog through NiuSuperActivityHelper, DISMISSPROCESS closes it, and any other code goes to the
 * HandleMessage callback. Two further codes are checked afterwards and drive a separate
 * ProgressDialog kept in a static field, so every instance shares it. That dialog is created on
 * first show with the Context given at that moment and reused until dismissProgressDialog clears
 * it.
 */
package weltatra.superniu.android.niusdklib.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import weltatra.superniu.android.niusdklib.common.NiuSuperExtra;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;

public class NiuSuperCommonHandle extends Handler {

    /**
     * Shared by all instances; it is set back to null on dismissal so the next show builds a
     * dialog for the new Context.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * ProgressDialog.show both creates and displays the dialog; once it exists, the same dialog is
     * returned whatever ctx is passed.
     */
    private static ProgressDialog getProgressDialog(Context ctx) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(ctx, "", "", false, true);
        }
        return mProgressDialog;
    }

    private static void showProgressDialog(Context ctx, String title, String message, boolean indeterminate,
                                           boolean cancelable, boolean isOnSaveInstanceState) {
        if (!CommonUtils.isNotNull(ctx)) return;
        try {
            // Dismissing first lets title, message and flags change before show displays the
            // dialog again, even when getProgressDialog has just created and shown it.
            getProgressDialog(ctx).dismiss();
            getProgressDialog(ctx).setTitle(title);
            getProgressDialog(ctx).setMessage(message);
            getProgressDialog(ctx).setIndeterminate(indeterminate);
            getProgressDialog(ctx).setCancelable(cancelable);
            getProgressDialog(ctx).show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            mProgressDialog = null;
            // Retry once with a fresh dialog
            if (isOnSaveInstanceState) {
                // Passing false makes a second failure stop here instead of recursing again.
                showProgressDialog(ctx, title, message, indeterminate, cancelable, false);
                return;
            }
        }
    }

    public static void dismissProgressDialog() {
        try {
            // If dismiss throws, the field keeps its dialog; the catch in showProgressDialog
            // clears it afterwards.
            if (CommonUtils.isNotNull(mProgressDialog)) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Context ctx;

    HandleMessage handle;

    public interface HandleMessage {
        void doHandleMessage(Message msg);
    }

    /**
     * handle may be null, in which case codes matched by none of the branches are dropped.
     */
    public NiuSuperCommonHandle(Context ctx, HandleMessage handle) {
        this.ctx = ctx;
        this.handle = handle;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (NiuSuperExtra.MessageKey.SHOWMESSAGE == msg.what) {
            // msg.obj must be a String or null here, or the cast throws.
            NiuSuperActivityHelper.showToast((String) msg.obj);
        } else if (NiuSuperExtra.MessageKey.SHOWPROCESS == msg.what) {
            NiuSuperActivityHelper.showProgressDialog(ctx, "",
                    NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_hint_progress_send_http_request")), false, false);
        } else if (NiuSuperExtra.MessageKey.SHOWPROCESS_CANCANCEL == msg.what) {
            NiuSuperActivityHelper.showProgressDialog(ctx,
                    NiuSuperActivityHelper
                            .getStringResId("niu_super_hint_progress_send_http_request"));
        } else if (NiuSuperExtra.MessageKey.DISMISSPROCESS == msg.what) {
            NiuSuperActivityHelper.dismissProgressDialog();
        } else {
            if (handle != null) {
                handle.doHandleMessage(msg);
            }
        }


        // This check runs after the chain above, so a code matching none of the first four also
        // reaches handle before the shared dialog is shown or dismissed; for the show case msg.obj
        // must be a Context.
        if (NiuSuperExtra.MessageKey.SHOWPROCESS_FORACTIVITY == msg.what) {
            showProgressDialog((Context) msg.obj, "",
                    NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_hint_progress_send_http_request")), false, false, true);
        } else if (NiuSuperExtra.MessageKey.DISMISSPROCESS_FORACTIVITY == msg.what) {
            dismissProgressDialog();
        }

    }


}
