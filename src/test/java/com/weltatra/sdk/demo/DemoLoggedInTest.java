/*
 * Checks what the client-game demo and the SDK do once a user is logged in. Each test starts
 * through loggedIn, which logs wtfloat81 in and keeps the account in the account field so asserts
 * can compare its user id and token; some tests then call report on the returned role dialog
 * before trying one action. Server settings in GameServer's version map are put in place before
 * loggedIn, where init and login must see them, and lifecycle steps are driven through controller
 * to trigger the SDK's pause and resume work. The float logo is checked through logoShown and
 * moved through drag, both in screen coordinates.
 */
package com.weltatra.sdk.demo;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fjniuniu.sdk.test111.Drive;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.floatview.FloatLogoManager;
import com.weltatra.android.sdk.login.AccountCenterDialog;
import com.weltatra.android.sdk.login.AccountCenterMenuDialog;
import com.weltatra.android.sdk.login.LoginDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.standin.GameRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 8: the client-game demo once logged in. Each test taps btn_init (39 opens the login dialog),
 * logs in there with a password (35 opens the demo's role dialog), then tries one job.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLoggedInTest {
    @Rule
    public final Drive drive = new Drive();
    /**
     * The account loggedIn made on the server; tests compare the SDK's user id and token with it,
     * and one empties its token.
     */
    private Account account;

    @Test
    public void logoutEndsTheSessionAndTheGameGetsCode6() {
        report(loggedIn());
        // btn_islogin answers with a logged-in toast while the session lasts, and btn_userinfo's
        // dialog shows the id and token.
        tap(R.id.btn_islogin);
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_userinfo);
        String info = shadowOf(latest(AlertDialog.class)).getMessage().toString();
        assertTrue(info.contains(account.userId) && info.contains(account.token));
        // After report the demo's level reads 2, so the drop to 1 shows the logout reached the
        // demo as code 6.
        assertEquals(2, game.roleLevel);
        tap(R.id.btn_logout);
        assertEquals(1, game.roleLevel); // code 6 resets it
        assertFalse(WeltatraGame.getInstance().isLogined());
        // Logout clears the session in both WeltatraGame and SdkManager and takes the float logo
        // down.
        assertNull(SdkManager.getInstance().getUserInfo());
        assertFalse(logoShown());
        tap(R.id.btn_islogin);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logSwitchTurnsTheSdkLogOnAndOff() {
        loggedIn().dismiss();
        tap(R.id.btn_openlog);
        // Two taps leave logging off, as the toast confirms; a pause and resume then write nothing
        // under the lifecycle tag.
        tap(R.id.btn_openlog);
        assertEquals("日志已关闭", ShadowToast.getTextOfLatestToast());
        ShadowLog.clear();
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("WeltatraGame-Activity-Life").isEmpty());
        tap(R.id.btn_openlog);
        // A third tap turns it back on, and the next pause logs at INFO level.
        controller.pause();
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("WeltatraGame-Activity-Life").get(0).type);
    }

    @Test
    public void roleReportReachesTheServerAndTheLevelLimitOpensTheMenuDialog() {
        // With role_level 2 on the server, the first report at level 1 opens nothing, and the
        // second report through btn_roleinfo opens the BindDialog and hides the logo.
        GameServer.state().version.put("role_level", 2);
        report(loggedIn());
        await(() -> GameRoutes.events.stream().anyMatch(e -> e.startsWith("/android/role")
                && e.contains("role_id=sdk_test_role_001") && e.contains("level=1") && e.contains("server_name=测试服")));
        // The server id from the report is kept in SdkManager.
        assertEquals("sdk_test_ser_001", SdkManager.getInstance().getServerId());
        assertNull(latest(BindDialog.class));
        tap(R.id.btn_roleinfo);
        report(latest(AlertDialog.class));
        assertNotNull(latest(BindDialog.class));
        assertFalse(logoShown());
    }

    @Test
    public void theMenuFormKeepsARefusedIdOpenAndClosesOnAVerifiedOne() {
        GameServer.state().version.put("role_level", 2);
        report(loggedIn());
        tap(R.id.btn_roleinfo);
        report(latest(AlertDialog.class));
        BindDialog form = latest(BindDialog.class);
        put(form, "edt_bind_name", "张三");
        // A five-digit ID is refused with a format toast and the form stays open with the logo
        // hidden; an 18-digit one closes it and the logo returns.
        put(form, "edt_bind_idcard", "12345");
        tap(form, "btn_bind_submit");
        await(() -> ShadowToast.showedToast("身份证号码格式错误"));
        assertTrue(form.isShowing());
        assertFalse(logoShown());
        put(form, "edt_bind_idcard", "110101199001011234");
        tap(form, "btn_bind_submit");
        await(() -> !form.isShowing());
        assertTrue(logoShown());
    }

    @Test
    public void timedReverificationAsksAgainAndOffersToLeave() {
        // time_meter on with check_time 60 makes the SDK ask again 60 s after login: nothing at 59
        // s, the BindDialog at 60 s.
        GameServer.state().version.put("time_meter", 1);
        GameServer.state().version.put("check_time", 60);
        loggedIn().dismiss();
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(latest(BindDialog.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(latest(BindDialog.class), "btn_verify_id_nexttime");
        // Choosing next time and confirming the ConfirmDialog logs the user out and closes the
        // form.
        tap(latest(ConfirmDialog.class), "dialog_btn_sure");
        assertFalse(WeltatraGame.getInstance().isLogined());
        assertNull(latest(BindDialog.class));
    }

    @Test
    public void backAndExitAskFirstThenEndTheProcess() {
        loggedIn().dismiss();
        // Back opens an exit ConfirmDialog; cancelling it keeps the session.
        game.onBackPressed();
        ConfirmDialog exit = latest(ConfirmDialog.class);
        tap(exit, "dialog_btn_cannel");
        assertFalse(exit.isShowing());
        assertTrue(WeltatraGame.getInstance().isLogined());
        DialogClickGuard.times.clear();
        tap(R.id.btn_exit);
        tap(latest(ConfirmDialog.class), "dialog_btn_sure");
        // Confirming exit kills the process by its own pid and ends the session.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(WeltatraGame.getInstance().isLogined());
    }

    @Test
    public void verifyTokenOpensTheCheckUrlSignedWithTheAppKey() {
        loggedIn().dismiss();
        ShadowLog.clear();
        tap(R.id.btn_verify_token);
        // The token goes into the URL but never into the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(account.token)));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        assertEquals("7081", url.getQueryParameter("app_id"));
        assertEquals(account.userId, url.getQueryParameter("user_id"));
        assertEquals(account.token, url.getQueryParameter("token"));
        // The sign is the MD5 of app id, token and app key joined in that order: a token "t1"
        // gives md5("7081t1YOUR_APP_KEY").
        assertEquals(GameServer.md5("7081" + account.token + "YOUR_APP_KEY"), url.getQueryParameter("sign"));
    }

    @Test
    public void reportActionReachesTheServer() {
        loggedIn().dismiss();
        tap(R.id.btn_report);
        // The buried-point route must record action=1.
        await(() -> GameRoutes.events.stream().anyMatch(e -> e.startsWith("/buriedPoint") && e.contains("action=1")));
    }

    @Test
    public void aResumeWithAnExpiredTokenLogsOutWithCode6() {
        report(loggedIn());
        // Emptying the server's token leaves the client's token unmatched, so the check on resume
        // fails: the demo gets code 6, the level drops to 1 and the expired-login toast shows.
        account.token = "";
        controller.pause().resume();
        await(() -> game.roleLevel == 1);
        assertFalse(WeltatraGame.getInstance().isLogined());
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    @Test
    public void floatLogoDragsSnapsAndItsMenuOpensThePages() {
        loggedIn().dismiss();
        assertTrue(logoShown());
        View logo = FloatLogoManager.getInstance().menuView.getView();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Dropped at x = 40 the logo snaps to the left edge at x 0 and the left side is recorded;
        // dropped at width - 40 it snaps to x = width.
        drag(logo, width - 30, 400, 40, 300);
        assertEquals(0, FloatLogoManager.getInstance().menuView.layoutParams.x);
        assertTrue(SdkManager.getInstance().isLeftSide());
        drag(logo, 40, 300, width - 40, 300);
        assertEquals(width, FloatLogoManager.getInstance().menuView.layoutParams.x);
        // A drag with no movement counts as a tap and opens the menu, whose items open the account
        // dialog and the news and feedback pages on SERVER.
        drag(logo, width - 20, 300, width - 20, 300);
        assertTrue(view(logo, "lin_menu_content").isShown());
        tap(logo, "menu_txv_account");
        latest(AccountCenterMenuDialog.class).dismiss();
        tap(logo, "menu_txv_msg");
        assertEquals(SERVER + "/news.php?act=list", next().getStringExtra("APPAAME_url"));
        tap(logo, "menu_txv_feedback");
        assertEquals(SERVER + "/feedback.php", next().getStringExtra("APPAAME_url"));

        tap(R.id.btn_logout);
        assertFalse(logoShown());
        // Shown again while logged out, the logo's tap opens LoginDialog instead of the menu.
        WeltatraGame.getInstance().showLogoButton(game);
        idle();
        drag(FloatLogoManager.getInstance().menuView.getView(), width - 20, 300, width - 20, 300);
        await(() -> latest(LoginDialog.class) != null);
    }

    @Test
    public void secondScreenOpensAndTheLogoFollowsIt() {
        loggedIn().dismiss();
        tap(R.id.btnStarAct);
        Intent second = next();
        // The logo follows the screen that resumed last: to DemoSecAct once it is set up, and back
        // to the game once that restarts and resumes.
        controller.pause();
        ActivityController<DemoSecAct> secScreen = Robolectric.buildActivity(DemoSecAct.class, second).setup();
        controller.stop(); // the game screen stops after the second one shows
        DemoSecAct sec = secScreen.get();
        // The second screen's content is a single TextView holding its string.
        TextView text = (TextView) ((ViewGroup) sec.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(sec.getString(R.string.demo_second_screen), text.getText().toString());
        assertTrue(logoShown() && FloatLogoManager.getInstance().menuView.getView().getContext() == sec);
        secScreen.pause();
        controller.restart().start().resume();
        assertTrue(logoShown() && FloatLogoManager.getInstance().menuView.getView().getContext() == game);
    }

    @Test
    public void theGamesOtherCallsDoWhatTheySay() {
        loggedIn().dismiss();
        WeltatraGame sdk = WeltatraGame.getInstance();
        // Customer service opens the feedback page, and showMenu opens the account center.
        sdk.showCustomerService(game);
        assertEquals(SERVER + "/feedback.php", next().getStringExtra("APPAAME_url"));
        sdk.showMenu(game);
        latest(AccountCenterDialog.class).dismiss();
        sdk.hiddenLogoButton(game);
        assertFalse(logoShown());
        sdk.showLogoButton(game);
        assertTrue(logoShown());
        controller.pause();
        // Pausing the game takes the logo down and resuming puts it back.
        assertFalse(logoShown());
        controller.resume();
        assertTrue(logoShown());
        // The channel is "66173" and the version SdkConfig.version; finish then ends the session
        // and removes the logo.
        assertEquals("66173", sdk.getChannel());
        assertEquals(SdkConfig.version, sdk.getVersion());
        sdk.finish(game);
        assertFalse(sdk.isLogined());
        assertFalse(logoShown());
    }

    @Test
    public void loginAndLogoutAgainWithItsOwnListenerAnswerThatListener() {
        loggedIn().dismiss(); // the demo's listener took the login action, and setMessageCallBack the logout one
        List<Integer> codes = new ArrayList<>();
        // Login while already logged in answers 35 to the listener given here once idle runs, and
        // logout answers 6 to it too, so codes grows to [35] and then [35, 6].
        WeltatraGame.getInstance().login(game, (code, extras) -> codes.add(code));
        idle();
        assertEquals(Arrays.asList(35), codes);
        WeltatraGame.getInstance().logout(game, (code, extras) -> codes.add(code));
        idle();
        assertEquals(Arrays.asList(35, 6), codes);
    }

    /** btn_init, then a password login in the SDK's login dialog; returns the demo's role dialog (code 35). */
    private AlertDialog loggedIn() {
        return Drive.loggedIn(account = account("wtfloat81", "pwd8181"), "pwd8181");
    }

    private static boolean logoShown() {
        // Idles first so pending view work is done; the logo counts as shown only when menuView
        // exists and its view is attached to a window.
        idle();
        FloatLogoManager logo = FloatLogoManager.getInstance();
        return logo.menuView != null && logo.menuView.getView().isAttachedToWindow();
    }

    /** A finger on the logo's icon down at (x0, y0), moved to (x1, y1) and lifted (screen coordinates). */
    private static void drag(View logo, float x0, float y0, float x1, float y1) {
        View icon = view(logo, "imv_menu_float");
        // One move at the midpoint sits between down and up: with width 1080, a drag from (1050,
        // 400) to (40, 300) passes through (545, 350).
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
