/*
 * Client demo tests of the account screens reached from the login dialog and the SDK menu:
 * password reset by SMS code, the timed security question, the image picker of the feedback page,
 * and the notice page. Each test sets up server state first. It then taps through real activities,
 * building each started screen from the intent its parent sent, and waits on the server's answers
 * with await.
 */
package com.weltatra.android.sdk.activity;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images.Media;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.*;

import com.fjniuniu.sdk.test111.Drive;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.image.MultiImageSelectorActivity;
import com.weltatra.android.sdk.jslocalobj.WeltatraGameUploadFileJavascriptLocalObj;
import com.weltatra.android.sdk.login.*;
import com.weltatra.android.sdk.ui.dialog.*;
import com.weltatra.standin.GameServer;

import java.io.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Issue 11 from the client demo: a forgotten password, the timed security question, images for the feedback page, the notice page. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * Used both as the account's name and as the number typed into the phone field.
     */
    static final String P = "13900001101";
    @Rule
    public final Drive drive = new Drive();

    @Test
    public void aForgottenPasswordIsResetByItsSmsCodeAndTheNewOneLogsIn() {
        GameServer.state().addAccount(P, P, GameServer.md5("old12345"), false);
        LoginDialog d = start();
        // Two taps in order: the account page, then its forgotten-password link.
        tap(d, "rel_choose_account_login", "txv_forget_pwd");
        Activity retrieve = started(WeltatraGameRetrievePasswordActivity.class);
        assertTrue(!retrieve.isFinishing() && view(retrieve, "mAccountView_act_retrieve_password_phone").isEnabled()); // the user types the phone
        assertEquals("重置密码", txt(retrieve, "mTextView_view_titlebar"));
        put(retrieve, "mAccountView_act_retrieve_password_phone", P);
        tap(retrieve, "mMessageBtn_act_retrieve_textmessage");
        // The code is made on the server's thread, so the test waits until GameServer holds one
        // for this number.
        await(() -> GameServer.smsCode(P) != null);
        put(retrieve, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(P));
        tap(retrieve, "mSubmitView_act_retrieve_password");
        Activity reset = started(WeltatraGameResetPasswordActivity.class);
        // The reset screen asks for the same SMS code again, read from the server.
        put(reset, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(P));
        put(reset, "mNewPasswordView_act_reset_password", "new12345");
        put(reset, "mNewPasswordView_act_sure_reset_password", "new12345");
        tap(reset, "mSubmitView_act_reset_password");
        await(reset::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Logs in on the original dialog, which outlived both password screens, and waits for a
        // role dialog carrying the new token.
        login(d, P, "new12345");
    }

    @Test
    public void theTimedQuestionCountsAWrongAnswerAndARightOneGoesBackToTheGame() {
        // Puts 30 under qa_times in the server's version data; once the clock is moved the same 30
        // s below, the demo starts the question screen.
        GameServer.state().version.put("qa_times", List.of(30));
        loggedIn(account("wtqa1101", "pass1101"), "pass1101");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Activity q = started(WeltatraGameQuestionActivity.class);
        // The question text arrives from the server after the screen opens, so the test waits for
        // it.
        await(() -> txt(q, "txv_question").equals("您的游戏账号是？"));
        // Differs from the account name in its last digit, so the answer counts as the first wrong
        // one.
        put(q, "edt_input_answer", "wtqa1100");
        tap(q, "btn_submit_answer");
        await(() -> "答案错误，已错1次".equals(ShadowToast.getTextOfLatestToast()));
        // The account's own name is the right answer.
        put(q, "edt_input_answer", "wtqa1101");
        tap(q, "btn_submit_answer");
        await(() -> "回到游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(q.isFinishing());
    }

    @Test
    public void theTimedQuestionAnsweredDuringAPayClosesOnlyItsOwnScreen() {
        GameServer.state().version.put("qa_times", List.of(30));
        report(loggedIn(account("wtqa1103", "pass1103"), "pass1103"));
        // btn_pay1 shows a dialog, and its positive button starts the payment center.
        tap(com.weltatra.sdk.demo.R.id.btn_pay1);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Activity pay = started(WeltatraGameVoucherActivity.class);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The question is started from the payment screen, not from game, so awaitStarted is given
        // pay.
        Activity q = Robolectric.buildActivity(WeltatraGameQuestionActivity.class, awaitStarted(pay, WeltatraGameQuestionActivity.class)).setup().get();
        await(() -> txt(q, "txv_question").equals("您的游戏账号是？"));
        put(q, "edt_input_answer", "wtqa1103");
        tap(q, "btn_submit_answer");
        await(q::isFinishing);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aQuestionThatCannotBeFetchedCanBeAskedForAgain() {
        GameServer.state().version.put("qa_times", List.of(30));
        loggedIn(account("wtqa1102", "pass1102"), "pass1102");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The real URL is kept so it can be put back, since Drive does not reset UrlConfig between
        // tests.
        String server = UrlConfig.getInstance().apiUrl;
        UrlConfig.getInstance().setApiUrl("http://127.0.0.1:1"); // the question can't be fetched
        Activity q = started(WeltatraGameQuestionActivity.class);
        // A failed fetch shows the retry button, and the toast is checked once the button is
        // visible.
        await(() -> view(q, "btn_get_question").isShown());
        assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        ShadowConnectivityManager net = shadowOf(q.getSystemService(ConnectivityManager.class));
        NetworkInfo online = q.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network, the retry is turned away before any request: the button stays
        // and a different toast shows.
        net.setActiveNetworkInfo(null);
        tap(q, "btn_get_question");
        assertTrue(view(q, "btn_get_question").isShown());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The network and the URL are restored, so the second retry reaches the server and loads
        // the question.
        net.setActiveNetworkInfo(online);
        UrlConfig.getInstance().setApiUrl(server);
        tap(q, "btn_get_question");
        await(() -> txt(q, "txv_question").equals("您的游戏账号是？"));
    }

    @Test
    public void twoImagesArePickedForTheFeedbackPageAndOneIsRemoved() throws Exception {
        loggedIn(account("wtimg1101", "pass1101"), "pass1101");
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        tap(center, "lin_ac_service");
        ((WeltatraGameUploadFileJavascriptLocalObj) shadowOf(center.contentView.webView).getJavascriptInterface("local_obj")).uploadfile();
        Activity select = started(WeltatraGameSelectImageActivity.class);
        GridView grid = (GridView) view(select, "gdv_select_image");
        // Clicking the first cell asks for the picker, and its intent is taken before any image
        // exists.
        grid.performItemClick(null, 0, 0);
        Intent ask = next();
        // Both images are added after the request but before the picker is built, so the picker's
        // query finds them.
        image("a");
        image("b");
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, ask).setup().get();
        GridView all = (GridView) view(picker, "gdv_multi_image");
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 1, 1);
        tap(picker, "btn_multi_image_done");
        List<String> picked = new ArrayList<>(shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        // Checks that the two picks are different files.
        assertEquals(2, new HashSet<>(picked).size());
        // The picker's result is handed back to the selection screen under the intent it sent.
        shadowOf(select).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());
        // Builds the view of cell 0 and taps its delete control, which drops the first picked
        // image, so only the second one is returned.
        view(grid.getAdapter().getView(0, null, grid), "mDeleteView_view_listitem").performClick();
        tap(select, "btn_ensure_select");
        assertEquals(picked.subList(1, 2), shadowOf(select).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheNoticePageThatShowsThePagesTitleAndCloses() {
        LoginDialog d = start();
        tap(d, "rel_choose_account_login");
        TextView agree = (TextView) view(d, "mAgreeView_login_account_btn");
        // The agreement text carries its links as clickable spans: the first opens the agreement
        // and the second the privacy page, as the URLs below check.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[0].onClick(agree);
        Intent intent = awaitStarted(game, WeltatraGameMessageActivity.class);
        assertTrue(intent.getStringExtra("APPAAME_url").startsWith(SERVER + "/agreement.php?name="));
        Activity page = Robolectric.buildActivity(WeltatraGameMessageActivity.class, intent).setup().get();
        WebView web = (WebView) view(page, "web_container");
        // The page is loaded with a User-Agent1 header that includes the app_id part.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("User-Agent1").contains("&app_id=7081"));
        // The title is fed in by hand, since ShadowWebView loads no page that could report one.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        assertEquals("用户协议", txt(page, "mTitleView_view_notice"));
        tap(page, "mCloseView_view_notice");
        assertTrue(page.isFinishing());
        // Cleared so the click on the second link is not held back by the one just made.
        DialogClickGuard.times.clear();
        links[1].onClick(agree);
        // next() takes the newest start from game without building the screen, since awaitStarted
        // already used up the earlier one.
        assertTrue(next().getStringExtra("APPAAME_url").startsWith(SERVER + "/privacy.php?name="));
    }

    /** A picture on the device: a MediaStore row and its file (the store's openOutputStream needs java.io opened to Robolectric). */
    private static void image(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name + ".png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting the row lets the store choose a file path, which is read back from the DATA
        // column.
        Cursor row = resolver.query(resolver.insert(Media.EXTERNAL_CONTENT_URI, values), new String[] {Media.DATA}, null, null, null);
        row.moveToNext();
        File file = new File(row.getString(0));
        // The store gives only the path, so the folders and the PNG file are made here.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
