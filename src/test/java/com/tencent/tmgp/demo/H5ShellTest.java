package com.tencent.tmgp.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.util.dialog.GameAlertDialog;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;

/** The H5 game shell: splash, the game page after init, and the page's bridge "nngame_obj". */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {
    public static final String GAME_PAGE = "http://127.0.0.1:18473/h5game/online_7064.php";

    private List<Account> accountsBefore;

    @Before
    public void freshProcess() {
        GameServer.startInProcess();
        accountsBefore = new ArrayList<>(GameServer.state().accounts);
        WeltatraGame.instance = null;
        WeltatraGame.receivers.clear();
        SdkManager.instance = null;
        ActivityHelper.context = null;
    }

    @After
    public void undo() {
        SPUtils.getInstance().clear();
        GameServer.state().accounts.retainAll(accountsBefore);
        GameServer.state().orders.keySet().removeIf(id -> id.startsWith("NS"));
    }

    @Test
    public void splashLeadsToGameScreen() {
        DemoSplashActivity splash = Robolectric.buildActivity(DemoSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(BrowserActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initLoadsGamePage() throws Exception {
        startGame();
        String page = new String(new URL(GAME_PAGE).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("nngame_obj.sdkLogin()"));
    }

    @Test
    public void loadErrorOffersReload() {
        BrowserActivity2 game = startGame();
        android.webkit.WebView view = (android.webkit.WebView) game.webView.getChildAt(0);
        web(game).getWebViewClient().onReceivedError(view, -2, "offline", GAME_PAGE);
        web(game).getWebViewClient().onPageFinished(view, GAME_PAGE);
        GameAlertDialog reload = (GameAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏加载出错啦,请重试", ((TextView) reload.findViewById(ActivityHelper.getIdResId("tvNiuContent"))).getText().toString());
        reload.findViewById(ActivityHelper.getIdResId("tvNiuSure")).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(reload.isShowing() || game.gameLoaded);
        assertEquals(GAME_PAGE, web(game).getLastLoadedUrl());
    }

    @Test
    public void loginResultReachesPage() {
        BrowserActivity2 game = startGame();
        loginWithSavedAccount(game);
        // WeltatraGame's login, then superniu's user check (super_user_verify.php): 66173000
        String uid = WeltatraGame.getInstance().getUserInfo().getUserId();
        assertTrue(web(game).getLastLoadedUrl(), web(game).getLastLoadedUrl().startsWith("javascript:sdkLoginResult('1','登录成功','" + uid + "','"));
        assertEquals(View.GONE, game.loginButton.getVisibility());
    }

    @Test
    public void payResultReachesPage() {
        BrowserActivity2 game = startGame();
        bridge(game).sdkPay("g60", "60 gems", 600, 1, "", "gems", 60, "http://cp/notify", "cp1");
        // superniu's order (super_pay_order.php) opens the payment center for it
        Intent center = awaitStarted(game, "WeltatraGameVoucherActivity");
        assertEquals("g60|6", center.getStringExtra("goodsid") + "|" + center.getStringExtra("GOOD_PRICE"));
        // the player leaves it unpaid: its answer 37 / 31, as the payment center sends it
        Bundle unpaid = new Bundle();
        unpaid.putString("ordercode", center.getStringExtra("cp_order_id"));
        ActivityHelper.sendBroadcast(center.getStringExtra("APPAAME_BACKSENDMESSAGE"), 37, 31, game, unpaid);
        await(() -> web(game).getLastLoadedUrl().startsWith("javascript:sdkPayResult("));
        assertTrue(web(game).getLastLoadedUrl(), web(game).getLastLoadedUrl().startsWith("javascript:sdkPayResult('failure','"));
    }

    @Test
    public void logoutReloadsGamePage() {
        BrowserActivity2 game = startGame();
        loginWithSavedAccount(game);
        bridge(game).sdkLogout();
        await(() -> GAME_PAGE.equals(web(game).getLastLoadedUrl()));
        assertFalse(WeltatraGame.getInstance().isLogined());
    }

    @Test
    public void roleInfoReachesSdk() {
        bridge(startGame()).sdkRoleInfo("r7", "Hero", "12", "s1", "Server 1", "3000");
        ShadowLooper.idleMainLooper();
        NiuSuperData role = NiuSuperData.getInstance();
        assertEquals("r7|Hero|12|Server 1", role.getPlayerId() + "|" + role.getPlayerName() + "|" + role.getPlayerLevel() + "|" + role.getServName());
    }

    @Test
    public void exitShowsExitDialog() {
        bridge(startGame()).sdkExit();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void netHeadInfoIsTheUa() {
        String ua = bridge(startGame()).getNetHeadInfo();
        assertEquals(DeviceInfo.getUserAgent(), ua);
        assertTrue(ua, ua.contains("&app_id=7081"));
    }

    @Test
    public void testActOpensAndLoadsItsPage() {
        TestAct test = Robolectric.buildActivity(TestAct.class).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) test.webView.getChildAt(0));
        ((DemoH5GamJavascriptLocalObj) web.getJavascriptInterface("nngame_obj")).onUserAgree("1");
        await(() -> "http://h5.game.example/h5game/online_7064.php".equals(web.getLastLoadedUrl()));
    }

    /** Opens the game screen, agrees on the page (as its consent does) and waits for the page load. */
    public static BrowserActivity2 startGame() {
        BrowserActivity2 game = Robolectric.buildActivity(BrowserActivity2.class).setup().get();
        bridge(game).onUserAgree("1");
        await(() -> GAME_PAGE.equals(web(game).getLastLoadedUrl()));
        return game;
    }

    /** A returning player: the account an earlier start saved logs in through user/idlogin. */
    public static void loginWithSavedAccount(BrowserActivity2 game) {
        Account a = GameServer.state().addAccount(null, "", GameServer.md5("h5pass"), false);
        SdkManager.getInstance().saveAccount(new ApiResponse("{\"user_id\":\"" + a.userId + "\"}"));
        bridge(game).sdkLogin();
        await(() -> web(game).getLastLoadedUrl().startsWith("javascript:sdkLoginResult("));
    }

    /** Runs the main looper (and its clock) until the server's answers have been handled. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    /** Waits for the screen of that class name to be started (other starts, e.g. permission requests, are passed by). */
    public static Intent awaitStarted(android.app.Activity from, String simpleName) {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("." + simpleName)) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    public static ShadowWebView web(BrowserActivity2 game) {
        return shadowOf((android.webkit.WebView) game.webView.getChildAt(0));
    }

    public static DemoH5GamJavascriptLocalObj bridge(BrowserActivity2 game) {
        return (DemoH5GamJavascriptLocalObj) web(game).getJavascriptInterface("nngame_obj");
    }
}
