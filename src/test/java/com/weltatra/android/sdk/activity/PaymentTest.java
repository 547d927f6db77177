package com.weltatra.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.jslocalobj.WeltatraGamePaymentInJavascriptLocalObj;
import com.weltatra.android.sdk.login.LoginDialog;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.android.sdk.ui.dialog.PayRedBagDialog;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.DemoClientGameMainAct;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.PayRoutes;
import com.weltatra.standin.State.Account;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 9: from the client demo's start (init, login in the login dialog, role report) a pay button
 * opens the payment center; the test calls the page's JS bridge ("nsdk_obj") as the page would.
 * Each pay ends on the result screen and in code 37 on the demo's listener, whose dialog shows the
 * key_type's label (30 paid, 31 not) and the CP order id.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private DemoClientGameMainAct game;
    private Account user;
    private String cpOrderId;

    @Before
    public void loginAndReportRole() {
        GameServer.startInProcess();
        WeltatraGame.instance = null;
        WeltatraGame.receivers.clear();
        SdkManager.instance = null;
        ActivityHelper.context = null;
        DialogClickGuard.times.clear();
        BaseDialog.openDialogs.clear();
        user = GameServer.state().addAccount("wtpay" + System.nanoTime() % 1000000, "", GameServer.md5("pay12345"), false);
        game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        await(() -> latest(LoginDialog.class) != null);
        LoginDialog login = latest(LoginDialog.class);
        click(login, "rel_choose_account_login");
        ((TextView) login.findViewById(id("edt_account_login_account"))).setText(user.userName);
        ((TextView) login.findViewById(id("edt_account_login_pwd"))).setText("pay12345");
        click(login, "mAgreeView_login_account_chb");
        click(login, "btn_login_account");
        await(() -> alert("角色信息收集") != null);
        alert("角色信息收集").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @After
    public void undo() {
        SPUtils.getInstance().clear();
        GameServer.state().accounts.remove(user);
    }

    @Test
    public void payButtonOpensThePayPageWithItsBridge() throws Exception {
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        assertEquals("102101", pay.goodsId);
        assertTrue(page(pay).contains("<button onclick=\"nsdk_obj.onpay('102101')\">"));
        js(pay).go_niu_pay();
        WeltatraGameVoucherActivity coins = Robolectric.buildActivity(WeltatraGameVoucherActivity.class,
                next(WeltatraGameVoucherActivity.class)).setup().get();
        assertEquals("nnb_type", coins.payType);
        assertTrue(page(coins).contains("nsdk_obj.nnb_pay("));
    }

    @Test
    public void alipayUnpaidThenASecondOrderPaid() {
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        js(pay).onpay("102101");
        assertOutcome(pay, 0, "支付失败");
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=1&subject=102101"));

        PayTask.setNextResult("9000", "", "");
        WeltatraGameVoucherActivity second = open(R.id.btn_pay2).get();
        js(second).onpay("347");
        assertOutcome(second, 1, "支付成功");
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=6&subject=347"));
    }

    @Test
    public void anAlipayOrderWhoseSignDoesNotMatchIsNotPaid() {
        PayRoutes.APP_KEYS.put("7081", "ANOTHER_KEY");
        try {
            WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
            js(pay).onpay("102101");
            await(() -> string("niustring_hint_requestorderinfo_data_error").equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pay.isFinishing());
        } finally {
            PayRoutes.APP_KEYS.put("7081", "YOUR_APP_KEY");
        }
    }

    @Test
    public void wechatAndQqPayThroughIpaynow() {
        installWeChat();
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        js(pay).wx_pay("102101");
        assertOutcome(pay, 0, "支付失败");
        assertTrue(IpaynowPlugin.lastPayMessage().contains("payChannelType=13&consumerId=" + user.userId));
        assertTrue(IpaynowPlugin.lastPayMessage().contains("&mhtSignType=MD5&mhtSignature="));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing() && "正在生成订单".equals(shadowOf((ProgressDialog) d).getMessage()));
        }

        IpaynowPlugin.setNextResult("00", "", "");
        WeltatraGameVoucherActivity qq = open(R.id.btn_pay2).get();
        js(qq).qq_pay("347");
        assertOutcome(qq, 1, "支付成功");
        assertTrue(IpaynowPlugin.lastPayMessage().contains("mhtOrderAmt=600"));
    }

    @Test
    public void coinPayTakesTheBalanceUntilItIsTooLow() {
        user.coins = 10;
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay2).get();
        js(pay).nnb_pay("347", "6");
        latest(ConfirmDialog.class).findViewById(id("dialog_btn_cannel")).performClick();
        assertOutcome(pay, 1, "支付成功");
        assertEquals(4, user.coins);

        WeltatraGameVoucherActivity again = open(R.id.btn_pay2).get();
        js(again).nd_pay("347", "6");
        latest(ConfirmDialog.class).findViewById(id("dialog_btn_cannel")).performClick();
        WeltatraGameVoucherResultActivity result = assertOutcome(again, 0, "支付失败");
        assertEquals(4, user.coins);
        assertEquals("余额不足", result.descView.getText().toString());
        result.kefuButton.performClick();
        assertTrue(next(WeltatraGameMessageActivity.class).getStringExtra("APPAAME_url").endsWith("/feedback.php"));
    }

    @Test
    public void anUnansweredPayIsAskedOfTheServerOnReturn() {
        installWeChat();
        IpaynowPlugin.setNoAnswer();
        ActivityController<WeltatraGameVoucherActivity> controller = open(R.id.btn_pay1);
        WeltatraGameVoucherActivity pay = controller.get();
        js(pay).wx_pay("102101");
        await(() -> !pay.orderId.isEmpty() && IpaynowPlugin.lastPayMessage().contains(pay.orderId));
        GameServer.state().orders.get(pay.orderId).put("status", "1");
        controller.pause().resume();
        WeltatraGameVoucherResultActivity result = assertOutcome(pay, 1, "支付成功");

        result.successGotoGameButton.performClick();
        idle();
        assertTrue(result.isFinishing());
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithBackIsUnpaidOrShowsTheRedBagTip() {
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        pay.onBackPressed();
        idle();
        assertEquals("支付结果类型:支付失败  订单号：" + cpOrderId, message("显示信息"));
        assertTrue(pay.isFinishing());

        SPUtils.getInstance().put("close_pay_show", "1");
        open(R.id.btn_pay3).get().onBackPressed();
        latest(PayRedBagDialog.class).findViewById(id("btn_close")).performClick();
        idle();
        Intent redBag = next(WeltatraGameRedBagActivity.class);
        assertEquals("3", redBag.getStringExtra("type"));
        WeltatraGameRedBagActivity page = Robolectric.buildActivity(WeltatraGameRedBagActivity.class, redBag).setup().get();
        assertEquals(string("niustring_text_redbag_mine"), ((TextView) page.findViewById(id("txv_redbag_amount"))).getText().toString());

        WeltatraGameVoucherActivity third = open(R.id.btn_pay1).get();
        js(third).goto_game();
        idle();
        assertTrue(third.isFinishing());
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());

        WeltatraGameVoucherActivity cmb = open(R.id.btn_pay2).get();
        js(cmb).cmb_wx_pay();
        cmb.onBackPressed();
        assertOutcome(cmb, 9, "支付成功");
    }

    // ---- the demo and the pay center ----

    /** Clicks a pay button of the demo and confirms its order dialog: the payment center opens. */
    private ActivityController<WeltatraGameVoucherActivity> open(int button) {
        game.findViewById(button).performClick();
        idle();
        alert("支付信息").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = next(WeltatraGameVoucherActivity.class);
        cpOrderId = intent.getStringExtra("cp_order_id");
        return Robolectric.buildActivity(WeltatraGameVoucherActivity.class, intent).setup();
    }

    /** The page the server gives for the pay page's URL and the order's ua payload. */
    private static String page(WeltatraGameVoucherActivity pay) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(pay.payUrl).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(pay.buildUaParams().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WeltatraGamePaymentInJavascriptLocalObj js(WeltatraGameVoucherActivity pay) {
        return (WeltatraGamePaymentInJavascriptLocalObj) shadowOf(pay.getWebView()).getJavascriptInterface("nsdk_obj");
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
    }

    /** The demo got code 37 (label, CP order id); the result screen shows type (1 paid, 0 not, 9 done by the page). */
    private WeltatraGameVoucherResultActivity assertOutcome(WeltatraGameVoucherActivity pay, int type, String label) {
        await(() -> alert("显示信息") != null);
        assertEquals("支付结果类型:" + label + "  订单号：" + cpOrderId, message("显示信息"));
        assertTrue(pay.isFinishing());
        WeltatraGameVoucherResultActivity result = Robolectric.buildActivity(WeltatraGameVoucherResultActivity.class,
                next(WeltatraGameVoucherResultActivity.class)).setup().get();
        assertEquals(string(type == 1 ? "niustring_pay_result_success" : type == 0 ? "niustring_pay_result_failed"
                : "niustring_pay_result_success2"), result.titleView.getText().toString());
        return result;
    }

    private Intent next(Class<?> screen) {
        for (Intent i = shadowOf(game).getNextStartedActivity(); i != null; i = shadowOf(game).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    /** The message of the showing dialog with this title (the demo's), dismissed once read. */
    private static String message(String title) {
        AlertDialog dialog = alert(title);
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    private static AlertDialog alert(String title) {
        for (AlertDialog d : shown(AlertDialog.class)) {
            if (title.equals(String.valueOf(shadowOf(d).getTitle()))) {
                return d;
            }
        }
        return null;
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        List<T> shown = shown(type);
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Showing dialogs of this type, newest first. */
    private static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found.add(0, type.cast(d));
            }
        }
        return found;
    }

    private static int id(String name) {
        return ActivityHelper.getIdResId("niuviewid_" + name);
    }

    private static String string(String name) {
        return ActivityHelper.getString(ActivityHelper.getStringResId(name));
    }

    private static void click(Dialog dialog, String name) {
        dialog.findViewById(id(name)).performClick();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (server replies arrive from a worker thread). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
