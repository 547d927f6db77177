/*
 * Holds one lazily created BaseRequestManager instance; the null check and creation run under a
 * class lock, so concurrent first calls share one object.
 */
package com.weltatra.android.sdk.network;

public class RequestManager extends BaseRequestManager {

    public static RequestManager instance;

    public static RequestManager getInstance() {
        synchronized (RequestManager.class) {
            if (instance == null) {
                instance = new RequestManager();
            }
        }
        return instance;
    }
}
