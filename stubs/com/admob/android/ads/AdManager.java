// Stand-in for the AdMob SDK's set-up call: the ad service is not rebuilt here.
package com.admob.android.ads;

public class AdManager {
    public static void setPublisherId(String publisherId) {
    }
}
