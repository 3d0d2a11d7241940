// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin): makes the client
// and reads the account out of the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status code of a sign-in that was cancelled or gave no account. */
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInActivity.EXTRA_ID)) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED,
                    "sign-in cancelled or gave no account"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                data.getStringExtra(SignInActivity.EXTRA_NAME),
                data.getStringExtra(SignInActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInActivity.EXTRA_PHOTO)));
    }
}
