// Stand-in for the AppLovin MAX SDK configuration (com.applovin.sdk.AppLovinSdkConfiguration) that
// initialize hands to its listener; its callers read nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
