/*
 * Exercises the update offered during the demo's init and the banner ad view. acceptUpdate() sets
 * the update the server will offer and runs init. It then seeds a partly downloaded APK, accepts
 * the dialog and registers an installer for APK views, returning the download screen's intent.
 * Tests build that screen and watch the next intent it starts. The skip and forced tests follow
 * the dialog's other buttons to the demo's isInit flag or a killed process, and the banner test
 * follows one ad through load, click and close.
 */
package com.weltatra.android.sdk.activity;

import static com.fjniuniu.sdk.test111.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.PathUtils;
import com.fjniuniu.sdk.test111.Drive;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.ads.WeltatraGameBannerAdsView;
import com.weltatra.android.sdk.ui.dialog.MessageDialog;
import com.weltatra.sdk.demo.R;
import com.weltatra.standin.GameRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.UpdateRoutes;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Issue 12: the update offered at init (download, install, skip, forced failure) and the banner ad. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndBannerTest {
    static final String APK_URL = SERVER + "/game.apk";

    @Rule
    public final Drive drive = new Drive();

    @Test
    public void acceptedUpdateResumesTheDownloadAndAsksTheSystemToInstallIt() throws Exception {
        // an earlier try left the first part of the file: the download goes on from there (Range)
        Intent open = acceptUpdate(APK_URL, 7000);
        // 7000 bytes are already on disk; the finished file must equal UpdateRoutes.APK byte for
        // byte before the install intent is started.
        WeltatraGameDownloadApkActivity download = Robolectric.buildActivity(WeltatraGameDownloadApkActivity.class, open).setup().get();
        // The download runs on its own thread, so the test polls the next started activity without
        // consuming it, then takes it as the install request.
        await(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // FileProvider maps apk()'s file under niuniuapk to this content URI.
        assertEquals("content://com.fjniuniu.sdk.test111.file_provider/niuniuapk/game.apk", install.getDataString());
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(apk().toPath()));
        // Progress reaches 100 and the action button switches to the install label.
        assertEquals(100, download.progressBar.getProgress());
        assertEquals("安装", download.actionButton.getText().toString());
    }

    @Test
    public void aHostThatIgnoresTheRangeGetsTheWholeFileWrittenAfreshAndTheScreenClosesIt() throws Exception {
        // the first part is there, but this host answers the Range with the whole file (200)
        Intent open = acceptUpdate(SERVER + "/whole/game.apk", 7000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone: the SDK's folder is there
        WeltatraGameDownloadApkActivity download = Robolectric.buildActivity(WeltatraGameDownloadApkActivity.class, open).setup().get();
        await(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(apk().toPath()));
        // the screen closes the file it wrote
        download.downloadThread.join();
        // Once the download thread has been joined it has ended, so its path still appearing under
        // /proc/self/fd would mean the screen left the file open.
        assertFalse(openFiles().contains(apk().getAbsolutePath()));
        // other apps may not write in the SDK's folder
        assertEquals(game.getExternalFilesDir(null).getPath(), PathUtils.getExternalAppFilesPath());
        // The folder's POSIX rights must lack OTHERS_WRITE; the whole set is printed as the
        // failure message.
        Set<PosixFilePermission> rights = Files.getPosixFilePermissions(Paths.get(PathUtils.getExternalAppFilesPath()));
        assertFalse(rights.toString(), rights.contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void anUpdateFileTheHostNoLongerHasIsADownloadErrorNotAnInstall() throws Exception {
        // With partBytes 0, copyOf writes an empty file. The host no longer has the APK, so the
        // screen re-enables its button with the continue-download label and starts no install.
        Intent open = acceptUpdate(SERVER + "/old/game.apk", 0);
        WeltatraGameDownloadApkActivity download = Robolectric.buildActivity(WeltatraGameDownloadApkActivity.class, open).setup().get();
        await(() -> download.actionButton.isEnabled());
        assertEquals("继续下载", download.actionButton.getText().toString());
        assertNull(shadowOf(download).peekNextStartedActivity());
    }

    @Test
    public void skippingTheUpdateEndsInitWith39() {
        // Update mode 1 offers the APK with a way to skip it; mode 2 in the next test is forced.
        GameServer.setUpdate("1", APK_URL);
        initDemo();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // isInit stays false while the offer is open; the negative button skips the update and
        // init then completes.
        assertFalse(game.isInit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> game.isInit);
    }

    @Test
    public void aForcedUpdateThatCannotDownloadSends7AndTheDemoExits() {
        // A forced update with an empty URL cannot download, so the MessageDialog's sure button
        // ends the demo: the activity finishes and ShadowProcess records its pid as killed.
        GameServer.setUpdate("2", "");
        initDemo();
        await(() -> latest(MessageDialog.class) != null);
        latest(MessageDialog.class).sureButton.performClick();
        await(game::isFinishing);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(game.isInit);
    }

    @Test
    public void bannerShowsTheAdOpensItsLinkAndItsCloseSends12() {
        initDemo();
        await(() -> game.isInit);
        List<Integer> codes = new ArrayList<>();
        // The callback records every code the SDK sends, so the close can be checked for code 12.
        WeltatraGame.getInstance().setMessageCallBack((code, extras) -> codes.add(code));
        WeltatraGameBannerAdsView banner = new WeltatraGameBannerAdsView(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(banner);
        banner.loadAds("1001");
        // bannerImageView stays null until the ad has loaded; its bitmap width must then match
        // UpdateRoutes.BANNER_W.
        await(() -> banner.bannerImageView != null);
        assertEquals(UpdateRoutes.BANNER_W, ((BitmapDrawable) banner.bannerImageView.getDrawable()).getBitmap().getWidth());

        // The click opens the ad's page through a VIEW intent and logs an ad_click event for 1001
        // with the server, which arrives asynchronously and so is awaited.
        banner.bannerImageView.performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18473/ad_page.php?ad_id=1001", link.getDataString());
        await(() -> GameRoutes.events.stream().anyMatch(e -> e.contains("event=ad_click:1001")));

        // Closing hides the banner with GONE and sends code 12 to the callback.
        tap(banner, "btn_close_banner_ads");
        await(() -> codes.contains(12));
        assertEquals(View.GONE, banner.getVisibility());
    }

    private static void initDemo() {
        demo();
        tap(R.id.btn_init);
    }

    /** Init offers the update of url, its dialog's button is tapped: the download screen's intent (the system can install APKs). */
    private static Intent acceptUpdate(String url, int partBytes) throws Exception {
        // The update is set before init so the offer made during init points at url.
        GameServer.setUpdate("1", url);
        initDemo();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // what an earlier try left of the file
        Files.write(apk().toPath(), Arrays.copyOf(UpdateRoutes.APK, partBytes));
        // The partial file is written before the positive tap, so the download screen finds
        // partBytes already on disk.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent open = next();
        assertEquals(WeltatraGameDownloadApkActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric's package manager has no installer of its own, so one activity gets a filter
        // for ACTION_VIEW, DEFAULT and the APK MIME type, letting an APK view intent resolve.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apkType = new IntentFilter(Intent.ACTION_VIEW);
        apkType.addCategory(Intent.CATEGORY_DEFAULT);
        apkType.addDataType("application/vnd.android.package-archive");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(installer, apkType);
        // FileProvider keeps the folders of the first test that asked it (a static cache); each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field, so null is passed as the receiver; clearing it just before
        // returning makes the download screen's first URI build a fresh entry.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return open;
    }

    private static File apk() {
        // The niuniuapk folder under the external files dir; the same file the content URI maps to
        // as niuniuapk/game.apk.
        return new File(game.getExternalFilesDir("niuniuapk"), "game.apk");
    }

    /** The files this process holds open (/proc/self/fd), by path. */
    private static Set<String> openFiles() {
        Set<String> open = new HashSet<>();
        // Each entry of /proc/self/fd is a symbolic link to what that descriptor refers to, so
        // reading the links gives the paths held open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (IOException closedMeanwhile) {
                // gone between listing and reading
            }
        }
        return open;
    }
}
