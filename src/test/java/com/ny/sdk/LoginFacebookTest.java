/*
 * Checks Facebook login through LoginGoogleTest.signIn with type 1: a sign-in as fb-3 must succeed
 * and bind that account to the returned uid on the NR API server, and a cancelled sign-in must
 * give a non-zero errCode.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFacebookTest {

    @Test
    public void facebookSignInBindsTheAccountAndCancelGivesAnError() throws Exception {
        UnityHost.startGame();
        JSONObject bound = LoginGoogleTest.signIn(1, "fb-3");
        assertEquals(0, bound.getInt("errCode"));
        assertEquals(bound.getString("uid"), UnityHost.nrApiServer.accountUid("facebook", "fb-3"));
        assertNotEquals(0, LoginGoogleTest.signIn(1, null).getInt("errCode"));
    }
}
