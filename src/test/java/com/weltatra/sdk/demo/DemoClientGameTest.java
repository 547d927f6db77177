package com.weltatra.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.extra.WeltatraGameInfo;
import com.weltatra.android.sdk.ui.dialog.MessageDialog;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.constant.DemoAppInfo;
import com.weltatra.standin.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The client-game demo (issue 6): its two screens, and SDK init against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoClientGameTest {

    @Before
    public void freshProcess() {
        GameServer.startInProcess();
        WeltatraGame.instance = null;
        WeltatraGame.receivers.clear();
        SdkManager.instance = null;
        ActivityHelper.context = null;
    }

    @After
    public void undo() {
        SPUtils.getInstance().clear();
        GameServer.state().version.clear();
        DemoAppInfo.APPID = 7081;
        DemoAppInfo.APPKEY = "YOUR_APP_KEY";
        SdkConfig.version = "6.0.0.4";
    }

    @Test
    public void chooseTypePrefillsClearsSavesAndOpensTheGameScreens() {
        DemoChooseGameTypeAct type = Robolectric.setupActivity(DemoChooseGameTypeAct.class);
        assertEquals("7081", text(type, R.id.edtAppId));
        assertEquals(SdkConfig.version, text(type, R.id.edtAppVersion));
        type.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(type, R.id.edtAppKey));
        ((EditText) type.findViewById(R.id.edtAppId)).setText("1234");
        ((EditText) type.findViewById(R.id.edtAppKey)).setText("key1");
        ((EditText) type.findViewById(R.id.edtAppVersion)).setText("1.2.3");
        type.findViewById(R.id.btn_kehuduan).performClick();
        assertEquals(DemoClientGameMainAct.class.getName(), next(type).getComponent().getClassName());

        DemoChooseGameTypeAct again = Robolectric.setupActivity(DemoChooseGameTypeAct.class);
        assertEquals("1234", text(again, R.id.edtAppId));
        assertEquals("key1", text(again, R.id.edtAppKey));
        again.findViewById(R.id.btn_h5weiduan).performClick();
        assertEquals(DemoH5GameMainAct.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void gameScreenButtonsAskForInitFirst() {
        DemoClientGameMainAct game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_login).performClick();
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.btn_exit).performClick();
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initReachesTheServerAndTheDemoGets39() {
        DemoClientGameMainAct game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        await(() -> game.isInit);
        game.findViewById(R.id.btn_init).performClick();
        assertEquals("已经初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateShowsTheUpdateDialogAndNo39() {
        GameServer.setUpdate("2", "http://127.0.0.1:18473/game.apk");
        DemoClientGameMainAct game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog update = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("请更新到最新版本", update.contentView.getText().toString());
        assertFalse(game.isInit);
        update.sureButton.performClick();
        Intent download = next(game);
        assertEquals("http://127.0.0.1:18473/game.apk", download.getStringExtra("APPAAME_url"));
    }

    @Test
    public void anUnreachableServerAnswersCode3() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("NNCHANNEL_INS_PARAM", "http://127.0.0.1:1");
        DemoClientGameMainAct game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        WeltatraGameInfo info = new WeltatraGameInfo();
        info.setCtx(game);
        info.setAppId(DemoAppInfo.APPID);
        info.setAppKey(DemoAppInfo.APPKEY);
        Bundle[] got = new Bundle[1];
        int[] code = new int[1];
        WeltatraGame.getInstance().init(info, (c, extras) -> {
            code[0] = c;
            got[0] = extras;
        });
        await(() -> got[0] != null);
        assertEquals(3, code[0]);
        assertEquals(app.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")),
                got[0].getString(WeltatraGame.ERROR_MESSAGE));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the server's answer has been handled (10 s at most). */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
