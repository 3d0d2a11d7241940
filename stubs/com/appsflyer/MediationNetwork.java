// Stand-in for the AppsFlyer SDK's MediationNetwork: the ad mediation platform an ad revenue came through.
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX
}
