/*
 * Exercises the client-game demo under Robolectric: DemoChooseGameTypeAct's fields and buttons,
 * the manifest's activity list, and the main screen's init against GameServer, including a forced
 * update, a notice page and an unreachable server. Server state and package metadata are changed
 * before demo() or init runs, since init reads them at that point. undo restores the static app
 * settings after each test so values one test saves do not carry into the next.
 */
package com.weltatra.sdk.demo;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fjniuniu.sdk.test111.Drive;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.activity.WeltatraGameMessageActivity;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.extra.WeltatraGameInfo;
import com.weltatra.android.sdk.ui.dialog.MessageDialog;
import com.weltatra.sdk.demo.constant.DemoAppInfo;
import com.weltatra.standin.GameServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The client-game demo (issue 6): its two screens, and SDK init against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoClientGameTest {

    @Rule
    public final Drive drive = new Drive();

    /**
     * Tests save a new app id, key and version into these statics, so they are reset to the demo's
     * defaults after every test.
     */
    @After
    public void undo() {
        DemoAppInfo.APPID = 7081;
        DemoAppInfo.APPKEY = "YOUR_APP_KEY";
        SdkConfig.version = "6.0.0.4";
    }

    @Test
    public void chooseTypePrefillsClearsSavesAndOpensTheGameScreens() {
        DemoChooseGameTypeAct type = Robolectric.setupActivity(DemoChooseGameTypeAct.class);
        // The screen starts prefilled from DemoAppInfo and SdkConfig, and Clear empties the
        // fields.
        assertEquals("7081", text(type, R.id.edtAppId));
        assertEquals(SdkConfig.version, text(type, R.id.edtAppVersion));
        type.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(type, R.id.edtAppKey));
        ((EditText) type.findViewById(R.id.edtAppId)).setText("1234");
        ((EditText) type.findViewById(R.id.edtAppKey)).setText("key1");
        ((EditText) type.findViewById(R.id.edtAppVersion)).setText("1.2.3");
        type.findViewById(R.id.btn_kehuduan).performClick();
        assertEquals(DemoClientGameMainAct.class.getName(), next(type).getComponent().getClassName());

        // A second instance shows the values typed before, so the client button saved them.
        DemoChooseGameTypeAct again = Robolectric.setupActivity(DemoChooseGameTypeAct.class);
        assertEquals("1234", text(again, R.id.edtAppId));
        assertEquals("key1", text(again, R.id.edtAppKey));
        again.findViewById(R.id.btn_h5weiduan).performClick();
        assertEquals(DemoH5GameMainAct.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void anEmptyOrNonNumericAppIdIsRefusedWithAToast() {
        DemoChooseGameTypeAct type = Robolectric.setupActivity(DemoChooseGameTypeAct.class);
        type.findViewById(R.id.btnClear).performClick();
        // With the app id cleared the client button is refused with a toast asking for a correct
        // AppId.
        type.findViewById(R.id.btn_kehuduan).performClick();
        assertEquals("请输入正确的AppId", ShadowToast.getTextOfLatestToast());
        ((EditText) type.findViewById(R.id.edtAppId)).setText("abc");
        type.findViewById(R.id.btn_h5weiduan).performClick();
        // A non-numeric id starts no activity, keeps the screen open and leaves DemoAppInfo.APPID
        // at 7081.
        assertNull(next(type));
        assertFalse(type.isFinishing());
        assertEquals(7081, DemoAppInfo.APPID);
    }

    @Test
    public void everyActivityTheManifestDeclaresExists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Class.forName throws for any manifest entry with no class behind it, which fails the
            // test.
            Class.forName(activity.name);
        }
    }

    @Test
    public void gameScreenButtonsAskForInitFirst() {
        demo();
        tap(R.id.btn_login);
        // Both buttons answer with the same "please initialize first" toast until init has run.
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_exit);
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initReachesTheServerAndTheDemoGets39() {
        demo();
        tap(R.id.btn_init);
        await(() -> game.isInit);
        // A second init is refused with the "already initialized" toast.
        tap(R.id.btn_init);
        assertEquals("已经初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateShowsTheUpdateDialogAndNo39() {
        // Mode "2" is a forced update: init shows the update dialog and never sets isInit.
        GameServer.setUpdate("2", "http://127.0.0.1:18473/game.apk");
        demo();
        tap(R.id.btn_init);
        await(() -> latest(MessageDialog.class) != null);
        MessageDialog update = latest(MessageDialog.class);
        assertEquals("请更新到最新版本", update.contentView.getText().toString());
        assertFalse(game.isInit);
        tap(update.sureButton);
        // Confirming starts an activity carrying the download URL in the APPAAME_url extra.
        Intent download = next(game);
        assertEquals("http://127.0.0.1:18473/game.apk", download.getStringExtra("APPAAME_url"));
    }

    @Test
    public void withoutNoticeV2TheNoticePageShowsTheServersNoticeAndItsCloseEndsInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The metadata is changed before demo() so init sees it; with notice V2 off, the server's
        // notice opens in WeltatraGameMessageActivity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("IS_SHOW_NOTICE_V2", "no");
        GameServer.state().version.put("notice", "1");
        demo();
        tap(R.id.btn_init);
        WeltatraGameMessageActivity page = started(WeltatraGameMessageActivity.class);
        String url = shadowOf((WebView) view(page, "web_container")).getLastLoadedUrl();
        // The WebView's last URL is fetched for real and must contain the notice text, showing the
        // page came from the server.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("祝您游戏愉快"));
        assertFalse(game.isInit);
        tap(page, "mCloseView_view_notice");
        // Init finishes only once the notice page is closed.
        await(() -> game.isInit);
    }

    @Test
    public void anUnreachableServerAnswersCode3() {
        Application app = RuntimeEnvironment.getApplication();
        // The channel parameter points at port 1 on localhost, where nothing answers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("NNCHANNEL_INS_PARAM", "http://127.0.0.1:1");
        WeltatraGameInfo info = new WeltatraGameInfo();
        info.setCtx(demo());
        info.setAppId(DemoAppInfo.APPID);
        info.setAppKey(DemoAppInfo.APPKEY);
        // One-element arrays carry the code and extras out of the lambda, which can only capture
        // effectively final locals; got[0] turning non-null is the sign the callback ran.
        Bundle[] got = new Bundle[1];
        int[] code = new int[1];
        WeltatraGame.getInstance().init(info, (c, extras) -> {
            code[0] = c;
            got[0] = extras;
        });
        await(() -> got[0] != null);
        // An unreachable server ends init with code 3 and the SDK's HTTP-failure string as the
        // error message.
        assertEquals(3, code[0]);
        assertEquals(string("niustring_hint_http_request_fail"),
                got[0].getString(WeltatraGame.ERROR_MESSAGE));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's next started activity, or null if none was started, as the refused-AppId test
     * relies on.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
