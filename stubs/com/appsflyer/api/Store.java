// Stand-in for the AppsFlyer SDK's Store: the app store whose purchases PurchaseClient observes.
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
