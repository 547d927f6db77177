/*
 * Base for dialogs that take their layout by resource name, keep a shared record of created
 * dialogs, and show in immersive full-screen mode. Subclasses name a layout through getLayoutId.
 * onCreate adds the class name to the static dialogList and sets that layout. dismiss removes one
 * matching entry, while hide leaves it.
 */
package weltatra.superniu.android.niusdklib.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;

/**
 * @ Description  : #带有生命周期的弹窗
 */
public abstract class NiuSuperBaseDialog extends Dialog {
    protected abstract String getLayoutId();

    protected void init() {

    }

    /**
     * Shared by all instances and keyed by class name, so two dialogs of one class add two equal
     * entries and each dismiss removes one.
     */
    public static ArrayList<String> dialogList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate once per instance, on first show, so reshowing after hide adds no
        // entry.
        dialogList.add(getClass().getName());
        setContentView(NiuSuperActivityHelper.getLayoutResId(getLayoutId()));
        setCanceledOnTouchOutside(false);
    }

    public NiuSuperBaseDialog(Context context) {
        super(context);
    }

    public NiuSuperBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NiuSuperBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            dialogList.remove(getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {
        try {
            // The window is made non-focusable while it appears so it does not pull the system
            // bars back in, and focus is restored once the immersive flags are on. Any exception
            // is printed and swallowed, so a failed show gives the caller no error.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Immersive sticky needs API 19, so older devices keep their system bars.
        if (Build.VERSION.SDK_INT < 19) {
            // immersive flags need API 19+
        } else {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Single no-argument callback that subclasses run when their confirm control is tapped.
     */
    public interface DialogListen {
        void click();
    }


}
