/*
 * Drives the H5 shell under Robolectric against the in-process server. Each test opens a
 * BrowserActivity2 (or the splash or TestAct) and calls the nngame_obj bridge as page script
 * would. It then checks what reaches the page, the SDK or the screen. Replies to the page are seen
 * as the javascript: URLs the shell loads into the web view.
 */
package com.tencent.tmgp.demo;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.fjniuniu.sdk.test111.Drive;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltatra.android.sdk.activity.WeltatraGameVoucherActivity;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.util.dialog.GameAlertDialog;

/** The H5 game shell: splash, the game page after init, and the page's bridge "nngame_obj". */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void splashLeadsToGameScreen() {
        DemoSplashActivity splash = Robolectric.buildActivity(DemoSplashActivity.class).setup().get();
        // Moves the looper clock 5 s so the splash's delayed start of the game screen runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(BrowserActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initLoadsGamePage() throws Exception {
        startGame();
        // The page is fetched straight from the server over HTTP, since ShadowWebView records
        // loads but does not run the page.
        String page = new String(new URL(GAME_PAGE).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("nngame_obj.sdkLogin()"));
    }

    @Test
    public void loadErrorOffersReload() {
        BrowserActivity2 game = startGame();
        // The raw WebView is the first child of the screen's webView container, and the client
        // callbacks need it as an argument.
        android.webkit.WebView view = (android.webkit.WebView) game.webView.getChildAt(0);
        // Both callbacks are fired by hand, error first, and the reload dialog is read only after
        // the page has finished.
        web(game).getWebViewClient().onReceivedError(view, -2, "offline", GAME_PAGE);
        web(game).getWebViewClient().onPageFinished(view, GAME_PAGE);
        GameAlertDialog reload = (GameAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏加载出错啦,请重试", txt(reload, "tvNiuContent"));
        tap(reload, "tvNiuSure");
        // The tap must close the dialog, clear the screen's failure flag and load the same page
        // again.
        assertFalse(reload.isShowing() || game.loadFailed);
        assertEquals(GAME_PAGE, web(game).getLastLoadedUrl());
    }

    @Test
    public void payResultReachesPage() {
        BrowserActivity2 game = startGame();
        // The price is passed as 600, and the payment center's intent is expected to carry it as
        // 6.
        bridge(game).sdkPay("g60", "60 gems", 600, 1, "", "gems", 60, "http://cp/notify", "cp1");
        // superniu's order (super_pay_order.php) opens the payment center for it
        Intent center = awaitStarted(game, WeltatraGameVoucherActivity.class);
        assertEquals("g60|6", center.getStringExtra("goodsid") + "|" + center.getStringExtra("GOOD_PRICE"));
        // the player leaves it unpaid: its answer 37 / 31, as the payment center sends it
        Bundle unpaid = new Bundle();
        unpaid.putString("ordercode", center.getStringExtra("cp_order_id"));
        // Sent on the action the center was told to answer on, with the order code it got as
        // cp_order_id, so the shell takes it as the answer to this order.
        ActivityHelper.sendBroadcast(center.getStringExtra("APPAAME_BACKSENDMESSAGE"), 37, 31, game, unpaid);
        // Any result is awaited first, so a success result fails the assertion below with the URL
        // as its message instead of timing out.
        await(() -> web(game).getLastLoadedUrl().startsWith("javascript:sdkPayResult("));
        assertTrue(web(game).getLastLoadedUrl(), web(game).getLastLoadedUrl().startsWith("javascript:sdkPayResult('failure','"));
    }

    @Test
    public void roleInfoReachesSdk() {
        bridge(startGame()).sdkRoleInfo("r7", "Hero", "12", "s1", "Server 1", "3000");
        // Lets any work the bridge posted to the main looper run before NiuSuperData is read.
        idle();
        NiuSuperData role = NiuSuperData.getInstance();
        // Only the player's id, name, level and server name are checked; s1 and 3000 are not.
        assertEquals("r7|Hero|12|Server 1", role.getPlayerId() + "|" + role.getPlayerName() + "|" + role.getPlayerLevel() + "|" + role.getServName());
    }

    @Test
    public void exitShowsExitDialog() {
        bridge(startGame()).sdkExit();
        // The dialog is expected right after sdkExit, with no looper run in between.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void netHeadInfoIsTheUa() {
        String ua = bridge(startGame()).getNetHeadInfo();
        assertEquals(DeviceInfo.getUserAgent(), ua);
        // The page is given the same user agent that DeviceInfo reports, including the app_id
        // part.
        assertTrue(ua, ua.contains("&app_id=7081"));
    }

    @Test
    public void testActOpensAndLoadsItsPage() {
        TestAct test = Robolectric.buildActivity(TestAct.class).setup().get();
        // File access is checked as off right after setup, before any consent or page load.
        assertFalse(((android.webkit.WebView) test.webView.getChildAt(0)).getSettings().getAllowFileAccess());
        bridge(test).onUserAgree("1");
        await(() -> GAME_PAGE.equals(web(test).getLastLoadedUrl()));
    }

    @Test
    public void sendLogReachesCrashReports() {
        bridge(startGame()).sendLog("page error");
        List<Throwable> posted = CrashReport.posted();
        // Only the newest posted report is checked, so reports posted earlier in the run do not
        // affect it.
        assertEquals("page error", posted.get(posted.size() - 1).getMessage());
    }
}
