/*
 * Shows a consent prompt that cannot be cancelled, with underlined privacy-policy and
 * user-agreement links, a tick box, and agree and exit buttons. Each link opens an
 * AgreeWebViewDialog showing its URL. Agree reports true to the listener and dismisses, but only
 * while the tick image is visible. Exit reports false and dismisses. The tick box toggles that
 * image, so its visibility is the whole agreed state. Layout, theme and view ids are resolved by
 * name at runtime in the context's package, so those resources must exist there.
 */
package weltatra.superniu.android.niusdklib.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;

public class AgreeTipViewDialog extends Dialog
{

    /**
     * Read flags that gate the tick box; both start true, and the link handlers set them to true
     * again.
     */
    private Boolean isLookYinsi = true;
    private Boolean isLookXieyi = true;

    private Context context;
    private TextView yinsiTextView;
    private TextView xieyiTextView;
    private Button tongyiButton;
    private Button exitButton;
    private ImageView niuImgCheck;
    private RelativeLayout niuRlCheck;

    private String yinsiUrl;
    private String xieyiUrl;

    /**
     * Receives the final choice; it must be non-null, since both buttons call it without a check.
     */
    VivoAgreeTipViewDialogDialogListener mVivoAgreeTipViewDialogDialogListener;
    AgreeWebViewDialog mVivoAgreeWebViewDialog;

    public AgreeTipViewDialog(Context context, String yinsiUrl, String xieyiUrl, VivoAgreeTipViewDialogDialogListener mVivoAgreeTipViewDialogDialogListener)
    {
        // The theme is looked up by name, and getIdentifier returns 0 when no such style exists.
        super(context, context.getResources().getIdentifier("NiuSuperstyle_dialog", "style", context.getPackageName()));
        this.context = context;
        this.yinsiUrl = yinsiUrl;
        this.xieyiUrl = xieyiUrl;
        this.mVivoAgreeTipViewDialogDialogListener = mVivoAgreeTipViewDialogDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(context.getResources().getIdentifier("nngame_tip_dialog", "layout", context.getPackageName()));
        init();
        // Together with the empty onBackPressed, this leaves the two buttons as the only way to
        // close the dialog.
        setCancelable(false);
    }

    protected void init()
    {
        yinsiTextView = findViewById(context.getResources().getIdentifier("niu_yinsi", "id", context.getPackageName()));
        xieyiTextView = findViewById(context.getResources().getIdentifier("niu_xieyi", "id", context.getPackageName()));
        // setFlags replaces all paint flags with only the underline flag, which is why
        // anti-aliasing is switched back on just after.
        yinsiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yinsiTextView.getPaint().setAntiAlias(true);//抗锯齿
        xieyiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xieyiTextView.getPaint().setAntiAlias(true);//抗锯齿
        
        tongyiButton = findViewById(context.getResources().getIdentifier("niu_tongyi", "id", context.getPackageName()));
        exitButton = findViewById(context.getResources().getIdentifier("niu_exit", "id", context.getPackageName()));

        niuImgCheck = findViewById(context.getResources().getIdentifier("niu_img_check", "id", context.getPackageName()));
        niuRlCheck = findViewById(context.getResources().getIdentifier("niuRlCheck", "id", context.getPackageName()));
        yinsiTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isLookYinsi = true;
                // Each click builds a fresh web dialog; the earlier one is only dropped from this
                // field, not dismissed.
                mVivoAgreeWebViewDialog = null;
                mVivoAgreeWebViewDialog = new AgreeWebViewDialog(context, "隐私政策", yinsiUrl);
                mVivoAgreeWebViewDialog.show();
            }
        });
        xieyiTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                isLookXieyi = true;
                mVivoAgreeWebViewDialog = null;
                mVivoAgreeWebViewDialog = new AgreeWebViewDialog(context, "用户协议", xieyiUrl);
                mVivoAgreeWebViewDialog.show();
            }
        });

        tongyiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tick image's visibility, not a separate flag, records whether the user
                // agreed.
                if (niuImgCheck.getVisibility() == View.VISIBLE)
                {
                    mVivoAgreeTipViewDialogDialogListener.onClick(true);
                    dismiss();
                }
                else
                {
                    NiuSuperActivityHelper.showToast("请勾选我已阅读并同意《隐私政策》与《用户协议》选择框");
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mVivoAgreeTipViewDialogDialogListener.onClick(false);
                dismiss();
            }
        });

        // Starts unticked, so agree shows the toast until the tick box is pressed.
        niuImgCheck.setVisibility(View.GONE);
        niuRlCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (niuImgCheck.getVisibility() == View.VISIBLE)
                {
                    niuImgCheck.setVisibility(View.GONE);
                }
                else
                {
                    // Ticking is allowed only when both documents count as read; otherwise the
                    // privacy notice is reported before the agreement one, and at most one toast
                    // shows per press.
                    if (isLookYinsi && isLookXieyi)
                    {
                        niuImgCheck.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        if (!isLookYinsi)
                        {
                            NiuSuperActivityHelper.showToast("请阅读隐私政策");
                            return;
                        }
                        if (!isLookXieyi)
                        {
                            NiuSuperActivityHelper.showToast("请阅读用户协议");
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {}


    /**
     * Called with true for agree and false for exit, each time just before the dialog dismisses.
     */
    public interface VivoAgreeTipViewDialogDialogListener
    {
        void onClick(boolean isAgree);
    }

}
