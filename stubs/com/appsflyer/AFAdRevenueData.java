// Stand-in for the AppsFlyer SDK's AFAdRevenueData: one ad impression's revenue, as logAdRevenue takes it.
package com.appsflyer;

public final class AFAdRevenueData {
    public final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork,
                           String currencyIso4217Code, double revenue) {
        this.revenue = revenue;
    }
}
