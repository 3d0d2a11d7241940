// Stand-in for the AppLovin MAX SDK settings (com.applovin.sdk.AppLovinSdkSettings): the verbose logging flag.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    boolean isVerboseLogging() {
        return verboseLogging;
    }
}
