package com.weltatra.android.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.CaptchaDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.android.sdk.ui.dialog.MessageDialog;
import com.weltatra.android.sdk.ui.dialog.VerifyDialog;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.util.verifyImage.ScrollVerifyView;
import com.weltatra.android.sdk.util.verifyImage.SwipeCaptchaView;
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
 * Issue 7: login and register through LoginDialog, from the client-game demo's start (btn_init;
 * code 39 starts login). Each path ends in code 35 on the demo's listener, whose role dialog shows
 * the user id and token that WeltatraGame.getUserInfo gives.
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
        LoginDialog login = start();
        click(login, "rel_choose_account_login");
        click(login, "txv_goto_register");
        type(login, "edt_account_register_phone", P1);
        click(login, "btn_get_register_account_verify_code");
        await(() -> GameServer.smsCode(P1) != null);
        type(login, "edt_input_verify_code_register", GameServer.smsCode(P1));
        type(login, "edt_phone_login_pwd", "pass1234");
        click(login, "mAgreeView_register_phone_chb2");
        click(login, "btn_register_and_login_account");
        assertLoggedIn(P1);

        login = logoutAndLogin();
        assertEquals("139****7101", text(login, "edt_account_login_account"));
        type(login, "edt_account_login_pwd", "");
        click(login, "mAgreeView_login_account_chb");
        click(login, "btn_login_account");
        assertEquals(string("niustring_hint_password_length"), ShadowToast.getTextOfLatestToast());
        type(login, "edt_account_login_pwd", "wrong123");
        click(login, "btn_login_account");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "edt_account_login_pwd", "pass1234");
        click(login, "btn_login_account");
        assertLoggedIn(P1);
    }

    @Test
    public void phoneRegisteredByCodeLogsInByCode() {
        LoginDialog login = start();
        click(login, "lin_choose_phone_login");
        type(login, "edt_input_phone_num", P2);
        click(login, "btn_input_phone_nextstep");
        await(() -> view(login, "lin_login_phone_register_page").isShown());
        click(login, "btn_get_register_verify_code");
        await(() -> GameServer.smsCode(P2) != null);
        type(login, "edt_input_register_verify_code", GameServer.smsCode(P2));
        click(login, "mAgreeView_register_phone_chb");
        click(login, "btn_register_and_login_phone");
        assertLoggedIn(P2);

        LoginDialog again = logoutAndLogin();
        click(again, "imb_goto_choose_page3");
        click(again, "lin_choose_phone_login");
        type(again, "edt_input_phone_num", P2);
        click(again, "btn_input_phone_nextstep");
        await(() -> view(again, "lin_login_with_verifycode").isShown());
        String firstCode = GameServer.smsCode(P2);
        click(again, "btn_get_login_verify_code");
        await(() -> !firstCode.equals(GameServer.smsCode(P2)));
        type(again, "edt_input_verify_code_login", GameServer.smsCode(P2));
        click(again, "mAgreeView_login_code_chb");
        click(again, "btn_login_phone");
        assertLoggedIn(P2);
    }

    @Test
    public void fastGameRegistersAGuestShowsItThenGoesToTheGame() {
        LoginDialog login = start();
        click(login, "lin_choose_fast_game");
        latest(MessageDialog.class).cancelButton.performClick();
        type(login, "edt_register_fast_setpwd", "guest123");
        click(login, "mAgreeView_register_fast_chb");
        click(login, "btn_setpwd_nextstep");
        await(() -> view(login, "lin_register_fast_result_page").isShown());
        Account guest = newAccounts().get(0);
        assertTrue(guest.guest);
        assertEquals("游戏账号：" + guest.userName, text(login, "edt_input_register_fast_account"));
        assertEquals("账号密码：guest123", text(login, "edt_register_fast_pwd"));
        click(login, "btn_goto_game");
        assertLoggedIn(guest.userName);
    }

    @Test
    public void savedAccountsFillSelectDeleteAndLogInStraightThroughIdlogin() {
        addAccount("wtuser71a", "pwd71a");
        addAccount("wtuser71b", "pwd71b");
        LoginDialog login = start();
        click(login, "rel_choose_account_login");
        passwordLogin(login, "wtuser71a", "pwd71a");
        passwordLogin(logoutAndLogin(), "wtuser71b", "pwd71b");

        login = logoutAndLogin();
        assertEquals("wtuser71b", text(login, "edt_account_login_account"));
        click(login, "act_login_menu_imb_showlist");
        ViewGroup list = (ViewGroup) view(login, "mUserListView_act_login_menu");
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        idle();
        assertEquals("wtuser71a", text(login, "edt_account_login_account"));
        assertEquals("pwd71a", text(login, "edt_account_login_pwd"));
        click(login, "act_login_menu_imb_showlist");
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        idle();
        latest(ConfirmDialog.class).findViewById(ActivityHelper.getIdResId("niuviewid_dialog_btn_sure")).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("wtuser71a", SdkManager.getInstance().getAccountList().get(0).getUserName());
        assertEquals(1, SdkManager.getInstance().getAccountList().size());
        click(login, "mAgreeView_login_account_chb");
        click(login, "btn_login_account");
        assertLoggedIn("wtuser71a");

        // a new start with the last account: init logs in through user/idlogin, no dialog
        WeltatraGame.instance = null;
        SdkManager.instance = null;
        start(false);
        assertLoggedIn("wtuser71a");
        assertNull(latest(LoginDialog.class));
    }

    @Test
    public void threeWrongPasswordsBringTheSlideCaptchaThenLoginPasses() throws Exception {
        addAccount("wtuser71c", "pwd71c");
        LoginDialog login = start();
        click(login, "rel_choose_account_login");
        click(login, "mAgreeView_login_account_chb");
        type(login, "edt_account_login_account", "wtuser71c");
        for (int i = 0; i < 4; i++) {
            type(login, "edt_account_login_pwd", i < 3 ? "wrong71c" : "pwd71c");
            click(login, "btn_login_account");
            await(() -> latest(CaptchaDialog.class) != null || latest(VerifyDialog.class) != null
                    || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        Dialog captcha = latest(CaptchaDialog.class) != null ? latest(CaptchaDialog.class) : latest(VerifyDialog.class);
        assertNotNull(captcha);
        if (captcha instanceof CaptchaDialog) {
            SwipeCaptchaView picture = ((CaptchaDialog) captcha).captchaView;
            View bar = ((CaptchaDialog) captcha).dragBar;
            drag(bar, 0, picture.gapX * bar.getWidth() / (float) picture.getMaxSwipeValue());
        } else {
            ScrollVerifyView picture = ((VerifyDialog) captcha).verifyView;
            drag(picture, 5, 5 + picture.gapX);
        }
        await(() -> !captcha.isShowing());
        type(login, "edt_account_login_pwd", "pwd71c");
        click(login, "btn_login_account");
        assertLoggedIn("wtuser71c");
    }

    @Test
    public void forcedRealNameCannotBeSkipped() {
        GameServer.state().version.put("init_flag", "2");
        addAccount("wtuser71d", "pwd71d");
        LoginDialog login = start();
        click(login, "rel_choose_account_login");
        passwordLoginNoWait(login, "wtuser71d", "pwd71d");
        await(() -> latest(BindDialog.class) != null);
        click(latest(BindDialog.class), "btn_verify_id_nexttime");
        ConfirmDialog leave = latest(ConfirmDialog.class);
        assertNull(latest(BindDialog.class));
        leave.findViewById(ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel")).performClick();
        idle();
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
        LoginDialog login = start();
        click(login, "rel_choose_account_login");
        click(login, "txv_forget_pwd");
        assertEquals("com.weltatra.android.sdk.activity.WeltatraGameRetrievePasswordActivity", next().getComponent().getClassName());
        TextView agree = (TextView) view(login, "mAgreeView_login_account_btn");
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[0].onClick(agree);
        Intent page = next();
        assertEquals("com.weltatra.android.sdk.activity.WeltatraGameMessageActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("APPAAME_url").startsWith("http://127.0.0.1:18473/agreement.php?name="));
        DialogClickGuard.times.clear();
        links[1].onClick(agree);
        assertTrue(next().getStringExtra("APPAAME_url").startsWith("http://127.0.0.1:18473/privacy.php?name="));
    }

    // ---- the demo ----

    private LoginDialog start() {
        return start(true);
    }

    /** The demo's screen, btn_init; code 39 starts login, which opens the login dialog (or not). */
    private LoginDialog start(boolean dialog) {
        game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        if (!dialog) {
            return null;
        }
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

    /** Code 35 reached the demo: its role dialog shows this account's user id and new token. */
    private void assertLoggedIn(String key) {
        await(() -> roleDialog(key) != null);
        roleDialog(key).dismiss();
        Account a = GameServer.state().find(key);
        assertEquals(a.userId, WeltatraGame.getInstance().getUserInfo().getUserId());
        assertEquals(a.token, WeltatraGame.getInstance().getUserInfo().getUserToken());
        assertNull(latest(LoginDialog.class));
    }

    private AlertDialog roleDialog(String key) {
        Account a = GameServer.state().find(key);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (a != null && d instanceof AlertDialog && d.isShowing() && !a.token.isEmpty()) {
                CharSequence message = shadowOf((AlertDialog) d).getMessage();
                if (message != null && message.toString().contains(a.userId) && message.toString().contains(a.token)) {
                    return (AlertDialog) d;
                }
            }
        }
        return null;
    }

    private void passwordLogin(LoginDialog login, String account, String password) {
        passwordLoginNoWait(login, account, password);
        assertLoggedIn(account);
    }

    private void passwordLoginNoWait(LoginDialog login, String account, String password) {
        type(login, "edt_account_login_account", account);
        type(login, "edt_account_login_pwd", password);
        click(login, "mAgreeView_login_account_chb");
        click(login, "btn_login_account");
    }

    private Intent next() {
        return shadowOf(game).getNextStartedActivity();
    }

    // ---- the server ----

    private static void addAccount(String name, String password) {
        GameServer.state().addAccount(name, "", GameServer.md5(password), false);
    }

    private List<Account> newAccounts() {
        List<Account> added = new ArrayList<>(GameServer.state().accounts);
        added.removeAll(accountsBefore);
        return added;
    }

    // ---- views ----

    /** The newest shown dialog of this type that is still showing, or null. */
    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ActivityHelper.getIdResId("niuviewid_" + id));
    }

    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static String string(String name) {
        return ActivityHelper.getString(ActivityHelper.getStringResId(name));
    }

    /** A finger pressed at x = from, moved in small steps to x = to, then lifted. */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (float x = from; x < to; x += 5) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, y, 0));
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
            assertFalse("timed out", System.currentTimeMillis() > end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
