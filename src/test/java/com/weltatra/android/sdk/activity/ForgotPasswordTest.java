package com.weltatra.android.sdk.activity;

import static com.tencent.tmgp.demo.H5ShellTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images.Media;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.*;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.tmgp.demo.H5ShellTest;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.image.MultiImageSelectorActivity;
import com.weltatra.android.sdk.jslocalobj.WeltatraGameUploadFileJavascriptLocalObj;
import com.weltatra.android.sdk.login.*;
import com.weltatra.android.sdk.ui.dialog.*;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.*;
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
    static final String P = "13900001101";
    private List<?> before;
    private DemoClientGameMainAct game;

    @Before
    public void fresh() {
        before = new ArrayList<>(GameServer.state().accounts);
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
        GameServer.state().accounts.retainAll(before);
        GameServer.state().version.clear();
        GameServer.state().smsCodes.remove(P);
    }

    @Test
    public void aForgottenPasswordIsResetByItsSmsCodeAndTheNewOneLogsIn() {
        GameServer.state().addAccount(P, P, GameServer.md5("old12345"), false);
        LoginDialog d = start();
        tap(d, "rel_choose_account_login", "txv_forget_pwd");
        Activity retrieve = started(WeltatraGameRetrievePasswordActivity.class);
        assertTrue(!retrieve.isFinishing() && view(retrieve, "mAccountView_act_retrieve_password_phone").isEnabled()); // the user types the phone
        assertEquals("重置密码", txt(retrieve, "mTextView_view_titlebar"));
        put(retrieve, "mAccountView_act_retrieve_password_phone", P);
        tap(retrieve, "mMessageBtn_act_retrieve_textmessage");
        await(() -> GameServer.smsCode(P) != null);
        put(retrieve, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(P));
        tap(retrieve, "mSubmitView_act_retrieve_password");
        Activity reset = started(WeltatraGameResetPasswordActivity.class);
        put(reset, "mMessageView_act_retrieve_textmessage", GameServer.smsCode(P));
        put(reset, "mNewPasswordView_act_reset_password", "new12345");
        put(reset, "mNewPasswordView_act_sure_reset_password", "new12345");
        tap(reset, "mSubmitView_act_reset_password");
        await(reset::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        login(d, P, "new12345");
    }

    @Test
    public void theTimedQuestionCountsAWrongAnswerAndARightOneGoesBackToTheGame() {
        GameServer.state().version.put("qa_times", List.of(30));
        login(start(), "wtqa1101", "pass1101");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Activity q = started(WeltatraGameQuestionActivity.class);
        await(() -> txt(q, "txv_question").equals("您的游戏账号是？"));
        put(q, "edt_input_answer", "wtqa1100");
        tap(q, "btn_submit_answer");
        await(() -> "答案错误，已错1次".equals(ShadowToast.getTextOfLatestToast()));
        put(q, "edt_input_answer", "wtqa1101");
        tap(q, "btn_submit_answer");
        await(() -> "回到游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(q.isFinishing());
    }

    @Test
    public void twoImagesArePickedForTheFeedbackPageAndOneIsRemoved() throws Exception {
        login(start(), "wtimg1101", "pass1101");
        WeltatraGame.getInstance().showMenu(game);
        AccountCenterDialog center = latest(AccountCenterDialog.class);
        tap(center, "lin_ac_service");
        ((WeltatraGameUploadFileJavascriptLocalObj) shadowOf(center.contentView.webView).getJavascriptInterface("local_obj")).uploadfile();
        Activity select = started(WeltatraGameSelectImageActivity.class);
        GridView grid = (GridView) view(select, "gdv_select_image");
        grid.performItemClick(null, 0, 0);
        Intent ask = shadowOf(game).getNextStartedActivity();
        image("a");
        image("b");
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, ask).setup().get();
        GridView all = (GridView) view(picker, "gdv_multi_image");
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 1, 1);
        tap(picker, "btn_multi_image_done");
        List<String> picked = new ArrayList<>(shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        assertEquals(2, new HashSet<>(picked).size());
        shadowOf(select).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(ActivityHelper.getIdResId("niuviewid_mDeleteView_view_listitem")).performClick();
        tap(select, "btn_ensure_select");
        assertEquals(picked.subList(1, 2), shadowOf(select).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void theAgreementNoticePageShowsThePagesTitleAndCloses() {
        LoginDialog d = start();
        tap(d, "rel_choose_account_login");
        TextView agree = (TextView) view(d, "mAgreeView_login_account_btn");
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        Activity page = started(WeltatraGameMessageActivity.class);
        WebView web = (WebView) view(page, "web_container");
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("User-Agent1").contains("&app_id=7081"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        assertEquals("用户协议", txt(page, "mTitleView_view_notice"));
        tap(page, "mCloseView_view_notice");
        assertTrue(page.isFinishing());
    }

    private LoginDialog start() {
        game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        await(() -> latest(LoginDialog.class) != null);
        return latest(LoginDialog.class);
    }

    /** Through the login dialog; an unknown user name is added first. */
    private static void login(LoginDialog d, String account, String password) {
        String id = (GameServer.state().find(account) != null ? GameServer.state().find(account)
                : GameServer.state().addAccount(account, "", GameServer.md5(password), false)).userId;
        tap(d, "rel_choose_account_login");
        put(d, "edt_account_login_account", account);
        put(d, "edt_account_login_pwd", password);
        tap(d, "mAgreeView_login_account_chb", "btn_login_account");
        await(() -> id.equals(SdkManager.getInstance().getUserId()));
    }

    /** A picture on the device: a MediaStore row and its file (the store's openOutputStream needs java.io opened to Robolectric). */
    private static void image(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name + ".png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = resolver.query(resolver.insert(Media.EXTERNAL_CONTENT_URI, values), new String[] {Media.DATA}, null, null, null);
        row.moveToNext();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity started(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, H5ShellTest.awaitStarted(game, type.getSimpleName())).setup().get();
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).map(type::cast).findFirst().orElse(null);
    }

    private static android.view.View view(Object screen, String id) {
        int res = ActivityHelper.getIdResId("niuviewid_" + id);
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(res) : ((Activity) screen).findViewById(res);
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
}
