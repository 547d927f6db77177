/*
 * Shows one order for the player to confirm and ends it exactly once. Pay sends it to
 * RequestHelper.requestPayOrder. Cancel, or any other way the page finishes first, reports a
 * failed pay through SdkManager.onOrderResult with the cancel text. The pay button and finish()
 * share the ordered flag, so whichever runs first decides which outcome is sent.
 */
package weltatra.superniu.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.helper.SdkManager;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.request.RequestHelper;

/**
 * The payment middle page: shows the order the game asked for (extra "VOUCHER_ORDER_DATA", its
 * NiuSuperPayParams); pay goes on to the order request, leaving the page ends the pay as failed.
 */
public class NiuSuperVoucherActivity extends Activity {
    private NiuSuperPayParams params;
    /**
     * False until an outcome has been sent; once it is true, finish() sends nothing more.
     */
    private boolean ordered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NiuSuperActivityHelper.getLayoutResId("niusuper_act_voucher"));
        // The total shown is payAmount times goodMultiple in fen, divided by 100.0 to give yuan;
        // for example 600 x 2 = 1200 fen is shown as 12.0元.
        params = (NiuSuperPayParams) getIntent().getSerializableExtra("VOUCHER_ORDER_DATA");
        ((TextView) findViewById(NiuSuperActivityHelper.getIdResId("niusuper_voucher_order"))).setText(params.getOrderDesc()
                + " x" + params.getGoodMultiple() + "\n" + params.getPayAmount() * params.getGoodMultiple() / 100.0 + "元");
        findViewById(NiuSuperActivityHelper.getIdResId("niusuper_voucher_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish() so that finishing after a pay request is not also reported
                // as a cancel.
                ordered = true;
                RequestHelper.requestPayOrder(NiuSuperVoucherActivity.this, params);
                finish();
            }
        });
        findViewById(NiuSuperActivityHelper.getIdResId("niusuper_voucher_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Catches the cancel button and every other route to finish(), such as the back key, in
        // one place.
        if (!ordered) {
            ordered = true;
            SdkManager.getInstance().onOrderResult(this, params, false, NiuSuperActivityHelper.getString(NiuSuperActivityHelper.getStringResId("niu_super_toast_pay_cancel")));
        }
        super.finish();
    }
}
