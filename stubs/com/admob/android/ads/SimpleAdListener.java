// Stand-in for the AdMob SDK's ad listener: the ad service is not rebuilt here, and the
// stand-in AdView never calls these.
package com.admob.android.ads;

public class SimpleAdListener {
    public void onFailedToReceiveAd(AdView adView) {
    }

    public void onFailedToReceiveRefreshedAd(AdView adView) {
    }

    public void onReceiveAd(AdView adView) {
    }

    public void onReceiveRefreshedAd(AdView adView) {
    }
}
