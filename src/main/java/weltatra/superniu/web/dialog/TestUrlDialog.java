/*
 * Dialog with one text field prefilled from the app's NNGAME_H5_URL meta-data. It cannot be
 * cancelled, so only the positive button closes it, and that button hands the field's current
 * text, edited or not, to the listener.
 */
package weltatra.superniu.web.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * Test mode: asks for the game page's address (the setting NNGAME_H5_URL filled in) and hands it
 * to the listener.
 */
public class TestUrlDialog extends AlertDialog {

    public interface UrlListener {
        void onUrl(String url);
    }

    public TestUrlDialog(Context context, UrlListener listener) {
        super(context);
        final EditText urlEdit = new EditText(context);
        urlEdit.setText(ActivityHelper.getMetaData(context, "NNGAME_H5_URL"));
        setTitle("测试地址");
        setView(urlEdit);
        setCancelable(false);
        // The text is passed as typed, with no check on it.
        setButton(BUTTON_POSITIVE, "进入游戏", (dialog, which) -> listener.onUrl(urlEdit.getText().toString()));
    }
}
