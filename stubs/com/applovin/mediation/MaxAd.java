// Stand-in for an AppLovin MAX ad (com.applovin.mediation.MaxAd): one ad of an ad unit. A served ad
// comes from the stand-in's own network and earns its format's price for one impression; an ad that
// was not served (shown before loading) has no network and earns nothing.
package com.applovin.mediation;

import java.util.concurrent.atomic.AtomicInteger;

public class MaxAd {

    private static final String NETWORK_NAME = "AppLovin";
    private static final AtomicInteger served = new AtomicInteger();

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String networkPlacement;
    private final String creativeId;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, boolean isServed) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = isServed ? NETWORK_NAME : "";
        this.networkPlacement = isServed ? adUnitId : "";
        this.creativeId = isServed ? adUnitId + "-" + served.incrementAndGet() : "";
        this.revenue = isServed ? format.ecpm / 1000 : 0;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * The callers show ads without a placement name.
     */
    public String getPlacement() {
        return null;
    }

    public double getRevenue() {
        return revenue;
    }
}
