/*
 * Invisible relay activity that starts a third-party sign-in and routes its result back. The
 * launchType extra picks the flow: 1 starts the Facebook login with read permissions, and 2 starts
 * the Google sign-in intent. onCreate shrinks the window to a single transparent pixel before
 * dispatching, and onNewIntent repeats the same dispatch when the activity is brought up again.
 * onActivityResult hands Facebook results to the shared callback manager and turns Google results
 * into a login or error call on the helper, then finishes the activity.
 */
package com.nr.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.payment.data.FacebookLogin;
import com.payment.data.GoogleSignInHelper;
import com.payment.data.LoginHandler;

import java.util.ArrayList;

public class LoginDispatchActivity extends Activity {

    public static final int LAUNCH_TYPE_NONE = 0;


    /**
     * Holds -1 until an intent is read; only 1 and 2 start a sign-in, and any other value leaves
     * the activity idle.
     */
    public int launchType = -1; // 启动方式


    /**
     * Only request codes 64206 and 43981 are handled; any other result leaves the activity open.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook 登录回调请求码
        if (requestCode == 64206) {
            // Ensures a FacebookLogin instance exists before its callbackManager is read, so the
            // lookup below has an object to read from.
            if (FacebookLogin.instance == null) {
                synchronized (FacebookLogin.class) {
                    if (FacebookLogin.instance == null) {
                        FacebookLogin.instance = new FacebookLogin();
                    }
                }
            }
            CallbackManager callbackManager = FacebookLogin.instance.callbackManager;
            // If no callback manager is set, the result is dropped but the activity still finishes
            // below.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            if (!isFinishing()) {
                finish();
            }
        } else if (requestCode == 43981) {
            // Google 登录请求码
            LoginHandler loginHandler = GoogleSignInHelper.getInstance(this);
            try {
                // getResult throws ApiException when the sign-in failed or was cancelled; the
                // broad catch below turns any exception into onError with its message.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                String id = account.getId();
                String email = account.getEmail();
                // An account without an id is reported as an error rather than a login.
                if (!TextUtils.isEmpty(id)) {
                    Uri photoUrl = account.getPhotoUrl();
                    // A missing photo is sent as an empty string, and every Google call is tagged
                    // with the provider name "google".
                    loginHandler.login(id, account.getDisplayName(),
                            photoUrl == null ? "" : photoUrl.toString(), email, "google");
                } else {
                    loginHandler.onError("token is empty!", "google");
                }
            } catch (Exception e) {
                loginHandler.onError(e.getMessage(), "google");
            }
            // Finishes in every outcome, success or error, so the transparent window never
            // lingers.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, which starts no sign-in.
        launchType = getIntent().getIntExtra("launchType", -1);

        // Transparent 1x1 window pinned to the top-left corner, so the activity is effectively
        // invisible while the sign-in UI runs above it.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        Window win = getWindow();
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        win.setAttributes(params);

        // Status bar styling applies only on API 23 and up; any failure is only logged so the
        // sign-in still starts.
        try {
            Window window = getWindow();
            if (window != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View view = window.getDecorView();
                    view.setSystemUiVisibility(flags);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#00000000"));
                }
            }
        } catch (Throwable e) {
            Log.e("LoginLog-", "set StatusBar error \n" + Log.getStackTraceString(e));
        }
        // 1: Facebook 登录，2: Google 登录
        if (launchType == 1) {
            // Requests the public_profile and email read permissions; the result comes back
            // through the 64206 branch of onActivityResult.
            ArrayList<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("public_profile");
            permissionNeeds.add("email");
            LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
        } else if (launchType == 2) {
            // Creates the Google helper with this activity if none exists yet, since its
            // signInOptions are needed to build the client.
            if (GoogleSignInHelper.instance == null) {
                synchronized (GoogleSignInHelper.class) {
                    if (GoogleSignInHelper.instance == null) {
                        GoogleSignInHelper.instance = new GoogleSignInHelper(this);
                    }
                }
            }
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInHelper.instance.signInOptions);
            Intent signInIntent = signInClient.getSignInIntent();
            // The result returns under request code 43981, which the Google branch of
            // onActivityResult handles.
            startActivityForResult(signInIntent, 43981);
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reads the extra from the new intent; the window is not resized again
        // because onCreate already did so.
        launchType = intent.getIntExtra("launchType", -1);
        // 二次拉起
        if (launchType == 1) {
            ArrayList<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("public_profile");
            permissionNeeds.add("email");
            LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
        } else if (launchType == 2) {
            if (GoogleSignInHelper.instance == null) {
                synchronized (GoogleSignInHelper.class) {
                    if (GoogleSignInHelper.instance == null) {
                        GoogleSignInHelper.instance = new GoogleSignInHelper(this);
                    }
                }
            }
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInHelper.instance.signInOptions);
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, 43981);
        }
        Log.e("LoginLog-", "LoginDispatchActivity onNewIntent");
    }
}
