// Stand-in for Reyun's InitParameters (attribution): the settings handed to Tracking.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oid;
    public String oaid;
}
