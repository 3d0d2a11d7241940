/*
 * Drives a Facebook sign-in on top of LoginHandler. The constructor registers a LoginManager
 * callback with its own CallbackManager; a successful login starts a Graph "me" request, whose
 * profile fields go to the inherited login method. A cancel, an SDK error or an empty token or
 * response goes to the inherited onError tagged "facebook". The SDK session is logged out after
 * each login outcome. Under the Facebook SDK, the callbacks fire only after the hosting screen
 * passes its activity result to callbackManager.
 */
package com.payment.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

public final class FacebookLogin extends LoginHandler{

    public volatile static FacebookLogin instance;

    public final  CallbackManager callbackManager;
    public   FacebookLogin(){

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // 登录成功
                    @Override
                    public void onSuccess(LoginResult result) {
                        if (result != null) {
                            AccessToken accessToken = result.getAccessToken();
                            requestUserInfo(accessToken);
                        } else {
                            Log.e("LoginLog-", "callbackManager  onSuccess token is empty");
                        }
                        // Logout runs right after the Graph request starts; that request keeps the
                        // token object it was handed.
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onCancel() {
                        FacebookLogin.this.onError("login cancel", "facebook");
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        FacebookLogin.this.onError(e.getMessage(),"facebook");
                        LoginManager.getInstance().logOut();
                    }
                });
    }



    /**
     * A null token or an empty user id fails at once. Otherwise name, email and the picture URL
     * (nested as picture.data.url) are read with opt methods, which give "" for absent fields. The
     * user id passed to login comes from the token, not from the response.
     */
    public void requestUserInfo(final AccessToken accessToken) {
        if (accessToken == null || TextUtils.isEmpty(accessToken.getUserId())) {
            onError("accessToken is empty","facebook");
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields","id,name,gender,picture,email");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            if (object != null) {
                String name = object.optString("name");
                String email = object.optString("email");
                String figureUrl = "";
                JSONObject picObject = object.optJSONObject("picture");
                if (picObject != null) {
                    JSONObject dataObject = picObject.optJSONObject("data");
                    if (dataObject != null) {
                        figureUrl = dataObject.optString("url");
                    }
                }
                login( accessToken.getUserId(),name,figureUrl, email,"facebook");
            } else {
                onError("GraphResponse object  is empty","facebook");
            }

        });
        // The fields list limits what the response returns, so it has to be set before
        // executeAsync.
        request.setParameters(parameters);
        request.executeAsync();

    }

}
