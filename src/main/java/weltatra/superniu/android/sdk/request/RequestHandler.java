/*
 * Handler bound to one request; it turns message -8888 into that request's onFailure call and
 * ignores every other code.
 */
package weltatra.superniu.android.sdk.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Reports a request that broke (-8888) to its callback on the thread that made the request, or on
 * the main thread when that thread has no looper (a request can be made from any thread).
 */
class RequestHandler extends Handler {
    private final BaseRequest request;

    RequestHandler(BaseRequest request) {
        // The looper is chosen when the handler is built, so it must be built on the requesting
        // thread; a thread without a looper falls back to the main one.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        if (-8888 == msg.what) {
            request.callback.onFailure();
        }
    }
}
