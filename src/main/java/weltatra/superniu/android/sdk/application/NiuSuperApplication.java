/*
 * Application entry point that sets up process-wide state. attachBaseContext installs MultiDex,
 * then changes framework internals through reflection. onCreate stores the instance in a static
 * field, installs the crash handler, and initializes GDTAction with an app id, key and channel
 * read from manifest metadata.
 */
package weltatra.superniu.android.sdk.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.crash.CrashHandler;

public class NiuSuperApplication extends Application {

    /**
     * This is set in onCreate and never cleared, so it is null only before onCreate runs.
     */
    public static Application application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        CrashHandler.init(this);
        //广点通游戏投放注册
        GDTAction.init(this, NiuSuperActivityHelper.getMetaParam(this,"NNCHANNEL_GDTAPPID"), NiuSuperActivityHelper.getMetaParam(this,"NNCHANNEL_GDTAPPKEY"), NiuSuperActivityHelper.getMetaTDCHANNEL(this)); // 注册广点通游戏联运SDK
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        closeAndroidPDialog();
    }

    private void closeAndroidPDialog() {
        try {
            // This looks up the PackageParser$Package constructor that takes a String and makes it
            // accessible. Any failure, such as a missing class, is only printed.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This is a separate try block, so a failure in the first lookup does not skip it. It
            // gets the current ActivityThread through the static currentActivityThread method and
            // sets that object's mHiddenApiWarningShown field to true.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
