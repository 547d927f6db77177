package com.weltatra.android.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.ui.dialog.*;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.DemoClientGameMainAct;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7: login and register through LoginDialog from the client demo's start (btn_init; code 39
 * starts login). A path ends in code 35 on the demo's listener: its role dialog shows the user id and
 * token that WeltatraGame.getUserInfo gives, the ones the server handed out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    static final String P1 = "13900007101", P2 = "13900007102";
    private List<Account> accountsBefore;
    private DemoClientGameMainAct game;

    @Before
    public void freshProcess() {
        GameServer.startInProcess();
        accountsBefore = new ArrayList<>(GameServer.state().accounts);
        WeltatraGame.instance = null;
        WeltatraGame.receivers.clear();
        SdkManager.instance = null;
        ActivityHelper.context = null;
        DialogClickGuard.times.clear();
        BaseDialog.openDialogs.clear();
    }

    @After
    public void undo() {
        SPUtils.getInstance().clear();
        GameServer.state().accounts.retainAll(accountsBefore);
        GameServer.state().version.clear();
        GameServer.state().smsCodes.keySet().removeAll(List.of(P1, P2));
    }

    @Test
    public void accountRegisteredInTheDialogLogsInWithItsPassword() {
        LoginDialog d = start();
        click(d, "rel_choose_account_login", "txv_goto_register");
        type(d, "edt_account_register_phone", P1);
        click(d, "btn_get_register_account_verify_code");
        await(() -> GameServer.smsCode(P1) != null);
        type(d, "edt_input_verify_code_register", GameServer.smsCode(P1));
        type(d, "edt_phone_login_pwd", "pass1234");
        click(d, "mAgreeView_register_phone_chb2", "btn_register_and_login_account");
        assertLoggedIn(P1);

        LoginDialog again = logoutAndLogin();
        assertEquals("139****7101", text(again, "edt_account_login_account"));
        type(again, "edt_account_login_pwd", "");
        click(again, "mAgreeView_login_account_chb", "btn_login_account");
        assertEquals("密码长度为6-12位", ShadowToast.getTextOfLatestToast());
        type(again, "edt_account_login_pwd", "wrong123");
        click(again, "btn_login_account");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(again, "edt_account_login_pwd", "pass1234");
        click(again, "btn_login_account");
        assertLoggedIn(P1);
    }

    @Test
    public void phoneRegisteredByCodeLogsInByCode() {
        LoginDialog d = start();
        click(d, "lin_choose_phone_login");
        type(d, "edt_input_phone_num", P2);
        click(d, "btn_input_phone_nextstep");
        await(() -> view(d, "lin_login_phone_register_page").isShown());
        click(d, "btn_get_register_verify_code");
        await(() -> GameServer.smsCode(P2) != null);
        type(d, "edt_input_register_verify_code", GameServer.smsCode(P2));
        click(d, "mAgreeView_register_phone_chb", "btn_register_and_login_phone");
        assertLoggedIn(P2);

        LoginDialog again = logoutAndLogin();
        click(again, "imb_goto_choose_page3", "lin_choose_phone_login");
        type(again, "edt_input_phone_num", P2);
        click(again, "btn_input_phone_nextstep");
        await(() -> view(again, "lin_login_with_verifycode").isShown());
        String firstCode = GameServer.smsCode(P2);
        click(again, "btn_get_login_verify_code");
        await(() -> !firstCode.equals(GameServer.smsCode(P2)));
        type(again, "edt_input_verify_code_login", GameServer.smsCode(P2));
        click(again, "mAgreeView_login_code_chb", "btn_login_phone");
        assertLoggedIn(P2);
    }

    @Test
    public void fastGameRegistersAGuestShowsItThenGoesToTheGame() {
        LoginDialog d = start();
        click(d, "lin_choose_fast_game");
        latest(MessageDialog.class).cancelButton.performClick(); // the storage permission prompt
        type(d, "edt_register_fast_setpwd", "guest123");
        click(d, "mAgreeView_register_fast_chb", "btn_setpwd_nextstep");
        await(() -> view(d, "lin_register_fast_result_page").isShown());
        Account guest = GameServer.state().accounts.get(GameServer.state().accounts.size() - 1);
        assertTrue(guest.guest);
        assertEquals("游戏账号：" + guest.userName, text(d, "edt_input_register_fast_account"));
        assertEquals("账号密码：guest123", text(d, "edt_register_fast_pwd"));
        click(d, "btn_goto_game");
        assertLoggedIn(guest.userName);
    }

    @Test
    public void savedAccountsSelectDeleteAndANewStartLogsInThroughIdlogin() {
        addAccount("wtuser71a", "pwd71a");
        addAccount("wtuser71b", "pwd71b");
        LoginDialog d = start();
        click(d, "rel_choose_account_login");
        passwordLogin(d, "wtuser71a", "pwd71a");
        assertLoggedIn("wtuser71a");
        passwordLogin(logoutAndLogin(), "wtuser71b", "pwd71b");
        assertLoggedIn("wtuser71b");

        LoginDialog again = logoutAndLogin();
        assertEquals("wtuser71b", text(again, "edt_account_login_account"));
        click(again, "act_login_menu_imb_showlist");
        ViewGroup list = (ViewGroup) view(again, "mUserListView_act_login_menu");
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        idle();
        assertEquals("wtuser71a", text(again, "edt_account_login_account"));
        assertEquals("pwd71a", text(again, "edt_account_login_pwd"));
        click(again, "act_login_menu_imb_showlist");
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick(); // delete wtuser71b
        idle();
        click(latest(ConfirmDialog.class), "dialog_btn_sure");
        assertEquals(1, list.getChildCount());
        assertEquals(1, SdkManager.getInstance().getAccountList().size());
        click(again, "mAgreeView_login_account_chb", "btn_login_account");
        assertLoggedIn("wtuser71a");

        WeltatraGame.instance = null; // a new start: init logs the last account in, no dialog
        SdkManager.instance = null;
        game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        assertLoggedIn("wtuser71a");
    }

    @Test
    public void threeWrongPasswordsBringTheSlideCaptchaThenLoginPasses() {
        addAccount("wtuser71c", "pwd71c");
        LoginDialog d = start();
        click(d, "rel_choose_account_login");
        for (int i = 0; i < 4; i++) {
            passwordLogin(d, "wtuser71c", i < 3 ? "wrong71c" : "pwd71c");
            await(() -> captcha() != null || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        Dialog captcha = captcha();
        assertNotNull(captcha);
        if (captcha instanceof CaptchaDialog) {
            CaptchaDialog swipe = (CaptchaDialog) captcha;
            drag(swipe.dragBar, 0, swipe.captchaView.gapX * swipe.dragBar.getWidth() / (float) swipe.captchaView.getMaxSwipeValue());
        } else {
            drag(((VerifyDialog) captcha).verifyView, 5, 5 + ((VerifyDialog) captcha).verifyView.gapX);
        }
        await(() -> !captcha.isShowing());
        passwordLogin(d, "wtuser71c", "pwd71c");
        assertLoggedIn("wtuser71c");
    }

    @Test
    public void forcedRealNameCannotBeSkipped() {
        GameServer.state().version.put("init_flag", "2");
        addAccount("wtuser71d", "pwd71d");
        LoginDialog d = start();
        click(d, "rel_choose_account_login");
        passwordLogin(d, "wtuser71d", "pwd71d");
        await(() -> latest(BindDialog.class) != null);
        click(latest(BindDialog.class), "btn_verify_id_nexttime");
        assertNull(latest(BindDialog.class));
        click(latest(ConfirmDialog.class), "dialog_btn_cannel"); // back to the form
        assertNull(roleDialog("wtuser71d"));
        BindDialog bind = latest(BindDialog.class);
        type(bind, "edt_bind_name", "张三");
        type(bind, "edt_bind_idcard", "11010119900307001X");
        click(bind, "btn_bind_submit");
        assertLoggedIn("wtuser71d");
        assertTrue(WeltatraGame.getInstance().getUserInfo().isVerify());
    }

    @Test
    public void forgotPasswordAndAgreementLinksOpenTheirPages() {
        LoginDialog d = start();
        click(d, "rel_choose_account_login", "txv_forget_pwd");
        assertEquals("com.weltatra.android.sdk.activity.WeltatraGameRetrievePasswordActivity", next().getComponent().getClassName());
        TextView agree = (TextView) view(d, "mAgreeView_login_account_btn");
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[0].onClick(agree);
        Intent page = next();
        assertEquals("com.weltatra.android.sdk.activity.WeltatraGameMessageActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("APPAAME_url").startsWith("http://127.0.0.1:18473/agreement.php?name="));
        DialogClickGuard.times.clear();
        links[1].onClick(agree);
        assertTrue(next().getStringExtra("APPAAME_url").startsWith("http://127.0.0.1:18473/privacy.php?name="));
    }

    // ---- the demo and the server ----

    private LoginDialog start() {
        game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        await(() -> latest(LoginDialog.class) != null);
        return latest(LoginDialog.class);
    }

    private LoginDialog logoutAndLogin() {
        game.findViewById(R.id.btn_logout).performClick();
        idle();
        game.findViewById(R.id.btn_login).performClick();
        await(() -> latest(LoginDialog.class) != null);
        return latest(LoginDialog.class);
    }

    /** Code 35 reached the demo: its role dialog names this account's id and its new token. */
    private void assertLoggedIn(String account) {
        await(() -> roleDialog(account) != null);
        roleDialog(account).dismiss();
        assertEquals(GameServer.state().find(account).userId, WeltatraGame.getInstance().getUserInfo().getUserId());
        assertNull(latest(LoginDialog.class));
    }

    private static AlertDialog roleDialog(String account) {
        Account a = GameServer.state().find(account);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            CharSequence m = d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage() : null;
            if (a != null && !a.token.isEmpty() && m != null && m.toString().contains(a.userId) && m.toString().contains(a.token)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void passwordLogin(LoginDialog d, String account, String password) {
        type(d, "edt_account_login_account", account);
        type(d, "edt_account_login_pwd", password);
        if (!((CheckBox) view(d, "mAgreeView_login_account_chb")).isChecked()) {
            click(d, "mAgreeView_login_account_chb");
        }
        click(d, "btn_login_account");
    }

    private Intent next() {
        return shadowOf(game).getNextStartedActivity();
    }

    private static void addAccount(String name, String password) {
        GameServer.state().addAccount(name, "", GameServer.md5(password), false);
    }

    // ---- views ----

    private static Dialog captcha() {
        Dialog swipe = latest(CaptchaDialog.class);
        return swipe != null ? swipe : latest(VerifyDialog.class);
    }

    /** The newest shown dialog of this type that still shows, or null. */
    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static View view(Dialog d, String id) {
        return d.findViewById(ActivityHelper.getIdResId("niuviewid_" + id));
    }

    private static void click(Dialog d, String... ids) {
        for (String id : ids) {
            view(d, id).performClick();
            idle();
        }
    }

    private static void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /** A finger down at x = from, moved in small steps to x = to, then lifted. */
    private static void drag(View v, float from, float to) {
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        for (float x = from; x < to + 5; x += 5) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, Math.min(x, to), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (server replies come from a worker thread). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
