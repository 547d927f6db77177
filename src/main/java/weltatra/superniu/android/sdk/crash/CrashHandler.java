/*
 * Replaces the process's default uncaught-exception handler with CrashReporter and keeps the
 * previous one, so a crash is written up first and then passed on. All state is static and shared.
 * init must run early with the Application, because it records the package, version and crash
 * folder that the reporter reads later. On a crash the reporter builds a header from those fields
 * and SdkConfig and adds the stack trace. That text then goes to the log, the server, a file, the
 * listener and the previous handler, in that order.
 */
package weltatra.superniu.android.sdk.crash;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.request.RequestHelper;

/**
 * Installs the crash pipeline (CrashReporter) as the default uncaught-exception handler: the
 * log goes to the server and to a file under the app's files folder, then to the old handler.
 */
public class CrashHandler {
    /**
     * The handler installed before init, or null if there was none; in that case a null throwable
     * ends the process directly.
     */
    static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Uses hyphens only, so the formatted time can go straight into a file name; one instance
     * serves every crash.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    /**
     * Stays null, and versionCode stays 0, if the package lookup in init fails; the header then
     * shows those values.
     */
    static String versionName;
    static int versionCode;
    static String packageName;
    /**
     * When non-null it takes the place of defaultDir and must end with a separator in the same
     * way.
     */
    static String customDir;
    static String defaultDir;
    static CrashListener crashListener;

    public static void init(Application application) {
        packageName = application.getPackageName();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Crash files go to the app's files folder under crash/<time>.txt; the trailing separator
        // is what lets the reporter append the time directly.
        defaultDir = new File(application.getFilesDir(), "crash").getPath() + File.separator;
        // Read before the set below, so the saved handler is the one that was there before, not
        // CrashReporter itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    static boolean createFile(String path) {
        File file = new File(path);
        try {
            // Success is decided by the existence test below, not by mkdirs. A path with no parent
            // gives a null parent, and the exception that follows is caught and returns false.
            file.getParentFile().mkdirs();
            // Also true for a file that already exists, such as a second crash in the same second,
            // so that log goes to the same path.
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static void saveCrashLog(String content, String path) {
        // call() is invoked directly, so the write runs on the crashing thread and is finished
        // before this returns.
        new FileWriteTask(path, content).call();
    }

    /**
     * Crash pipeline, in order: build the header, log it, upload it, write it to a file, notify the
     * listener, then hand off to the previous default handler.
     */
    static final class CrashReporter implements Thread.UncaughtExceptionHandler {
        CrashReporter() {
        }

        @Override
        public final void uncaughtException(Thread thread, Throwable throwable) {
            // A null throwable skips all reporting. It is forwarded to the default handler, or the
            // process is killed if there is none.
            if (throwable == null) {
                if (CrashHandler.defaultHandler != null) {
                    CrashHandler.defaultHandler.uncaughtException(thread, null);
                    return;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            String crashTime = CrashHandler.dateFormat.format(new Date(currentTimeMillis));
            // The same formatted crash time is used in the header and in the file name.
            String header = "************* Log Head ****************\nAPPID              : " + SdkConfig.getInstance().getAppId() + "\nCHANNEL            : " + SdkConfig.getInstance().getChannel() + "\nEXTEN_CHANNEL      : " + SdkConfig.getInstance().getExtenChannel() + "\nTime Of Crash      : " + crashTime + "\nDevice Manufacturer: " + Build.MANUFACTURER + "\nDevice Model       : " + Build.MODEL + "\nAndroid Version    : " + Build.VERSION.RELEASE + "\nAndroid SDK        : " + Build.VERSION.SDK_INT + "\nApp VersionName    : " + CrashHandler.versionName + "\nApp VersionCode    : " + CrashHandler.versionCode + "\nApp PackageName    : " + CrashHandler.packageName + "\n************* Log Head ****************\n\n";
            // One header + trace string is built here and reused for the log, upload, file and
            // listener below.
            String crash = StackTraceUtils.getFullStackTrace(throwable);
            Log.e("CrashUtils", "crashInfo = " + header + crash);
            // Sent before the local file is attempted, so a failure to create the file does not
            // stop the upload.
            RequestHelper.uploadCrashInfo(header + crash);
            // The directory and the timestamp are concatenated directly, so customDir/defaultDir must
            // end with a path separator. customDir wins when set.
            String file = CrashHandler.customDir == null ? CrashHandler.defaultDir + crashTime + ".txt" : CrashHandler.customDir + crashTime + ".txt";
            if (CrashHandler.createFile(file)) {
                Log.e("CrashUtils", "create " + file + " success!");
                CrashHandler.saveCrashLog(header + crash, file);
            } else {
                Log.e("CrashUtils", "create " + file + " failed!");
            }
            if (CrashHandler.crashListener != null) {
                CrashHandler.crashListener.onCrash(header + crash, throwable);
            }
            // Called last, so the platform handler only runs after the log has been saved and
            // reported.
            if (CrashHandler.defaultHandler != null) {
                CrashHandler.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
