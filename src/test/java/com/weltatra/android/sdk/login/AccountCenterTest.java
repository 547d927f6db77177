package com.weltatra.android.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.activity.*;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.floatview.FloatLogoManager;
import com.weltatra.android.sdk.jslocalobj.WeltatraGameUploadFileJavascriptLocalObj;
import com.weltatra.android.sdk.ui.dialog.*;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.DemoClientGameMainAct;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.CenterRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
 * Issue 10: the account center, from the client demo's start (btn_init, password login in the login
 * dialog), on a phone account (verified, with a password) and on a guest (no phone, not verified).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    static final String SERVER = "http://127.0.0.1:18473", PHONE = "13900001001", PHONE2 = "13900001002";
    private List<Account> accountsBefore;
    private DemoClientGameMainAct game;
    private Account user;

    @Before
    public void freshProcess() {
        GameServer.startInProcess();
        accountsBefore = new ArrayList<>(GameServer.state().accounts);
        WeltatraGame.instance = null;
        WeltatraGame.receivers.clear();
        SdkManager.instance = null;
        FloatLogoManager.instance = null;
        ActivityHelper.context = null;
        DialogClickGuard.times.clear();
        BaseDialog.openDialogs.clear();
    }

    @After
    public void undo() {
        SPUtils.getInstance().clear();
        GameServer.state().accounts.retainAll(accountsBefore);
        GameServer.state().smsCodes.keySet().removeAll(List.of(PHONE, PHONE2));
        CenterRoutes.redBags.clear();
    }

    @Test
    public void showMenuOpensTheTabbedCenterFilledFromTheServerAndTheFloatItsMenuForm() {
        loggedIn(phoneUser());
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        center.onWindowFocusChanged(true);
        await(() -> txt(center, "niuViewUnReadNum").equals("2") && txt(center, "txv_safe_phone_bind").equals("139****1001"));
        assertEquals("3 1 " + PHONE + " 修改密码 已实名认证", txt(center, "niuViewUnReadGiftNun") + " " + txt(center, "niuViewUnReadKefuNum")
                + " " + txt(center, "txv_nickname") + " " + txt(center, "txv_change_password") + " " + txt(center, "txv_verify_idcard_tip"));
        String[] tabs = {"lin_ac_message", "lin_ac_service", "lin_ac_record"}, pages = {"/news.php?act=list", "/feedback.php", "/api/gift_list.php"};
        for (int i = 0; i < 3; i++) {
            tap(center, tabs[i]);
            assertEquals(SERVER + pages[i], shadowOf(center.contentView.webView).getLastLoadedUrl());
        }
        tap(center, "imv_close");
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
        assertNull(latest(AccountCenterDialog.class));

        tap(center().getWindow().getDecorView(), "mLeftView_view_titlebar");
        assertNull(latest(AccountCenterMenuDialog.class));
        Activity page = Robolectric.buildActivity(WeltatraGameAcountCenterActivity.class).setup().get();
        assertEquals(PHONE, txt(page, "txv_nickname"));
    }

    @Test
    public void changePasswordGoesByTheBoundPhonesCode() {
        loggedIn(phoneUser());
        tap(center(), "rel_change_password");
        Activity reset = started(WeltatraGameResetPasswordActivity.class);
        assertEquals("修改密码:139****1001", txt(reset, "mTextView_view_titlebar"));
        tap(reset, "mMessageBtn_act_retrieve_textmessage");
        await(() -> GameServer.smsCode(PHONE) != null);
        put(reset, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(PHONE));
        put(reset, "mNewPasswordView_act_reset_password", "newpass1");
        put(reset, "mNewPasswordView_act_sure_reset_password", "newpass1");
        tap(reset, "mSubmitView_act_reset_password");
        await(reset::isFinishing);
        assertEquals(GameServer.md5("newpass1"), user.passwordMd5);
    }

    @Test
    public void aGuestVerifiesItsNameThenBindsPhoneAndPasswordAndComesBackToTheCenter() {
        loggedIn(guest());
        AccountCenterMenuDialog form = center();
        assertEquals("未绑定，立即绑定", txt(form, "txv_safe_phone_bind"));
        tap(form, "rel_change_password");
        assertTrue(txt(latest(SecondaryMessageDialog.class), "tvNiuContent2").contains("实名认证以及手机绑定"));
        tap(form, "rel_safe_phone");
        tap(latest(SecondaryMessageDialog.class), "tvNiuSure2");
        put(latest(BindDialog.class), "edt_bind_name", "李四");
        put(latest(BindDialog.class), "edt_bind_idcard", "110101200001010011");
        tap(latest(BindDialog.class), "btn_bind_submit");
        await(() -> latest(BindDialog.class) == null);
        assertTrue(user.verified());

        Activity upgrade = started(WeltatraGameUpdateGuestActivity.class);
        put(upgrade, "mAccountView_act_bind_safe_phone", PHONE2);
        put(upgrade, "mPasswordView_act_bind_safe_phone_password", "phone123");
        tap(upgrade, "txv_get_yuyin_verify_code");
        await(() -> GameServer.smsCode(PHONE2) != null);
        put(upgrade, "mMessageView_act_bind_safe_phone_textmessage", GameServer.smsCode(PHONE2));
        tap(upgrade, "mCommitView_act_bind_safe_phone_confirm");
        await(() -> view(upgrade, "lin_has_bind_phone").isShown());
        assertTrue(PHONE2.equals(user.phone) && !user.guest && user.passwordMd5.equals(GameServer.md5("phone123")));
        assertEquals(PHONE2, SdkManager.getInstance().getPhone());
        form.dismiss();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(upgrade.isFinishing());
        assertNotNull(latest(AccountCenterMenuDialog.class));
    }

    @Test
    public void theSafePhoneIsReboundAfterTheOldPhonesCode() {
        loggedIn(phoneUser());
        tap(center(), "rel_safe_phone");
        Activity rebind = started(WeltatraGameReBindPhoneActivity.class);
        tap(rebind, "btn_rebind_old_phone", "btn_rebind_phone");
        assertFalse(view(rebind, "act_edt_rebind_phone").isShown());
        await(() -> GameServer.smsCode(PHONE) != null);
        put(rebind, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(PHONE));
        tap(rebind, "mSubmitView_act_retrieve_password");
        await(() -> view(rebind, "act_edt_rebind_phone").isShown());
        put(rebind, "act_edt_rebind_phone", PHONE2);
        tap(rebind, "btn_rebind_phone");
        await(() -> GameServer.smsCode(PHONE2) != null);
        put(rebind, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(PHONE2));
        tap(rebind, "mSubmitView_act_retrieve_password");
        await(rebind::isFinishing);
        assertEquals(PHONE2 + PHONE2, user.phone + SdkManager.getInstance().getPhone());
    }

    @Test
    public void theVerifiedIdIsShownAndChangedOnceTheOldOneIsConfirmed() {
        loggedIn(phoneUser());
        tap(center(), "rel_verify_idcard");
        IdCardInfoDialog info = latest(IdCardInfoDialog.class);
        await(() -> "张三".equals(txt(info, "txv_verify_name")));
        assertEquals("11010119900307001X", txt(info, "txv_verify_idnumber"));
        tap(info, "txv_change_verify_idnumber");
        put(latest(IdCardVerifyDialog.class), "niuViewIdEdtName", "张三");
        put(latest(IdCardVerifyDialog.class), "niuViewIdEdtCardNum", "11010119900307001X");
        tap(latest(IdCardVerifyDialog.class), "niuViewIdBtnVerify");
        await(() -> latest(BindDialog.class) != null);
        put(latest(BindDialog.class), "edt_bind_name", "张三丰");
        put(latest(BindDialog.class), "edt_bind_idcard", "110101198001010018");
        tap(latest(BindDialog.class), "btn_bind_submit");
        await(() -> "张三丰".equals(user.realName));
    }

    @Test
    public void aboutAccountManagePagesWithdrawAndLogout() {
        CenterRoutes.redBags.put(loggedIn(phoneUser()).userId, 10.0);
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        await(() -> view(center, "rel_redbag_info").isShown());
        assertEquals("账户余额:10.00元", txt(center, "txv_redbag_count"));
        tap(center, "btn_redbag_tixian");
        put(latest(WithdrawDialog.class), "edt_withdraw_amount", "3");
        tap(latest(WithdrawDialog.class), "btn_withdraw_submit");
        await(() -> "账户余额:7.00元".equals(txt(center, "txv_redbag_count")));
        assertEquals(7.0, CenterRoutes.redBags.get(user.userId), 0);

        tap(center, "rel_about_us");
        assertEquals("v." + SdkConfig.version, txt(latest(AboutUsDialog.class), "dialog_about_us_txv_ver"));
        tap(center, "account_manage");
        tap(latest(AccountManageDialog.class), "logout_account");
        assertEquals(SERVER + "/h5_logout.php?act=aq&co=", next().getDataString());
        tap(center, "rel_payrecord");
        assertEquals(SERVER + "/pay_list.php", next().getStringExtra("APPAAME_url"));
        tap(center, "rel_niu_coin");
        Activity page = Robolectric.buildActivity(WeltatraGameMessageActivity.class, next()).setup().get();
        assertEquals(SERVER + "/nnb_rechagre_list.php", shadowOf((WebView) view(page, "web_container")).getLastLoadedUrl());
        tap(center, "btn_niu_coin_to_voucher");
        assertEquals("nnb_type", next().getStringExtra("WELTATRA_TYPE"));
        tap(center, "do_logout");
        assertFalse(WeltatraGame.getInstance().isLogined());
        assertNull(latest(AccountCenterDialog.class));
        assertTrue(sentCode6());
    }

    @Test
    public void theWebTabsBridgeVerifiesBindsGoesBackToTheGameAndLogsOut() {
        loggedIn(guest());
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        tap(center, "lin_ac_message");
        WeltatraGameUploadFileJavascriptLocalObj page =
                (WeltatraGameUploadFileJavascriptLocalObj) shadowOf(center.contentView.webView).getJavascriptInterface("local_obj");
        page.bind_idcard();
        assertEquals(1, latest(BindDialog.class).actType);
        latest(BindDialog.class).dismiss();
        page.bind_phone();
        assertTrue(txt(latest(SecondaryMessageDialog.class), "tvNiuContent2").contains("绑定手机需要先实名认证"));
        page.goto_game();
        ShadowLooper.idleMainLooper();
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
        assertNull(latest(AccountCenterDialog.class));
        page.do_logout("注销成功");
        ShadowLooper.idleMainLooper();
        assertFalse(WeltatraGame.getInstance().isLogined());
        assertTrue(sentCode6());
    }

    // ---- accounts, the demo and the server ----

    private static Account guest() {
        return GameServer.state().addAccount(null, "", GameServer.md5("guest123"), true);
    }

    private static Account phoneUser() {
        Account a = GameServer.state().addAccount(PHONE, PHONE, GameServer.md5("pass1001"), false);
        a.realName = "张三";
        a.idNumber = "11010119900307001X";
        return a;
    }

    /** The demo started, the SDK initialised, the account logged in through the login dialog. */
    private Account loggedIn(Account account) {
        user = account;
        game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        await(() -> latest(LoginDialog.class) != null);
        LoginDialog d = latest(LoginDialog.class);
        tap(d, "rel_choose_account_login");
        put(d, "edt_account_login_account", account.userName);
        put(d, "edt_account_login_pwd", account.guest ? "guest123" : "pass1001");
        tap(d, "mAgreeView_login_account_chb", "btn_login_account");
        await(() -> latest(AlertDialog.class) != null);
        latest(AlertDialog.class).dismiss();
        return account;
    }

    /** The float menu's account item: the center's menu form, its rows filled from user/info. */
    private AccountCenterMenuDialog center() {
        tap(FloatLogoManager.getInstance().menuView.getView(), "menu_txv_account");
        AccountCenterMenuDialog form = latest(AccountCenterMenuDialog.class);
        form.onWindowFocusChanged(true);
        await(() -> !txt(form, "txv_nickname").isEmpty());
        return form;
    }

    /** The screen the last tap started, built from its intent. */
    private Activity started(Class<? extends Activity> type) {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent next() {
        return shadowOf(game).getNextStartedActivity();
    }

    /** The logout broadcast carried code 6 to the game. */
    private boolean sentCode6() {
        for (Intent i : shadowOf(game.getApplication()).getBroadcastIntents()) {
            if (i.getAction().endsWith("_GAMESDK_ACTION_LOGOUT") && i.getIntExtra(ActivityHelper.KEY_CODE, 0) == 6) {
                return true;
            }
        }
        return false;
    }

    // ---- views (ids without "niuviewid_" get it) ----

    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static View view(Object screen, String id) {
        int res = ActivityHelper.getIdResId(id.startsWith("niu") || id.startsWith("tv") ? id : "niuviewid_" + id);
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(res)
                : screen instanceof View ? ((View) screen).findViewById(res) : ((Activity) screen).findViewById(res);
    }

    private static void tap(Object screen, String... ids) {
        for (String id : ids) {
            view(screen, id).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void put(Object screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    private static String txt(Object screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (ShadowLooper.idleMainLooper(); !condition.getAsBoolean(); ShadowLooper.idleMainLooper()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
