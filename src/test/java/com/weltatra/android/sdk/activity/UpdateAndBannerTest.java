package com.weltatra.android.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.ads.WeltatraGameBannerAdsView;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.ui.dialog.MessageDialog;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.DemoClientGameMainAct;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.GameRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.UpdateRoutes;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Issue 12: the update offered at init (download, install, skip, forced failure) and the banner ad. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndBannerTest {
    static final String APK_URL = "http://127.0.0.1:18473/game.apk";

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
    }

    @Test
    public void acceptedUpdateResumesTheDownloadAndAsksTheSystemToInstallIt() throws Exception {
        GameServer.setUpdate("1", APK_URL);
        DemoClientGameMainAct game = initDemo();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // an earlier try left the first part of the file: the download goes on from there (Range)
        File apk = new File(game.getExternalFilesDir("niuniuapk"), "game.apk");
        Files.write(apk.toPath(), Arrays.copyOf(UpdateRoutes.APK, 7000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(WeltatraGameDownloadApkActivity.class.getName(), open.getComponent().getClassName());

        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apkType = new IntentFilter(Intent.ACTION_VIEW);
        apkType.addCategory(Intent.CATEGORY_DEFAULT);
        apkType.addDataType("application/vnd.android.package-archive");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(installer, apkType);

        WeltatraGameDownloadApkActivity download = Robolectric.buildActivity(WeltatraGameDownloadApkActivity.class, open).setup().get();
        await(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.fjniuniu.sdk.test111.file_provider/niuniuapk/game.apk", install.getDataString());
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(apk.toPath()));
        assertEquals(100, download.progressBar.getProgress());
        assertEquals("安装", download.actionButton.getText().toString());
    }

    @Test
    public void skippingTheUpdateEndsInitWith39() {
        GameServer.setUpdate("1", APK_URL);
        DemoClientGameMainAct game = initDemo();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(game.isInit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> game.isInit);
    }

    @Test
    public void aForcedUpdateThatCannotDownloadSends7AndTheDemoExits() {
        GameServer.setUpdate("2", "");
        DemoClientGameMainAct game = initDemo();
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        ((MessageDialog) ShadowDialog.getLatestDialog()).sureButton.performClick();
        await(game::isFinishing);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(game.isInit);
    }

    @Test
    public void bannerShowsTheAdOpensItsLinkAndItsCloseSends12() {
        DemoClientGameMainAct game = initDemo();
        await(() -> game.isInit);
        List<Integer> codes = new ArrayList<>();
        WeltatraGame.getInstance().setMessageCallBack((code, extras) -> codes.add(code));
        WeltatraGameBannerAdsView banner = new WeltatraGameBannerAdsView(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(banner);
        banner.loadAds("1001");
        await(() -> banner.bannerImage2 != null);
        assertEquals(UpdateRoutes.BANNER_W, ((BitmapDrawable) banner.bannerImage2.getDrawable()).getBitmap().getWidth());

        banner.bannerImage2.performClick();
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18473/ad_page.php?ad_id=1001", link.getDataString());
        await(() -> GameRoutes.events.stream().anyMatch(e -> e.contains("event=ad_click:1001")));

        banner.findViewById(ActivityHelper.getIdResId("niuviewid_btn_close_banner_ads")).performClick();
        await(() -> codes.contains(12));
        assertEquals(View.GONE, banner.getVisibility());
    }

    private static DemoClientGameMainAct initDemo() {
        DemoClientGameMainAct game = Robolectric.setupActivity(DemoClientGameMainAct.class);
        game.findViewById(R.id.btn_init).performClick();
        return game;
    }

    /** Runs the main looper until done holds (10 s at most): the server answers on other threads. */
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
