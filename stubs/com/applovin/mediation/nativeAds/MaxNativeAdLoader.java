// Stand-in for the AppLovin MAX native ad loader (com.applovin.mediation.nativeAds.MaxNativeAdLoader): each
// load answers, on the main looper as the real SDK does, a native ad of its ad unit in its own view; the
// loader keeps each ad until destroyed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.ArrayList;
import java.util.List;

public class MaxNativeAdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private final List<MaxNativeAdView> views = new ArrayList<>();
    MaxNativeAdListener listener;
    MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, true);
                MaxNativeAdView view = new MaxNativeAdView(context, MaxNativeAdLoader.this, ad);
                views.add(view);
                listener.onNativeAdLoaded(view, ad);
            }
        });
    }

    /**
     * A destroyed ad's view reports nothing more.
     */
    public void destroy(MaxAd ad) {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).ad == ad) {
                views.remove(i).ad = null;
            }
        }
    }
}
