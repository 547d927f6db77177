/*
 * Asks whether to quit the game, with one option that runs a caller callback and one that only
 * hides the dialog; back presses are ignored. The click handlers are attached once in onCreate and
 * read the listener field, which showDialog sets on each call.
 */
package weltatra.superniu.android.niusdklib.util.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;

/**
 * @ Description  : #退出游戏 - 【弹窗】
 */
public class NiuExitDialog extends NiuSuperBaseDialog {

    TextView tvNNTitle;
    TextView tvNNTip;
    TextView tvNNCloseGame;
    TextView tvNNNotClose;

    NiuSuperBaseDialog.DialogListen dialogListen;
    Context context;



    public NiuExitDialog(Context context) {
        super(context, NiuSuperActivityHelper.getStyleResId("NiuSuperstyle_dialog"));
        this.context = context;
    }

    @Override
    protected String getLayoutId() {
        return "nn_exit_view";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvNNTitle = findViewById(NiuSuperActivityHelper.getIdResId("tvNNTitle"));
        tvNNTip = findViewById(NiuSuperActivityHelper.getIdResId("tvNNTip"));
        tvNNCloseGame = findViewById(NiuSuperActivityHelper.getIdResId("tvNNCloseGame"));
        tvNNNotClose = findViewById(NiuSuperActivityHelper.getIdResId("tvNNNotClose"));
        // This fixed tip text replaces whatever the layout holds.
        tvNNTip.setText("是否继续游戏");
        tvNNCloseGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not hide itself here; closing is left to the callback.
                dialogListen.click();
            }
        });

        tvNNNotClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }


    public void showDialog(String title,NiuSuperBaseDialog.DialogListen listen) {
        show();
        // A null or empty title keeps the text already shown, whether from the layout or from the
        // previous call.
        if (!TextUtils.isEmpty(title)) {
            tvNNTitle.setText(title);
        }
        // Stored after show, which works because the close handler reads this field only at click
        // time.
        dialogListen = listen;
    }

    //重写点击返回键事件
    @Override
    public void onBackPressed() {
    }
}
