// Stand-in for the AppLovin MAX banner view (com.applovin.mediation.ads.MaxAdView): a FrameLayout that
// loads banner ads of its ad unit and answers on the main looper as the real SDK does. A loaded ad counts
// one impression (onAdDisplayed, then revenue) once the view is on screen. Refresh is not timed: with auto
// refresh on, a view shown again after its ad was displayed loads a new ad. A click on the view reports
// onAdClicked.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean adDisplayed;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, true);
                adDisplayed = false;
                listener.onAdLoaded(ad);
                display();
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean wasVisible = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        if (ad == null || wasVisible || visibility != VISIBLE) {
            return;
        }
        if (adDisplayed && autoRefresh) {
            loadAd();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    display();
                }
            });
        }
    }

    private void display() {
        if (ad == null || adDisplayed || !isShown()) {
            return;
        }
        adDisplayed = true;
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
    }
}
