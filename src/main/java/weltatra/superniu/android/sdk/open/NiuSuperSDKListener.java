/*
 * The single callback through which every SDK outcome reaches the game, as an int code plus a
 * Bundle.
 */
package weltatra.superniu.android.sdk.open;

import android.os.Bundle;

/**
 * The game's callback: a result code (66173000 login ok ... 66173013 pay failed) and the message
 * under "supersdkmsg".
 */
public interface NiuSuperSDKListener {
    void finishProcess(int code, Bundle bundle);
}
