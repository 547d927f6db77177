/*
 * Robolectric tests run the SDK end to end inside the game's browser activity, covering consent,
 * init, login, role report, payment, the real-name check, the policy pages, logout, exit and
 * crashes. Each test builds the activity, mostly through startGame and loginWithSavedAccount, and
 * then acts as the user or the page would. It taps views looked up by resource name or calls the
 * page's bridge methods. Results are read from the URL last loaded into the game's WebView, from
 * Robolectric shadows of dialogs, intents and the process, from the trackers' event lists and from
 * the SuperRoutes and GameRoutes request logs. Checks on what reaches the server come later, so
 * they poll through await.
 */
package weltatra.superniu.android.sdk.open;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.fjniuniu.sdk.test111.Drive;
import com.tencent.tmgp.demo.BrowserActivity2;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.activity.WeltatraGameVoucherActivity;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.standin.GameRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;
import com.weltatra.standin.SuperRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.util.dialog.AgreeTipViewDialog;
import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.crash.CrashHandler;
import weltatra.superniu.android.sdk.util.channelhelper.WeltatraChannelHelper;

/** The WeltatraSuper SDK's jobs, driven through the H5 shell (BrowserActivity2 and its bridge). */
@RunWith(RobolectricTestRunner.class)
public class WeltatraSuperTest {
    /**
     * Drive wraps every test as a JUnit rule, and the statically imported helpers such as tap,
     * await, web and startGame come from it.
     */
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void consentDialogThenInitLoadsGame() {
        BrowserActivity2 game = Robolectric.buildActivity(BrowserActivity2.class).setup().get();
        // Advances the main looper's clock one second so tasks posted with a delay up to then run;
        // by then the consent dialog must be the latest dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AgreeTipViewDialog);
        tap(tip, "niu_yinsi");
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(page(policy), page(policy).startsWith("http://127.0.0.1:18473/privacy.php?name="));
        tap(policy, "niu_tongyi");
        // Agreeing before the box is ticked must leave the consent dialog open; only after
        // niuRlCheck is tapped does the next agree close it.
        tap(tip, "niu_tongyi");
        assertTrue("agree needs the box ticked", tip.isShowing());
        tap(tip, "niuRlCheck");
        tap(tip, "niu_tongyi");
        assertFalse(tip.isShowing());
        // The game page loads only after consent, so polling for it also waits for init; the saved
        // flag, the device report and TalkingData's init all follow from that step.
        await(() -> GAME_PAGE.equals(web(game).getLastLoadedUrl()));
        assertTrue(SPUtils.getInstance().getBoolean("_xieyi"));
        assertTrue(SuperRoutes.events.toString(), reported("/super/device"));
        assertTrue(TalkingDataAppCpa.events().contains("init YOUR_TD_KEY nnwl"));
        // the phone-state permission asked after init: its answer starts Reyun with the device's OAID
        game.onRequestPermissionsResult(123321, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // This is a prefix match, because the OAID at the end is a random UUID that
        // DeviceIdentifier makes on first use; oid is expected to be null.
        assertTrue(Tracking.events().toString(), Tracking.events().stream().anyMatch(e -> e.startsWith("initWithKeyAndChannelId YOUR_RY_KEY nnwl null ")));
    }

    @Test
    public void declinedConsentExitsGame() {
        BrowserActivity2 game = Robolectric.buildActivity(BrowserActivity2.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(ShadowDialog.getLatestDialog(), "niu_exit");
        // Declining must both kill the process and finish the activity, and must leave the consent
        // flag unsaved.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()) && game.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("_xieyi"));
    }

    @Test
    public void loginCheckedByServerReachesPageAndTrackers() {
        BrowserActivity2 game = startGame();
        loginWithSavedAccount(game);
        // WeltatraGame's login, then superniu's user check (super_user_verify.php): 66173000
        String uid = NiuSuperData.getInstance().getUserId();
        // Both SDKs must hold the same user id; the page callback and all three trackers below are
        // keyed on it.
        assertEquals(WeltatraGame.getInstance().getUserInfo().getUserId(), uid);
        // Only a prefix is matched, because the callback carries more arguments after the uid.
        assertTrue(web(game).getLastLoadedUrl(), web(game).getLastLoadedUrl().startsWith("javascript:sdkLoginResult('1','登录成功','" + uid + "','"));
        assertEquals(View.GONE, view(game, "niu_login_btn").getVisibility());
        assertTrue(TalkingDataAppCpa.events().contains("onLogin " + uid));
        assertTrue(Tracking.events().contains("setLoginSuccessBusiness " + uid));
        assertTrue(GDTAction.events().contains("setUserUniqueId " + uid));
        // The login report is polled, as it reaches the server after the callbacks above.
        await(() -> reported("/super/login"));
    }

    @Test
    public void userTheServerRejectsEndsLoginInFailure() {
        BrowserActivity2 game = startGame();
        // The account and its token are valid on the server, but the SDK is handed a different
        // token, so the server's user check is the step that fails.
        Account a = GameServer.state().addAccount(null, "", GameServer.md5("h5pass"), false);
        GameServer.state().newToken(a);
        WeltatraChannelHelper.getInstance().setSuperLoginInfo(a.userId, "stale-token", a.userName, false, 0);
        // Waits for any login callback, then requires the failure form: code '0' with no uid or
        // further fields.
        await(() -> web(game).getLastLoadedUrl().startsWith("javascript:sdkLoginResult("));
        assertEquals("javascript:sdkLoginResult('0','登录失败')", web(game).getLastLoadedUrl());
    }

    @Test
    public void roleReportReachesGameAndServer() {
        BrowserActivity2 game = startGame();
        loginWithSavedAccount(game);
        bridge(game).sdkRoleInfo("r9", "Mage", "50", "s2", "Server 2", "1700000000", 900L);
        idle();
        SdkManager role = SdkManager.getInstance();
        // The server name "Server 2" is expected back, not the server id "s2".
        assertEquals("r9|Mage|50|Server 2", role.getRoleId() + "|" + role.getRoleName() + "|" + role.getRoleLevelText() + "|" + role.getServerName());
        assertTrue(ActionUtils.events().contains("onUpdateLevel 50") && Tracking.events().contains("setEvent event_1"));
        await(() -> reported("/super/role"));
    }

    @Test
    public void payThroughMiddlePageReachesPaymentCenterAndGame() {
        BrowserActivity2 game = startGame();
        loginWithSavedAccount(game);
        bridge(game).sdkPay("g60", "60 gems", 600, 2, "", "gems", 60, "", "cp9");
        Intent middle = awaitStarted(game, NiuSuperVoucherActivity.class);
        // Robolectric only records started intents, so the middle page is built from the recorded
        // intent before it is tapped.
        NiuSuperVoucherActivity page = Robolectric.buildActivity(NiuSuperVoucherActivity.class, middle).setup().get();
        tap(page, "niusuper_voucher_pay");
        Intent center = awaitStarted(game, WeltatraGameVoucherActivity.class);
        // The cp_order_id extra holds the server's own order id; the game's "cp9" is what the
        // server stored for that order.
        String order = center.getStringExtra("cp_order_id");
        assertEquals("cp9", GameServer.state().orders.get(order).get("cp_order_id"));
        // With 600 and 2 passed in, the payment center gets price "6" (600 / 100) and count "2",
        // and TalkingData below is told 1200 (600 × 2).
        assertEquals("g60|6|2", center.getStringExtra("goodsid") + "|" + center.getStringExtra("GOOD_PRICE") + "|" + center.getStringExtra("GOOD_COUNT"));
        Bundle paid = new Bundle();
        paid.putString("ordercode", order);
        // Fakes the payment center's answer by broadcasting the order code on the action it was
        // handed.
        ActivityHelper.sendBroadcast(center.getStringExtra("APPAAME_BACKSENDMESSAGE"), 37, 30, game, paid);
        idle();
        assertTrue(web(game).getLastLoadedUrl(), web(game).getLastLoadedUrl().startsWith("javascript:sdkPayResult('success',"));
        assertTrue(TalkingDataAppCpa.events().contains("onPay " + NiuSuperData.getInstance().getUserId() + " " + order + " 1200 CNY nuknown"));
    }

    @Test
    public void authenticationPolicyPageActionAndLogoutReloadsThePage() {
        BrowserActivity2 game = startGame();
        loginWithSavedAccount(game);
        List<String> auth = new java.util.ArrayList<>();
        WeltatraSuper.getInstance().authentication(new NiuSuperSDKAuthListener() {
            public void onSuccess(int age) { auth.add("age " + age); }
            public void onFailure(int code, String msg) { auth.add(code + " " + msg); }
        });
        // This is checked straight after the call, so the listener must have been answered
        // synchronously, here with failure code 1.
        assertEquals("[1 暂未实名认证]", auth.toString());
        bridge(game).showThirdSdk();
        idle();
        assertTrue(page(ShadowDialog.getLatestDialog()).startsWith("http://127.0.0.1:18473/thirdsdk.php?name="));
        bridge(game).reportAction("3");
        // The action lands on GameRoutes' /buriedPoint with action=3, not on SuperRoutes.
        await(() -> GameRoutes.events.stream().anyMatch(e -> e.startsWith("/buriedPoint") && e.contains("action=3")));
        bridge(game).sdkLogout();
        // Logout must be reported, reload the bare game page and leave neither SDK logged in.
        await(() -> reported("/super/logout") && GAME_PAGE.equals(web(game).getLastLoadedUrl()));
        assertFalse(WeltatraSuper.getInstance().isLogined() || WeltatraGame.getInstance().isLogined());
    }

    @Test
    public void backButtonExitDialogEndsGame() {
        BrowserActivity2 game = startGame();
        game.onBackPressed();
        tap(ShadowDialog.getLatestDialog(), "niuviewid_dialog_btn_sure");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void crashIsSavedUploadedAndHandedOn() throws Exception {
        crash(false);
    }

    @Test
    public void aCrashOnAnotherThreadIsSavedUploadedAndHandedOnToo() throws Exception {
        crash(true);
    }

    /** An uncaught "boom" on the main thread, or on a plain thread of its own, once the game started. */
    private static void crash(boolean onOtherThread) throws Exception {
        startGame();
        // Keeps the process-wide default handler so the finally block can restore it for later
        // tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new java.util.concurrent.CopyOnWriteArrayList<>();
        // This is set before CrashHandler.init, so the handler that init finds in place is this
        // recorder, and each crash is expected to be passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.init(RuntimeEnvironment.getApplication());
            RuntimeException crash = new RuntimeException("boom");
            if (onOtherThread) {
                // The exception escapes the thread, so the default handler runs on that thread
                // before join returns.
                Thread thread = new Thread(() -> {
                    throw crash;
                });
                thread.start();
                thread.join();
            } else {
                // On the test thread the crash is fed to the handler directly, since a real throw
                // would end the test.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            }
            assertEquals(List.of(crash), handedOn);
            File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
            // Exactly one saved log under files/crash must hold the message.
            assertTrue(logs.length == 1 && new String(java.nio.file.Files.readAllBytes(logs[0].toPath())).contains("boom"));
            // The upload must carry the exception's class and message.
            await(() -> reported("/api/error_log.php") && SuperRoutes.events.toString().contains("RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    static boolean reported(String prefix) {
        // True once any SuperRoutes entry starts with the given path, since entries may carry more
        // after it.
        return SuperRoutes.events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    /** The page a policy dialog loaded. */
    static String page(Dialog dialog) {
        // Finds the WebView by the resource name niu_web and reads the last URL loaded into it
        // through its shadow.
        return shadowOf((WebView) dialog.findViewById(ActivityHelper.getIdResId("niu_web"))).getLastLoadedUrl();
    }
}
