/*
 * Callback contract that receives a formatted crash log together with the throwable behind it.
 */
package weltatra.superniu.android.sdk.crash;

public interface CrashListener {
    void onCrash(String crashLog, Throwable throwable);
}
