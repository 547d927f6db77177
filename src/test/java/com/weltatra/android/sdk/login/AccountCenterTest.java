/*
 * Checks the account center reached after the demo's init and login, on a phone account with a
 * password and a verified ID, and on a guest with neither. phoneUser() or guest() adds the account
 * to the server state, and loggedIn() keeps it in user so tests can assert on its server-side
 * fields. The center opens either through showMenu(), giving the tabbed AccountCenterDialog, or
 * through the float menu via center(), giving the AccountCenterMenuDialog form. Subpages are
 * driven by view id with tap and put, and codes sent by SMS are read back through
 * GameServer.smsCode.
 */
package com.weltatra.android.sdk.login;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.fjniuniu.sdk.test111.Drive;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.activity.*;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.floatview.FloatLogoManager;
import com.weltatra.android.sdk.jslocalobj.WeltatraGameUploadFileJavascriptLocalObj;
import com.weltatra.android.sdk.ui.dialog.*;
import com.weltatra.standin.CenterRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State.Account;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 10: the account center, from the client demo's start (btn_init, password login in the login
 * dialog), on a phone account (verified, with a password) and on a guest (no phone, not verified).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * PHONE is phoneUser()'s number, PHONE2 the number a guest binds or a rebind moves to, and PW
     * every account's password, stored on the server as its MD5.
     */
    static final String PHONE = "13900001001", PHONE2 = "13900001002", PW = "pass1001";
    @Rule
    public final Drive drive = new Drive();
    /**
     * Set by loggedIn() and read after actions to compare the server-side phone, password hash,
     * name and verification.
     */
    private Account user;

    @Test
    public void showMenuOpensTheTabbedCenterFilledFromTheServerAndTheFloatItsMenuForm() {
        // loggedIn returns the demo's role dialog, dismissed here without reporting a role.
        loggedIn(phoneUser()).dismiss();
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        // Focus is given by hand as a real window would get it; the fields are then filled by
        // three server answers, so the test polls for all of them together.
        center.onWindowFocusChanged(true);
        // three answers fill it: api/no_read_msg.php (messages, service), api/dot_status.php (gifts), user/info (phone)
        await(() -> txt(center, "niuViewUnReadNum").equals("2") && txt(center, "niuViewUnReadGiftNun").equals("3")
                && txt(center, "txv_safe_phone_bind").equals("139****1001"));
        // Service count, nickname, change-password label and verified-ID tip are joined with
        // spaces so one assertion covers them all; the bound phone above is shown with its middle
        // four digits masked.
        assertEquals("1 " + PHONE + " 修改密码 已实名认证", txt(center, "niuViewUnReadKefuNum")
                + " " + txt(center, "txv_nickname") + " " + txt(center, "txv_change_password") + " " + txt(center, "txv_verify_idcard_tip"));
        // Each tab loads its own server page into the content WebView, checked by the shadow's
        // last loaded URL.
        String[] tabs = {"lin_ac_message", "lin_ac_service", "lin_ac_record"}, pages = {"/news.php?act=list", "/feedback.php", "/api/gift_list.php"};
        for (int i = 0; i < 3; i++) {
            tap(center, tabs[i]);
            assertEquals(SERVER + pages[i], shadowOf(center.contentView.webView).getLastLoadedUrl());
        }
        // Closing shows the back-to-game toast and leaves no AccountCenterDialog showing.
        tap(center, "imv_close");
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
        assertNull(latest(AccountCenterDialog.class));

        // The form's titlebar left view closes it; the account center activity built afterwards
        // shows the phone as nickname.
        tap(center(), "mLeftView_view_titlebar");
        assertNull(latest(AccountCenterMenuDialog.class));
        Activity page = Robolectric.buildActivity(WeltatraGameAcountCenterActivity.class).setup().get();
        assertEquals(PHONE, txt(page, "txv_nickname"));
    }

    @Test
    public void changePasswordGoesByTheBoundPhonesCode() {
        loggedIn(phoneUser()).dismiss();
        // On a phone account the change-password row opens the reset screen, titled with the
        // masked phone.
        tap(center(), "rel_change_password");
        Activity reset = started(WeltatraGameResetPasswordActivity.class);
        assertEquals("修改密码:139****1001", txt(reset, "mTextView_view_titlebar"));
        // Requesting a code makes the server record an SMS code for PHONE, which is polled and
        // typed in along with the new password twice.
        tap(reset, "mMessageBtn_act_retrieve_textmessage");
        await(() -> GameServer.smsCode(PHONE) != null);
        put(reset, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(PHONE));
        put(reset, "mNewPasswordView_act_reset_password", "newpass1");
        put(reset, "mNewPasswordView_act_sure_reset_password", "newpass1");
        tap(reset, "mSubmitView_act_reset_password");
        await(reset::isFinishing);
        // The server must now hold the MD5 of the new password.
        assertEquals(GameServer.md5("newpass1"), user.passwordMd5);
    }

    @Test
    public void aGuestVerifiesItsNameThenBindsPhoneAndPasswordAndComesBackToTheCenter() {
        loggedIn(guest()).dismiss();
        AccountCenterMenuDialog form = center();
        // A guest has no phone, so the bind label shows; its change-password row only shows a
        // message that real-name verification and phone binding come first.
        assertEquals("未绑定，立即绑定", txt(form, "txv_safe_phone_bind"));
        tap(form, "rel_change_password");
        assertTrue(txt(latest(SecondaryMessageDialog.class), "tvNiuContent2").contains("实名认证以及手机绑定"));
        // The helper submits a name and ID on the bind form; after that the account is verified
        // and the upgrade screen's intent comes back.
        Activity upgrade = Robolectric.buildActivity(WeltatraGameUpdateGuestActivity.class, upgradeAfterRealName(form)).setup().get();
        assertTrue(user.verified());
        put(upgrade, "mAccountView_act_bind_safe_phone", PHONE2);
        put(upgrade, "mPasswordView_act_bind_safe_phone_password", "phone123");
        // The voice-code link also sends a code that smsCode can read.
        tap(upgrade, "txv_get_yuyin_verify_code");
        await(() -> GameServer.smsCode(PHONE2) != null);
        put(upgrade, "mMessageView_act_bind_safe_phone_textmessage", GameServer.smsCode(PHONE2));
        tap(upgrade, "mCommitView_act_bind_safe_phone_confirm");
        // Success shows lin_has_bind_phone. The account then has PHONE2, is no longer a guest and
        // holds phone123's hash, and SdkManager reports the phone too.
        await(() -> view(upgrade, "lin_has_bind_phone").isShown());
        assertTrue(PHONE2.equals(user.phone) && !user.guest && user.passwordMd5.equals(GameServer.md5("phone123")));
        assertEquals(PHONE2, SdkManager.getInstance().getPhone());
        form.dismiss();
        // Running 5 seconds of queued main-looper work lets the upgrade screen finish and a center
        // form show again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(upgrade.isFinishing());
        assertNotNull(latest(AccountCenterMenuDialog.class));
    }

    @Test
    public void aGuestsUpgradeAsksForAVoiceCodeAndItsSendButtonCountsDownWhileTheUserReadsTheSms() {
        loggedIn(guest()).dismiss();
        ActivityController<WeltatraGameUpdateGuestActivity> controller = Robolectric.buildActivity(
                WeltatraGameUpdateGuestActivity.class, upgradeAfterRealName(center())).setup();
        Activity upgrade = controller.get();
        put(upgrade, "mAccountView_act_bind_safe_phone", PHONE2);
        tap(upgrade, "txv_get_yuyin_verify_code");
        // The voice and SMS requests each set their own tip text, awaited one after the other.
        await(() -> "语音验证码已发送".equals(txt(upgrade, "mTextView_act_bind_safe_phone_textview_tip")));
        tap(upgrade, "mMessageBtn_act_bind_safe_phone_request");
        await(() -> "验证码已发送".equals(txt(upgrade, "mTextView_act_bind_safe_phone_textview_tip")));
        // The clock is moved 60 seconds while the screen is stopped and 61 more after it resumes.
        // By then the request button shows its get-code label again and is clickable.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", txt(upgrade, "mMessageBtn_act_bind_safe_phone_request"));
        assertTrue(view(upgrade, "mMessageBtn_act_bind_safe_phone_request").isClickable());
    }

    @Test
    public void theSafePhoneIsReboundAfterTheOldPhonesCode() {
        loggedIn(phoneUser()).dismiss();
        tap(center(), "rel_safe_phone");
        Activity rebind = started(WeltatraGameReBindPhoneActivity.class);
        // Choosing the old phone and requesting its code leaves the new-phone field hidden until
        // that code is accepted.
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
        // Both the server account and SdkManager must hold PHONE2; concatenating them lets one
        // assertEquals cover both.
        assertEquals(PHONE2 + PHONE2, user.phone + SdkManager.getInstance().getPhone());
    }

    @Test
    public void theVerifiedIdIsShownAndChangedOnceTheOldOneIsConfirmed() {
        loggedIn(phoneUser()).dismiss();
        tap(center(), "rel_verify_idcard");
        IdCardInfoDialog info = latest(IdCardInfoDialog.class);
        // The ID info dialog loads the stored name and number asynchronously. Changing them first
        // needs the current pair re-entered; only then does BindDialog take the new pair, saved as
        // realName.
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
    public void theEmptyAreaAroundTheOldIdCheckLeavesItForTheCenter() {
        loggedIn(phoneUser()).dismiss();
        tap(center(), "rel_verify_idcard");
        tap(latest(IdCardInfoDialog.class), "txv_change_verify_idnumber");
        // Tapping view_null dismisses only the verify dialog, leaving the center form the newest
        // showing dialog.
        tap(latest(IdCardVerifyDialog.class), "view_null");
        assertNull(latest(IdCardVerifyDialog.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountCenterMenuDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutAccountManagePagesWithdrawAndLogout() {
        report(loggedIn(phoneUser()));
        // A 10.0 red bag; withdrawing 3 must leave 7.00 both on screen and in CenterRoutes.
        CenterRoutes.redBags.put(user.userId, 10.0);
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
        // About shows "v." followed by SdkConfig.version.
        assertEquals("v." + SdkConfig.version, txt(latest(AboutUsDialog.class), "dialog_about_us_txv_ver"));
        tap(center, "account_manage");
        // Each row starts its own intent, read with next() in order: logout page, pay list, coin
        // list, then the coin voucher with nnb_type.
        tap(latest(AccountManageDialog.class), "logout_account");
        assertEquals(SERVER + "/h5_logout.php?act=aq&co=", next().getDataString());
        tap(center, "rel_payrecord");
        assertEquals(SERVER + "/pay_list.php", next().getStringExtra("APPAAME_url"));
        tap(center, "rel_niu_coin");
        Activity page = Robolectric.buildActivity(WeltatraGameMessageActivity.class, next()).setup().get();
        assertEquals(SERVER + "/nnb_rechagre_list.php", shadowOf((WebView) view(page, "web_container")).getLastLoadedUrl());
        tap(center, "btn_niu_coin_to_voucher");
        assertEquals("nnb_type", next().getStringExtra("WELTATRA_TYPE"));
        // do_logout ends the SDK login and closes the center; the demo's listener shows it by
        // setting roleLevel back to 1.
        tap(center, "do_logout");
        assertFalse(WeltatraGame.getInstance().isLogined());
        assertNull(latest(AccountCenterDialog.class));
        await(() -> game.roleLevel == 1); // code 6 reached the demo's listener
    }

    @Test
    public void theWebTabsBridgeVerifiesBindsGoesBackToTheGameAndLogsOut() {
        // The message tab's WebView carries the local_obj bridge, and its methods are called
        // directly. For a guest, bind_idcard opens BindDialog with actType 1, and bind_phone asks
        // for real-name verification first.
        report(loggedIn(guest()));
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
        // goto_game closes the center with the back-to-game toast; do_logout then ends the login,
        // with idle() letting the queued work run each time.
        page.goto_game();
        idle();
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
        assertNull(latest(AccountCenterDialog.class));
        page.do_logout("注销成功");
        idle();
        assertFalse(WeltatraGame.getInstance().isLogined());
        assertEquals(1, game.roleLevel); // code 6 reached the demo's listener
    }

    private static Account guest() {
        // Each call adds a new account to the shared server state, with PW's MD5 as its password
        // hash.
        return GameServer.state().addAccount(null, "", GameServer.md5(PW), true);
    }

    private static Account phoneUser() {
        Account a = GameServer.state().addAccount(PHONE, PHONE, GameServer.md5(PW), false);
        // The stored name and ID number make this account already verified before any test step.
        a.realName = "张三";
        a.idNumber = "11010119900307001X";
        return a;
    }

    /** The demo started, the SDK initialised, the account logged in through the login dialog: the demo's role dialog. */
    private AlertDialog loggedIn(Account account) {
        // Stores the account in user before logging in with PW, so every account these helpers
        // create must use that password.
        return Drive.loggedIn(user = account, PW);
    }

    /** A guest's safe-phone row on the center form: the bind form takes its real name, then the upgrade screen's intent. */
    private static Intent upgradeAfterRealName(AccountCenterMenuDialog form) {
        // A guest's safe-phone row first asks for real-name data: sure opens BindDialog, and the
        // form's disappearance marks the submit as done.
        tap(form, "rel_safe_phone");
        tap(latest(SecondaryMessageDialog.class), "tvNiuSure2");
        put(latest(BindDialog.class), "edt_bind_name", "李四");
        put(latest(BindDialog.class), "edt_bind_idcard", "110101200001010011");
        tap(latest(BindDialog.class), "btn_bind_submit");
        await(() -> latest(BindDialog.class) == null);
        return awaitStarted(game, WeltatraGameUpdateGuestActivity.class);
    }

    /** The float menu's account item: the center's menu form, its rows filled from user/info. */
    private AccountCenterMenuDialog center() {
        // Opens the form through the float menu's account item, gives it focus by hand and waits
        // for a non-empty nickname as the sign that user/info has arrived.
        tap(FloatLogoManager.getInstance().menuView.getView(), "menu_txv_account");
        AccountCenterMenuDialog form = latest(AccountCenterMenuDialog.class);
        form.onWindowFocusChanged(true);
        await(() -> !txt(form, "txv_nickname").isEmpty());
        return form;
    }
}
