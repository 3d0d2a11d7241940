// Stand-in for the Facebook SDK's AccessToken (com.facebook): the token of a Facebook sign-in, for the
// user id signed in with; it carries the profile that sign-in gave, which GraphRequest.newMeRequest answers.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String userId;
    final JSONObject profile;

    public AccessToken(String userId, JSONObject profile) {
        this.userId = userId;
        this.profile = profile;
    }

    public String getUserId() {
        return userId;
    }
}
