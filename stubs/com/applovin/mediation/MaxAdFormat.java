// Stand-in for AppLovin MAX ad formats (com.applovin.mediation.MaxAdFormat): each format's name and the
// stand-in's plain price for it, in USD per thousand impressions.
package com.applovin.mediation;

public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("Banner", 0.5);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial", 8.0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded", 12.0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("Native", 2.0);

    private final String displayName;
    final double ecpm;

    private MaxAdFormat(String displayName, double ecpm) {
        this.displayName = displayName;
        this.ecpm = ecpm;
    }

    public String getDisplayName() {
        return displayName;
    }
}
