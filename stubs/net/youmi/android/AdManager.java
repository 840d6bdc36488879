// Stand-in for the Youmi ad SDK's set-up call: the ad service is not rebuilt here.
package net.youmi.android;

public class AdManager {
    public static void init(String appId, String appSecret, int refreshSeconds, boolean testMode) {
    }
}
