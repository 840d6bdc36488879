// Stand-in for the Wiyun ad SDK's banner view: the ad service is not rebuilt here. It takes the
// calls the game makes and serves no ad.
package com.wiyun.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setResId(String resId) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void requestAd() {
    }
}
