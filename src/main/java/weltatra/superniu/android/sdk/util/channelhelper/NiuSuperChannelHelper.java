package weltatra.superniu.android.sdk.util.channelhelper;

public class NiuSuperChannelHelper {
    /**
     * Delegates to WeltatraChannelHelper.getInstance() and holds no state of its own.
     */
    public static WeltatraChannelHelper getInstance() {
        return WeltatraChannelHelper.getInstance();
    }
}
