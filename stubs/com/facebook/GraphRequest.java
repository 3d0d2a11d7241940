// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the "me" request answers, on the main
// looper, the profile the token's sign-in carried (id, name, email, picture.data.url), limited to the
// "fields" parameter when one is given.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject profile = accessToken == null ? null : accessToken.profile;
        String fields = parameters.getString("fields");
        if (profile != null && fields != null) {
            try {
                profile = new JSONObject(profile, fields.split(","));
            } catch (JSONException e) {
                profile = null;
            }
        }
        JSONObject object = profile;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
