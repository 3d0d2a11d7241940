// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): a sign-in opens the stand-in sign-in
// screen (SignInActivity) for request code 64206; its result, handed to the registered CallbackManager,
// becomes onSuccess with an AccessToken of the account signed in with, onCancel, or onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, SignInActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(id)) {
                callback.onError(new FacebookException("sign-in gave no account"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(id, profile(data))));
            }
        });
    }

    /**
     * Does nothing in this stub, unlike the Facebook SDK, whose logOut clears the current access
     * token and profile, so a later sign-in here starts with nothing carried over either way.
     */
    public void logOut() {
    }

    private static JSONObject profile(Intent data) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", data.getStringExtra(SignInActivity.EXTRA_ID));
            profile.put("name", data.getStringExtra(SignInActivity.EXTRA_NAME));
            profile.put("email", data.getStringExtra(SignInActivity.EXTRA_EMAIL));
            String photo = data.getStringExtra(SignInActivity.EXTRA_PHOTO);
            if (photo != null) {
                profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", photo)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }
}
