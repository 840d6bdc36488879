// Stand-in for the AdMob SDK's banner view: the ad service is not rebuilt here. It takes the
// calls the game makes, serves no ad and calls no listener.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(SimpleAdListener listener) {
    }

    public void requestFreshAd() {
    }

    public void setRequestInterval(int seconds) {
    }
}
