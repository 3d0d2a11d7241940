// Stand-in for the AppsFlyer SDK's DeepLink: the parameters of a clicked link, held as JSON
// ("campaign", "deep_link_value", "is_deferred" and any custom keys).
package com.appsflyer.deeplink;

import org.json.JSONObject;

public final class DeepLink {
    private final JSONObject values;

    public DeepLink(JSONObject values) {
        this.values = values;
    }

    public String getStringValue(String key) {
        return values.optString(key, null);
    }

    public String getCampaign() {
        return getStringValue("campaign");
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public Boolean isDeferred() {
        return values.has("is_deferred") ? values.optBoolean("is_deferred") : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
