// Stand-in for what the AppLovin MAX full-screen ads (MaxInterstitialAd, MaxRewardedAd) share: an ad unit
// that loads one ad, keeps it ready until shown, and answers on the main looper as the real SDK does.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {

    static final int ERROR_NOT_READY = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd readyAd;
    private boolean loading;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * A load already under way is not started twice; a ready ad is kept and answered again.
     */
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (readyAd == null) {
                    readyAd = new MaxAd(adUnitId, format, true);
                }
                listener.onAdLoaded(readyAd);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void showAd(Activity activity) {
        final MaxAd ad = readyAd;
        readyAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, format, false), new MaxError(ERROR_NOT_READY, "No ad is ready for " + adUnitId));
                    return;
                }
                listener.onAdDisplayed(ad);
                revenueListener.onAdRevenuePaid(ad);
                onShown(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    void onShown(MaxAd ad) {
    }
}
