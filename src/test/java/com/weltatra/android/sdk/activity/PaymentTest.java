/*
 * Drives the demo's pay buttons under Robolectric, with each test starting logged in and with a
 * role reported. open() clicks a demo pay button, confirms its order dialog and builds the voucher
 * activity from the intent that was started. It also remembers the CP order id from that intent.
 * Pay actions are called straight on the page's JavaScript bridge fetched by js(), and the pay
 * libraries' static setters choose what the next Alipay or Ipaynow call answers. assertOutcome()
 * then checks both ends: the demo's result alert with that CP order id, and the title of the
 * result activity the voucher screen started.
 */
package com.weltatra.android.sdk.activity;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.fjniuniu.sdk.test111.Drive;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.jslocalobj.WeltatraGamePaymentInJavascriptLocalObj;
import com.weltatra.android.sdk.login.AccountCenterDialog;
import com.weltatra.android.sdk.ui.dialog.PayRedBagDialog;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.CenterRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.PayRoutes;
import com.weltatra.standin.State.Account;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 9: from the client demo's start (init, login in the login dialog, role report) a pay button
 * opens the payment center; the test calls the page's JS bridge ("nsdk_obj") as the page would.
 * Each pay ends on the result screen and in code 37 on the demo's listener, whose dialog shows the
 * key_type's label (30 paid, 31 not) and the CP order id.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Drive is a JUnit rule, so JUnit applies it around every test; game, SERVER and the tap,
     * await and started helpers come from its static import.
     */
    @Rule
    public final Drive drive = new Drive();
    /**
     * The account logged in before each test; tests read its userId and set its coins directly on
     * it.
     */
    private Account user;
    /**
     * Set by open() from the started intent's cp_order_id extra, so outcome checks always compare
     * against the order of the last pay page opened.
     */
    private String cpOrderId;

    @Before
    public void loginAndReportRole() {
        // The name gets nanoTime modulo 1,000,000 as a suffix of at most six digits, so each test
        // registers a fresh account. The assignment inside the call stores it in user before
        // loggedIn and report run.
        report(loggedIn(user = account("wtpay" + System.nanoTime() % 1000000, "pay12345"), "pay12345"));
    }

    @Test
    public void payButtonOpensThePayPageWithItsBridge() throws Exception {
        // btn_pay1 gives goods id 102101, the same id the page's button hands back to onpay.
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        assertEquals("102101", pay.goodsId);
        // page() posts the order's ua payload to payUrl itself, because Robolectric's WebView does
        // not run the page; the test then looks for the bridge calls in the returned HTML.
        assertTrue(page(pay).contains("<button onclick=\"nsdk_obj.onpay('102101')\">"));
        assertTrue(page(pay).contains("nsdk_obj.go_niu_pay()"));
        // Calling the bridge directly does what the page's click would; the voucher activity it
        // starts carries payType nnb_type.
        js(pay).go_niu_pay();
        assertEquals("nnb_type", started(WeltatraGameVoucherActivity.class).payType);
    }

    @Test
    public void theAccountCentersCoinPageTopsUpThroughAlipay() throws Exception {
        // Coin top-up is reached from the account center rather than a demo pay button, so no
        // order dialog or cp_order_id is involved.
        WeltatraGame.getInstance().showMenu(game);
        tap(latest(AccountCenterDialog.class), "btn_niu_coin_to_voucher");
        WeltatraGameVoucherActivity coins = Robolectric.buildActivity(WeltatraGameVoucherActivity.class,
                awaitStarted(game, WeltatraGameVoucherActivity.class)).setup().get();
        String page = page(coins);
        assertTrue(page.contains("nsdk_obj.nnb_charge('10','10')") && !page.contains("nsdk_obj.onpay("));

        // Queues the answer of the next PayTask call; with this answer the charge is expected to
        // end with result=1 below.
        PayTask.setNextResult("9000", "", "");
        js(coins).nnb_charge("10", "10");
        // The charge finishes off the main thread, so the test polls until the WebView loads
        // nnb_merchant.php, whose query carries the result.
        await(() -> String.valueOf(shadowOf(coins.getWebView()).getLastLoadedUrl()).contains("/nnb_merchant.php?"));
        // The amount 10 is the first argument given to nnb_charge.
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=10&subject=牛币充值"));
        assertTrue(shadowOf(coins.getWebView()).getLastLoadedUrl().contains("&result=1&"));
    }

    @Test
    public void alipayUnpaidThenASecondOrderPaid() {
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        // No PayTask result is queued for this first order, and it ends unpaid, as the type 0
        // check shows.
        js(pay).onpay("102101");
        assertOutcome(pay, 0, "支付失败");
        // Order info carries the amount and the goods id as subject: 1 for 102101 here, 6 for
        // goods 347 below.
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=1&subject=102101"));

        PayTask.setNextResult("9000", "", "");
        WeltatraGameVoucherActivity second = open(R.id.btn_pay2).get();
        js(second).onpay("347");
        assertOutcome(second, 1, "支付成功");
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=6&subject=347"));
    }

    @Test
    public void anAlipayOrderWhoseSignDoesNotMatchIsNotPaid() {
        // Giving app 7081 another key in PayRoutes makes the order info fail its sign check, so
        // the page stays open and shows a data-error toast instead of a result.
        PayRoutes.APP_KEYS.put("7081", "ANOTHER_KEY");
        try {
            WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
            js(pay).onpay("102101");
            await(() -> string("niustring_hint_requestorderinfo_data_error").equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pay.isFinishing());
        } finally {
            // APP_KEYS is static and shared, so the finally restores the key whether or not the
            // asserts passed.
            PayRoutes.APP_KEYS.put("7081", "YOUR_APP_KEY");
        }
    }

    @Test
    public void wechatAndQqPayThroughIpaynow() {
        // Registers the WeChat package with the shadow package manager before the pay page opens,
        // as the WeChat path here relies on.
        installWeChat();
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        js(pay).wx_pay("102101");
        assertOutcome(pay, 0, "支付失败");
        // The Ipaynow message names the logged-in account as consumerId and is MD5-signed.
        assertTrue(IpaynowPlugin.lastPayMessage().contains("payChannelType=13&consumerId=" + user.userId));
        assertTrue(IpaynowPlugin.lastPayMessage().contains("&mhtSignType=MD5&mhtSignature="));
        // After the pay has ended, no progress dialog with the order-generating message may still
        // be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing() && "正在生成订单".equals(shadowOf((ProgressDialog) d).getMessage()));
        }

        IpaynowPlugin.setNextResult("00", "", "");
        WeltatraGameVoucherActivity qq = open(R.id.btn_pay2).get();
        js(qq).qq_pay("347");
        assertOutcome(qq, 1, "支付成功");
        // Ipaynow takes the amount in hundredths: goods 347 costs 6, as in the Alipay order info,
        // and is sent as 600.
        assertTrue(IpaynowPlugin.lastPayMessage().contains("mhtOrderAmt=600"));
    }

    @Test
    public void aWechatPayWhoseSignRequestFailsClosesItsOrderLoading() {
        installWeChat();
        // Adding the path to the down set makes /xz_wx_sign.php fail, so the order never reaches
        // Ipaynow, yet its loading dialog must still close. The finally clears every down path so
        // later requests are answered again.
        GameServer.state().down.add("/xz_wx_sign.php");
        try {
            WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
            js(pay).wx_pay("102101");
            await(() -> string("niustring_hint_requestorderinfo_error").equals(ShadowToast.getTextOfLatestToast()));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d instanceof ProgressDialog && d.isShowing() && "正在生成订单".equals(shadowOf((ProgressDialog) d).getMessage()));
            }
        } finally {
            GameServer.state().down.clear();
        }
    }

    @Test
    public void coinPayTakesTheBalanceUntilItIsTooLow() {
        // Starting with 10 coins, paying 6 for goods 347 leaves 4. The second try at 6 then
        // exceeds the balance and fails, leaving the 4 untouched.
        user.coins = 10;
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay2).get();
        js(pay).nnb_pay("347", "6");
        // The coin pay waits on a ConfirmDialog, and tapping dialog_btn_cannel is what lets it
        // proceed in this test.
        tap(latest(ConfirmDialog.class), "dialog_btn_cannel");
        assertOutcome(pay, 1, "支付成功");
        assertEquals(4, user.coins);

        WeltatraGameVoucherActivity again = open(R.id.btn_pay2).get();
        js(again).nd_pay("347", "6");
        tap(latest(ConfirmDialog.class), "dialog_btn_cannel");
        WeltatraGameVoucherResultActivity result = assertOutcome(again, 0, "支付失败");
        assertEquals(4, user.coins);
        // The failure screen's description gives the insufficient-balance text.
        assertEquals("余额不足", result.descView.getText().toString());
        // kefuButton opens the message activity on the feedback page, passed in the APPAAME_url
        // extra.
        result.kefuButton.performClick();
        assertTrue(awaitStarted(game, WeltatraGameMessageActivity.class).getStringExtra("APPAAME_url").endsWith("/feedback.php"));
    }

    @Test
    public void anUnansweredPayIsAskedOfTheServerOnReturn() {
        installWeChat();
        // With no answer from the plugin, the outcome can only come from the server query made
        // when the page resumes.
        IpaynowPlugin.setNoAnswer();
        ActivityController<WeltatraGameVoucherActivity> controller = open(R.id.btn_pay1);
        WeltatraGameVoucherActivity pay = controller.get();
        js(pay).wx_pay("102101");
        // Waits until the voucher activity holds an orderId and that id has been sent to Ipaynow.
        await(() -> !pay.orderId.isEmpty() && IpaynowPlugin.lastPayMessage().contains(pay.orderId));
        // The order is marked paid in the server state, then pause().resume() makes the page query
        // it and find it paid.
        GameServer.state().orders.get(pay.orderId).put("status", "1");
        controller.pause().resume();
        WeltatraGameVoucherResultActivity result = assertOutcome(pay, 1, "支付成功");

        // The result screen's go-to-game button finishes it and shows the same back-to-game toast
        // as the center's close.
        tap(result.successGotoGameButton);
        assertTrue(result.isFinishing());
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithBackIsUnpaidOrShowsTheRedBagTip() {
        WeltatraGameVoucherActivity pay = open(R.id.btn_pay1).get();
        // Backing out without paying reports the failure label with the order's CP id to the demo
        // and finishes the page.
        pay.onBackPressed();
        idle();
        assertEquals("支付结果类型:支付失败  订单号：" + cpOrderId, message("显示信息"));
        assertTrue(pay.isFinishing());

        // With a 5.0 red bag on the account, the center is opened and its red-bag row awaited
        // before the btn_pay3 page is backed out of. The tip then shows the amount with two
        // decimals, 5.00.
        CenterRoutes.redBags.put(user.userId, 5.0);
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        await(() -> view(center, "rel_redbag_info").isShown());
        center.dismiss();
        open(R.id.btn_pay3).get().onBackPressed();
        assertEquals("您有 5.00 元红包待领取，现在去看看？", txt(latest(PayRedBagDialog.class), "txv_content"));
        // Even btn_close on the tip opens the red-bag activity, with type 3.
        tap(latest(PayRedBagDialog.class), "btn_close");
        Intent redBag = awaitStarted(game, WeltatraGameRedBagActivity.class);
        assertEquals("3", redBag.getStringExtra("type"));
        WeltatraGameRedBagActivity page = Robolectric.buildActivity(WeltatraGameRedBagActivity.class, redBag).setup().get();
        assertEquals(string("niustring_text_redbag_mine"), txt(page, "txv_redbag_amount"));

        WeltatraGameVoucherActivity third = open(R.id.btn_pay1).get();
        // goto_game from the page finishes it with the back-to-game toast.
        js(third).goto_game();
        idle();
        assertTrue(third.isFinishing());
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());

        WeltatraGameVoucherActivity cmb = open(R.id.btn_pay2).get();
        // After cmb_wx_pay, backing out reports the paid label to the demo, while the result
        // screen shows the type 9 title for a pay finished by the page.
        js(cmb).cmb_wx_pay();
        cmb.onBackPressed();
        assertOutcome(cmb, 9, "支付成功");
    }

    // ---- the demo and the pay center ----

    /** Clicks a pay button of the demo and confirms its order dialog: the payment center opens. */
    private ActivityController<WeltatraGameVoucherActivity> open(int button) {
        // The demo first shows an order dialog with the pay-info title; only its positive button
        // starts the pay center.
        tap(button);
        tap(alert("支付信息").getButton(AlertDialog.BUTTON_POSITIVE));
        Intent intent = awaitStarted(game, WeltatraGameVoucherActivity.class);
        cpOrderId = intent.getStringExtra("cp_order_id");
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(WeltatraGameVoucherActivity.class, intent).setup();
    }

    /** The page the server gives for the pay page's URL and the order's ua payload. */
    private static String page(WeltatraGameVoucherActivity pay) throws Exception {
        // POSTs the UTF-8 bytes of buildUaParams to payUrl, requires HTTP 200 and returns the body
        // decoded as UTF-8; any IO failure throws through to the test.
        HttpURLConnection post = (HttpURLConnection) new URL(pay.payUrl).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(pay.buildUaParams().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WeltatraGamePaymentInJavascriptLocalObj js(WeltatraGameVoucherActivity pay) {
        // Reads the bridge back from the shadow WebView under nsdk_obj, the name the page's
        // onclick handlers call.
        return (WeltatraGamePaymentInJavascriptLocalObj) shadowOf(pay.getWebView()).getJavascriptInterface("nsdk_obj");
    }

    private void installWeChat() {
        // A PackageInfo holding only the package name is enough for the shadow package manager to
        // list it as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
    }

    /** The demo got code 37 (label, CP order id); the result screen shows type (1 paid, 0 not, 9 done by the page). */
    private WeltatraGameVoucherResultActivity assertOutcome(WeltatraGameVoucherActivity pay, int type, String label) {
        // The demo's result alert appears asynchronously, so the test waits for it before reading.
        await(() -> alert("显示信息") != null);
        assertEquals("支付结果类型:" + label + "  订单号：" + cpOrderId, message("显示信息"));
        assertTrue(pay.isFinishing());
        // type picks the expected title: 1 the success string, 0 the failed string, anything else
        // the second success string.
        WeltatraGameVoucherResultActivity result = started(WeltatraGameVoucherResultActivity.class);
        assertEquals(string(type == 1 ? "niustring_pay_result_success" : type == 0 ? "niustring_pay_result_failed"
                : "niustring_pay_result_success2"), result.titleView.getText().toString());
        return result;
    }

    /** The message of the showing dialog with this title (the demo's), dismissed once read. */
    private static String message(String title) {
        // Dismissing first means a later alert() with the same title skips this dialog, because
        // only showing dialogs match; the shadow still holds the message.
        AlertDialog dialog = alert(title);
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The newest showing AlertDialog with this title (the demo's). */
    private static AlertDialog alert(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown list from the end so the newest match wins, and returns null when
        // nothing showing has that title.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
