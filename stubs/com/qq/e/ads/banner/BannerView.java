package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's banner (the ad SDK is not served here): an empty view that never
 * has an ad, so loadAD reports onNoAD.
 */
public class BannerView extends View {

    /** Error code given to onNoAD: no ad to show. */
    public static final int NO_AD = 501;

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(new AdError(NO_AD));
        }
    }

    /** Releases the banner: it stops refreshing. */
    public void destroy() {
    }
}
