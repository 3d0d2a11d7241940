// Stand-in for the sign-in screens of Google Sign-In and of Facebook Login: the one screen that
// GoogleSignInClient.getSignInIntent() and LoginManager.logInWithReadPermissions start for a result.
// The person (or the start example / a test) answers it with RESULT_OK and resultIntent(..) for the
// account signed in with, or RESULT_CANCELED to cancel.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class SignInActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO = "photo";

    public static Intent resultIntent(String id, String name, String email, String photo) {
        return new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_PHOTO, photo);
    }
}
