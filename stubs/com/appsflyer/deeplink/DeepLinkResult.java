// Stand-in for the AppsFlyer SDK's DeepLinkResult: a deep link that was found, none, or an error.
package com.appsflyer.deeplink;

public final class DeepLinkResult {
    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    private final DeepLink deepLink;
    private final String error;

    /** An error gives ERROR; otherwise a deep link gives FOUND and none gives NOT_FOUND. */
    public DeepLinkResult(DeepLink deepLink, String error) {
        this.deepLink = deepLink;
        this.error = error;
    }

    public Status getStatus() {
        if (error != null) {
            return Status.ERROR;
        }
        return deepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public String getError() {
        return error;
    }
}
