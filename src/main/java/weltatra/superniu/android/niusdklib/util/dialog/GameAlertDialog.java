/*
 * Shows a single-button alert whose title, body and button text are set per call, then runs a
 * caller callback when the button is tapped; back presses and outside touches do nothing.
 */
package weltatra.superniu.android.niusdklib.util.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;

/**
 * @ Description  : #游戏提示 - 【弹窗】
 */
public class GameAlertDialog extends NiuSuperBaseDialog {


    private TextView tvNiuTitle;
    private TextView tvNiuContent;
    private ImageView imgNiuClose;
    private TextView tvNiuSure;

    private Context context;

    public GameAlertDialog(Context context) {
        super(context, NiuSuperActivityHelper.getStyleResId("NiuSuperstyle_dialog"));
        this.context = context;
    }


    @Override
    protected String getLayoutId() {
        return "niusuperlayout_view_alert_dialog_show";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        tvNiuTitle = findViewById(NiuSuperActivityHelper.getIdResId("tvNiuTitle"));
        tvNiuContent = findViewById(NiuSuperActivityHelper.getIdResId("tvNiuContent"));
        imgNiuClose = findViewById(NiuSuperActivityHelper.getIdResId("imgNiuClose"));
        tvNiuSure = findViewById(NiuSuperActivityHelper.getIdResId("tvNiuSure"));
    }

    public void showDialog(String title, String content, String sure, NiuSuperBaseDialog.DialogListen dialogListen) {
        // show comes first because the views are found in onCreate, which Dialog runs on the first
        // show; setting text earlier would hit null fields.
        show();
        tvNiuTitle.setText(title);
        tvNiuContent.setText(content);
        tvNiuSure.setText(sure);
        // The listener is replaced on every call, so only the latest callback runs.
        tvNiuSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keeps the instance and its entry in the base class's dialogList, so a later
                // showDialog reuses the same views.
                hide();
                dialogListen.click();
            }
        });
    }

    //重写点击返回键事件
    @Override
    public void onBackPressed() {
    }
}
