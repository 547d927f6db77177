package weltatra.superniu.android.sdk.crash;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Installs the crash pipeline (CrashHandler$1) as the default uncaught-exception handler: the
 * log goes to the server and to a file under the app's files folder, then to the old handler.
 */
public class CrashHandler {
    static Thread.UncaughtExceptionHandler defaultHandler;
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    static String versionName;
    static int versionCode;
    static String packageName;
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
        defaultDir = new File(application.getFilesDir(), "crash").getPath() + File.separator;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler$1());
    }

    static boolean createFile(String path) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static void saveCrashLog(String content, String path) {
        new FileWriteTask(path, content).call();
    }
}
