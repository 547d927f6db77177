/*
 * Reads the device's OAID and reports it to the AppIdsUpdater synchronously, on the calling
 * thread.
 */
package weltatra.superniu.android.niusdklib.helper;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/**
 * Reads the device ids through the OAID library and hands them on as "oaid=value".
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        String oaid = DeviceIdentifier.getOAID(context);
        if (listener != null) {
            // A null OAID becomes an empty value, so the listener always receives a string that
            // starts with oaid=.
            listener.OnIdsAvalid("oaid=" + (oaid == null ? "" : oaid));
        }
    }
}
