/*
 * Starts the app the way a launcher would: it looks up the package's launcher activities, starts
 * the one named by the start property, prints its visible texts and renders its window into a PNG.
 * The test passes as long as a matching launcher is found and the picture can be written.
 */
package com.fjniuniu.sdk.test111;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts one of the app's launcher activities under Robolectric, as a person starts the program:
 * prints the texts on its first screen and saves a picture of it under target/.
 * Which launcher: -Dstart=DemoChooseGameTypeAct (the client-game demo) or
 * -Dstart=DemoSplashActivity (the H5 game shell).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so requests made by its first screen get an
        // answer.
        com.weltatra.standin.GameServer.startInProcess();
        String wanted = System.getProperty("start", "DemoChooseGameTypeAct");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        for (ResolveInfo info : launchers) {
            // Matched on the last segment of the class name: DemoSplashActivity matches
            // x.DemoSplashActivity but not x.MyDemoSplashActivity, and the first match wins.
            if (info.activityInfo.name.endsWith("." + wanted)) {
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // A copy of the launcher intent aimed at this class, so the activity gets the MAIN
                // and LAUNCHER intent it would get at a real start.
                Activity activity = Robolectric.buildActivity(type, new Intent(main).setClassName(
                        info.activityInfo.packageName, info.activityInfo.name)).setup().get();
                // Runs work the activity posted during setup before the screen is read.
                ShadowLooper.idleMainLooper();
                show(activity, wanted);
                return;
            }
        }
        throw new IllegalArgumentException("no launcher named " + wanted + " in the manifest");
    }

    /** Prints every text on the activity's screen and saves the screen as target/NAME.png. */
    public static File show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // An unmeasured root reports 0, so a 320 by 470 picture is drawn instead, because
        // createBitmap refuses a size of zero.
        int width = root.getWidth() > 0 ? root.getWidth() : 320, height = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target folder does not exist,
        // FileOutputStream throws.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
        return png;
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, printed in brackets, and a view with neither
            // prints nothing.
            if (text.getText().length() > 0) System.out.println(text.getText());
            else if (text.getHint() != null) System.out.println("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
