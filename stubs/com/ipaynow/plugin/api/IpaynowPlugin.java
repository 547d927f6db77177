// Stand-in for iPayNow's IpaynowPlugin (billing): pay answers as if the user cancelled
// (respCode "02") unless a test has set the next answer with setNextResult (or none, setNoAnswer).
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static ResponseParams nextResult;
    private static String lastPayMessage;

    private Activity activity;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        return new IpaynowLoading() {
            @Override
            public void setLoadingMsg(String msg) {
                dialog.setMessage(msg);
            }

            @Override
            public void show() {
                dialog.show();
            }

            @Override
            public void dismiss() {
                dialog.dismiss();
            }
        };
    }

    /**
     * The loading view is dropped here, and no loading is ever shown.
     */
    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String message) {
        ResponseParams result;
        synchronized (IpaynowPlugin.class) {
            lastPayMessage = message;
            result = nextResult != null ? nextResult : answer("02", "", "用户取消");
            nextResult = null;
        }
        // No payment app opens here: the receiver is called at once on the caller's thread, and
        // never when respCode is null, whereas the plugin answers after its payment screens.
        if (result.respCode != null) {
            receiver.onIpaynowTransResult(result);
        }
    }

    /** Test hook: the next pay call answers with these values (once). */
    public static synchronized void setNextResult(String respCode, String errorCode, String respMsg) {
        nextResult = answer(respCode, errorCode, respMsg);
    }

    /** Test hook: the next pay call gives no answer (the user left the pay app before it ended), once. */
    public static synchronized void setNoAnswer() {
        nextResult = new ResponseParams();
    }

    /** Test hook: the message handed to the last pay call. */
    public static synchronized String lastPayMessage() {
        return lastPayMessage;
    }

    private static ResponseParams answer(String respCode, String errorCode, String respMsg) {
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        return params;
    }
}
