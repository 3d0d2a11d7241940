/*
 * Keeps one preloaded MAX native ad view and places it on screen on request. The constructor
 * starts a load. Each successful load destroys the ad held before and stores the new ad and its
 * view. showNative positions that view from a JSON layout inside a full-screen overlay container
 * that is created once over the activity's content. hideNative hides the overlay, drops the view
 * and starts the next load, so readiness is simply whether nativeAdView is non-null.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import org.json.JSONObject;

public class NYNativeAds {

    public MaxNativeAdLoader nativeAdLoader;
    /**
     * The ad currently held, kept so it can be destroyed when a newer one arrives.
     */
    public MaxAd nativeAd;
    public MaxNativeAdView nativeAdView;
    public ViewGroup mNativeRoot;
    /**
     * Source tag passed along with revenue events; it stays "0" until the first showNative.
     */
    public String nativeFrom;

    public NYNativeAds(String adUnitId) {
        nativeFrom = "0";

        nativeAdLoader = new MaxNativeAdLoader(adUnitId, NYAppConfig.getContext());
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                NYLogHelper.printI("Native广告预加载成功!!!");
                if ( nativeAd != null ){
                    // Frees the ad being replaced before the only reference to it is lost.
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                // Qualified with the outer class because the parameter of the same name hides the
                // field.
                NYNativeAds.this.nativeAdView = nativeAdView;
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                NYLogHelper.printI("onNativeAdLoadFailed:[" + error.getCode() + "]," + error.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                NYLogHelper.printI("onNativeAdClicked");
            }
        });

        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                NYAdRevenue.doNYAdRevenue(NYAdRevenue.RevenueType.Native,nativeFrom,ad);
            }
        });

        nativeAdLoader.loadAd();
    }

    public void showNative(String from,String layout,NYADCallback cb)
    {
        if ( nativeAdLoader == null )
        {
            // A missing loader is answered with the literal code "3" rather than a named constant.
            cb.OnResult("3",null);
            return;
        }

        // No load is started here; a new view only comes from loads started in the constructor or
        // in hideNative.
        if ( nativeAdView == null )
        {
            cb.OnResult(NYAdDefine.CODE_LOADING,null);
            return;
        }
        nativeFrom = from;
        // The callback is used only for the early returns; a successful placement reports nothing.
        addNative(nativeAdView,layout);
    }

    public void hideNative()
    {
        if ( mNativeRoot == null ){
            return;
        }
        // Starts the replacement load before clearing the view, so isNativeAdReady turns true
        // again once onNativeAdLoaded delivers a new view. The old view stays inside the hidden
        // container until the next addNative removes it.
        nativeAdLoader.loadAd();
        mNativeRoot.setVisibility(View.INVISIBLE);
        nativeAdView = null;
    }

    public boolean isNativeAdReady()
    {
        return nativeAdView != null;
    }


    public final void addNative(View view,String layout)
    {
        ViewGroup container = getNativeContainer();
        // Clears any earlier ad view so the container holds at most one.
        container.removeAllViews();

        // These defaults apply when the layout is not valid JSON or lacks a key. Keys read before
        // the failure keep their values: {"width":300,"height":200} gives 300x200 at x=0, y=0.
        int width=500,height=500,x=0,y=0;
        try {
            JSONObject json = new JSONObject(layout);
            width = json.getInt("width");
            height = json.getInt("height");
            x = json.getInt("x");
            y = json.getInt("y");
        }
        catch (Exception e)
        {
            NYLogHelper.printE("Native Ads resetLayout "+e.getMessage());
        }
        NYLogHelper.printI(String.format("Native Ads x:%s,y:%s,width:%s,height:%s",x,y,width,height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // The view is anchored to the top-left and then shifted by translation, so x and y are
        // pixel offsets from the container's corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setLayoutParams(params);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    public final ViewGroup getNativeContainer()
    {
        // Created on first use and added once to the activity on top of its existing content,
        // filling the window; later calls reuse it.
        if ( mNativeRoot == null )
        {
            Activity act = (Activity)NYAppConfig.getContext();
            mNativeRoot= new RelativeLayout(act);
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            act.addContentView(mNativeRoot, containerParams);
        }
        return mNativeRoot;
    }
}
