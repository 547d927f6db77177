package weltatra.superniu.android.sdk.request;

import android.os.Handler;
import android.os.Message;

/**
 * Reports a request that broke (-8888) to its callback on the thread that made the request.
 */
class RequestHandler extends Handler {
    private final BaseRequest request;

    RequestHandler(BaseRequest request) {
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        if (-8888 == msg.what) {
            request.callback.onFailure();
        }
    }
}
