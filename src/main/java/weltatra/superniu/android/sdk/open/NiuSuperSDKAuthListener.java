/*
 * Two-way result callback: success carries an age, failure an int code and a message.
 */
package weltatra.superniu.android.sdk.open;

public interface NiuSuperSDKAuthListener {
    void onSuccess(int age);

    void onFailure(int code, String msg);
}
