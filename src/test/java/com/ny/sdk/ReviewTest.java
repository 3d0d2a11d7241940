/*
 * Checks that requestReview answers Unity through OnRequestReview with "0" once the flow
 * completes, within two seconds.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void requestReviewAnswersZeroWhenTheReviewFlowCompletes() throws Exception {
        UnityHost.startGame();
        int from = UnityPlayer.messages.size();
        DortaTro.requestReview();
        assertEquals("0", UnityHost.waitFor("OnRequestReview", from, 2));
    }
}
