/*
 * Drives the SDK's LoginDialog end to end under Robolectric: each test opens the dialog with
 * start(), fills fields and taps views by their resource names, reads SMS codes and accounts
 * straight from GameServer's state, and checks the outcome through assertLoggedIn. Most tests log
 * in twice, using logoutAndLogin to reach a new LoginDialog from the demo's buttons, so both the
 * first form and the saved-account form are covered. The captcha tests find whichever of
 * CaptchaDialog or VerifyDialog is showing through captcha() and solve it with slide, which reads
 * the puzzle's gap and turns it into touch events through drag.
 */
package com.weltatra.android.sdk.login;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fjniuniu.sdk.test111.Drive;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.ui.dialog.*;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7: login and register through LoginDialog from the client demo's start (btn_init; code 39
 * starts login). A path ends in code 35 on the demo's listener: its role dialog shows the user id and
 * token that WeltatraGame.getUserInfo gives, the ones the server handed out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    static final String P1 = "13900007101", P2 = "13900007102";
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void accountRegisteredInTheDialogLogsInWithItsPassword() {
        LoginDialog d = start();
        tap(d, "rel_choose_account_login", "txv_goto_register");
        put(d, "edt_account_register_phone", P1);
        tap(d, "btn_get_register_account_verify_code");
        // The SMS code is read back from GameServer once it holds one for P1, then typed in as a
        // user would.
        await(() -> GameServer.smsCode(P1) != null);
        put(d, "edt_input_verify_code_register", GameServer.smsCode(P1));
        put(d, "edt_phone_login_pwd", "pass1234");
        tap(d, "mAgreeView_register_phone_chb2", "btn_register_and_login_account");
        assertLoggedIn(P1);

        LoginDialog again = logoutAndLogin();
        // The saved account comes back prefilled with the phone masked: 13900007101 shows as
        // 139****7101, keeping the first three and last four digits.
        assertEquals("139****7101", txt(again, "edt_account_login_account"));
        put(again, "edt_account_login_pwd", "");
        tap(again, "mAgreeView_login_account_chb", "btn_login_account");
        // An empty password is refused before any request, so its toast is checked at once, while
        // the wrong password below needs the server's answer and is awaited.
        assertEquals("密码长度为6-12位", ShadowToast.getTextOfLatestToast());
        put(again, "edt_account_login_pwd", "wrong123");
        tap(again, "btn_login_account");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        put(again, "edt_account_login_pwd", "pass1234");
        tap(again, "btn_login_account");
        assertLoggedIn(P1);
    }

    @Test
    public void phoneRegisteredByCodeLogsInByCode() {
        LoginDialog d = start();
        tap(d, "lin_choose_phone_login");
        put(d, "edt_input_phone_num", P2);
        tap(d, "btn_input_phone_nextstep");
        await(() -> view(d, "lin_login_phone_register_page").isShown());
        tap(d, "btn_get_register_verify_code");
        await(() -> GameServer.smsCode(P2) != null);
        put(d, "edt_input_register_verify_code", GameServer.smsCode(P2));
        tap(d, "mAgreeView_register_phone_chb", "btn_register_and_login_phone");
        assertLoggedIn(P2);

        LoginDialog again = logoutAndLogin();
        tap(again, "imb_goto_choose_page3", "lin_choose_phone_login");
        put(again, "edt_input_phone_num", P2);
        tap(again, "btn_input_phone_nextstep");
        await(() -> view(again, "lin_login_with_verifycode").isShown());
        // The code from registration is still on record for P2; keeping it lets the wait below
        // hold until the login request has produced a different one, so the stale code is never
        // typed.
        String firstCode = GameServer.smsCode(P2);
        tap(again, "btn_get_login_verify_code");
        await(() -> !firstCode.equals(GameServer.smsCode(P2)));
        put(again, "edt_input_verify_code_login", GameServer.smsCode(P2));
        tap(again, "mAgreeView_login_code_chb", "btn_login_phone");
        assertLoggedIn(P2);
    }

    @Test
    public void fastGameRegistersAGuestShowsItThenGoesToTheGame() {
        LoginDialog d = start();
        tap(d, "lin_choose_fast_game");
        latest(MessageDialog.class).cancelButton.performClick(); // the storage permission prompt
        put(d, "edt_register_fast_setpwd", "guest123");
        tap(d, "mAgreeView_register_fast_chb", "btn_setpwd_nextstep");
        await(() -> view(d, "lin_register_fast_result_page").isShown());
        // The last entry in the server's account list is taken as the guest just made, and the
        // next assert confirms it is a guest.
        Account guest = GameServer.state().accounts.get(GameServer.state().accounts.size() - 1);
        assertTrue(guest.guest);
        // The result page shows the generated user name and the password chosen above, each behind
        // its label.
        assertEquals("游戏账号：" + guest.userName, txt(d, "edt_input_register_fast_account"));
        assertEquals("账号密码：guest123", txt(d, "edt_register_fast_pwd"));
        tap(d, "btn_goto_game");
        assertLoggedIn(guest.userName);
    }

    @Test
    public void savedAccountsSelectDeleteAndANewStartLogsInThroughIdlogin() {
        // Both accounts exist on the server before the dialog opens, and each is logged into once
        // so the SDK keeps both as saved accounts.
        account("wtuser71a", "pwd71a");
        account("wtuser71b", "pwd71b");
        LoginDialog d = start();
        tap(d, "rel_choose_account_login");
        passwordLogin(d, "wtuser71a", "pwd71a");
        assertLoggedIn("wtuser71a");
        passwordLogin(logoutAndLogin(), "wtuser71b", "pwd71b");
        assertLoggedIn("wtuser71b");

        LoginDialog again = logoutAndLogin();
        // The most recent login, wtuser71b, is the one prefilled.
        assertEquals("wtuser71b", txt(again, "edt_account_login_account"));
        tap(again, "act_login_menu_imb_showlist");
        ViewGroup list = (ViewGroup) view(again, "mUserListView_act_login_menu");
        // Both saved accounts are listed, newest first: child 0 is wtuser71b and child 1 is
        // wtuser71a.
        assertEquals(2, list.getChildCount());
        tap(list.getChildAt(1));
        assertEquals("wtuser71a", txt(again, "edt_account_login_account"));
        // Picking a saved entry fills in its stored password as well as its name.
        assertEquals("pwd71a", txt(again, "edt_account_login_pwd"));
        tap(again, "act_login_menu_imb_showlist");
        tap(((ViewGroup) list.getChildAt(0)).getChildAt(1)); // delete wtuser71b
        // The deletion takes effect only once the ConfirmDialog is confirmed; afterwards the list
        // view and SdkManager's stored list each hold one account.
        tap(latest(ConfirmDialog.class), "dialog_btn_sure");
        assertEquals(1, list.getChildCount());
        assertEquals(1, SdkManager.getInstance().getAccountList().size());
        tap(again, "mAgreeView_login_account_chb", "btn_login_account");
        assertLoggedIn("wtuser71a");

        // Nulling both singletons makes the next demo() and btn_init act like a fresh start, while
        // the saved wtuser71a is still there to log in with.
        WeltatraGame.instance = null; // a new start: init logs the last account in, no dialog
        SdkManager.instance = null;
        demo();
        tap(R.id.btn_init);
        assertLoggedIn("wtuser71a");
    }

    @Test
    public void threeWrongPasswordsBringTheSlideCaptchaThenLoginPasses() {
        account("wtuser71c", "pwd71c");
        LoginDialog d = start();
        tap(d, "rel_choose_account_login");
        // Four rounds: i = 0, 1 and 2 send the wrong password and i = 3 the right one; each round
        // waits for a captcha or the wrong-password toast, and the toast is reset so the next
        // round cannot match an old one.
        for (int i = 0; i < 4; i++) {
            passwordLogin(d, "wtuser71c", i < 3 ? "wrong71c" : "pwd71c");
            await(() -> captcha() != null || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        Dialog captcha = captcha();
        assertNotNull(captcha);
        // Even the right password is held back until the captcha is solved, so the login is
        // repeated after the dialog closes.
        slide(captcha);
        await(() -> !captcha.isShowing());
        passwordLogin(d, "wtuser71c", "pwd71c");
        assertLoggedIn("wtuser71c");
    }

    @Test
    public void aSlideCheckThatCannotReachTheServerGivesANewPuzzleThatPassesOnceItCan() throws InterruptedException {
        account("wtuser71e", "pwd71e");
        LoginDialog d = start();
        tap(d, "rel_choose_account_login");
        String server = UrlConfig.getInstance().apiUrl;
        // odd runs 1 then 0, so both captcha kinds are covered; each pass first builds up three
        // wrong passwords again.
        for (long odd = 1; odd >= 0; odd--) { // an odd second shows CaptchaDialog, an even one VerifyDialog
            for (int i = 0; i < 3; i++) {
                passwordLogin(d, "wtuser71e", "wrong71e");
                await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
                ShadowToast.reset();
            }
            // Spins until the clock is in a second of the wanted parity and at most 300 ms into
            // it, so the login that follows lands in that second: with odd = 1, 12.250 s keeps
            // waiting and 13.100 s goes on.
            while (System.currentTimeMillis() / 1000 % 2 != odd || System.currentTimeMillis() % 1000 > 300) {
                Thread.sleep(5);
            }
            passwordLogin(d, "wtuser71e", "pwd71e");
            await(() -> captcha() != null);
            Dialog captcha = captcha();
            // Port 1 on localhost is used so the slide check cannot connect.
            UrlConfig.getInstance().setApiUrl("http://127.0.0.1:1"); // the check can't reach the server
            slide(captcha);
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证失败，请重试"));
            // After the failed check the loading cover is gone, leaving the new puzzle open to a
            // second slide.
            View cover = captcha instanceof CaptchaDialog ? ((CaptchaDialog) captcha).loadingLayout : ((VerifyDialog) captcha).loadingLayout;
            assertEquals(View.GONE, cover.getVisibility());
            UrlConfig.getInstance().setApiUrl(server);
            // slide reads gapX afresh, so this second slide aims at the new puzzle's gap; with the
            // server URL restored the check passes and the dialog closes.
            slide(captcha);
            await(() -> !captcha.isShowing());
        }
        passwordLogin(d, "wtuser71e", "pwd71e");
        assertLoggedIn("wtuser71e");
    }

    @Test
    public void forcedRealNameCannotBeSkipped() {
        // Setting init_flag to "2" in the server's version data makes the real-name form one that
        // cannot be skipped in this test.
        GameServer.state().version.put("init_flag", "2");
        account("wtuser71d", "pwd71d");
        LoginDialog d = start();
        tap(d, "rel_choose_account_login");
        passwordLogin(d, "wtuser71d", "pwd71d");
        await(() -> latest(BindDialog.class) != null);
        tap(latest(BindDialog.class), "btn_verify_id_nexttime");
        // "Next time" closes the form but only to a ConfirmDialog; cancelling it brings the
        // BindDialog back, and no role dialog has appeared, so the login is still open.
        assertNull(latest(BindDialog.class));
        tap(latest(ConfirmDialog.class), "dialog_btn_cannel"); // back to the form
        assertNull(roleDialog("wtuser71d"));
        BindDialog bind = latest(BindDialog.class);
        put(bind, "edt_bind_name", "张三");
        put(bind, "edt_bind_idcard", "11010119900307001X");
        tap(bind, "btn_bind_submit");
        assertLoggedIn("wtuser71d");
        // Submitting a name and ID number completes the login and leaves the user marked as
        // verified.
        assertTrue(WeltatraGame.getInstance().getUserInfo().isVerify());
    }

    /**
     * Logs out and in again from the demo's buttons and returns the new LoginDialog the second tap
     * opens.
     */
    private LoginDialog logoutAndLogin() {
        tap(R.id.btn_logout);
        tap(R.id.btn_login);
        await(() -> latest(LoginDialog.class) != null);
        return latest(LoginDialog.class);
    }

    /** Code 35 reached the demo: its role dialog names this account's id and its new token. */
    private void assertLoggedIn(String account) {
        await(() -> roleDialog(account) != null);
        // The role dialog is dismissed so a later assertLoggedIn for the same account, as in the
        // first test, cannot match this one.
        roleDialog(account).dismiss();
        assertEquals(GameServer.state().find(account).userId, WeltatraGame.getInstance().getUserInfo().getUserId());
        // The login dialog must be gone once the demo has code 35.
        assertNull(latest(LoginDialog.class));
    }

    /**
     * Returns whichever captcha is showing, CaptchaDialog first, or null when neither is.
     */
    private static Dialog captcha() {
        Dialog swipe = latest(CaptchaDialog.class);
        return swipe != null ? swipe : latest(VerifyDialog.class);
    }

    /** The captcha's piece slid onto its gap. */
    private static void slide(Dialog captcha) {
        if (captcha instanceof CaptchaDialog) {
            CaptchaDialog swipe = (CaptchaDialog) captcha;
            // The bar's width maps onto the puzzle's swipe range, so the gap is scaled: gapX 120,
            // a 600 px bar and a max swipe value of 300 give a drag to x = 240.
            drag(swipe.dragBar, 0, swipe.captchaView.gapX * swipe.dragBar.getWidth() / (float) swipe.captchaView.getMaxSwipeValue());
        } else {
            // VerifyDialog's view is dragged from x = 5 by exactly gapX.
            drag(((VerifyDialog) captcha).verifyView, 5, 5 + ((VerifyDialog) captcha).verifyView.gapX);
        }
    }

    /** A finger down at x = from, moved in small steps to x = to, then lifted. */
    private static void drag(View v, float from, float to) {
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        // Steps of 5 px, clamped at to, so the last move lands on to: from 0 to 12 moves at 0, 5,
        // 10 and 12.
        for (float x = from; x < to + 5; x += 5) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, Math.min(x, to), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, y, 0));
        // Ends with idle() so whatever the release posts has run before the caller looks at the
        // dialog.
        idle();
    }
}
