package weltatra.superniu.android.sdk.activity;

import android.app.Activity;

/**
 * The superniu payment middle page (voucher choice), started with the order's extras
 * ("VOUCHER_ORDER_DATA", "voucher_goodid"). Only the class exists so far: its page is issue 13's.
 */
public class NiuSuperVoucherActivity extends Activity {
}
