// Stand-in for the AppLovin MAX native ad view (com.applovin.mediation.nativeAds.MaxNativeAdView): a
// FrameLayout holding one loaded native ad. The ad counts one impression (revenue) once the view is on
// screen, and a click on the view reports onNativeAdClicked.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdLoader loader;
    MaxAd ad;
    private boolean adDisplayed;

    MaxNativeAdView(Context context, MaxNativeAdLoader loader, MaxAd ad) {
        super(context);
        this.loader = loader;
        this.ad = ad;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MaxNativeAdView.this.ad != null) {
                    MaxNativeAdView.this.loader.listener.onNativeAdClicked(MaxNativeAdView.this.ad);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null || adDisplayed || !isShown()) {
                    return;
                }
                adDisplayed = true;
                loader.revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
