/*
 * Checks a purchase whose order the NR API server cannot create: pay shows a RetryDialog on
 * MainActivity beside a StatusDialog, pressing retry closes it and a fresh RetryDialog appears
 * when the next attempt fails, and cancelling that one sends OnPayCallBack with result 0, errCode
 * 20 and the order error, then the status dialog goes away.
 */
package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.nr.datalog.R;
import com.nr.pay.ui.RetryDialog;
import com.nr.pay.ui.StatusDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayRetryTest {

    /** The dialog of this type showing, once there is one (or 5 s passed). */
    private static Dialog shown(Class<? extends Dialog> type) throws Exception {
        // A one-element array lets the lambda record its find, since captured locals must be
        // effectively final; when several match, the last one listed wins.
        Dialog[] found = {null};
        UnityHost.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 5);
        // Null when no such dialog showed within 5 s, so the caller's next use of it throws.
        return found[0];
    }

    @Test
    public void aFailedOrderOffersARetryAndReportsTheErrorWhenCancelled() throws Exception {
        UnityHost.startGame();
        // The NR API server sells no such product, so it makes no order for it.
        DortaTro.InitShops("{\"gems_gone\":{\"payId\":\"com.ny.gem.gone\",\"productName\":\"Old gems\",\"price\":\"1.99\"}}");
        int from = UnityPlayer.messages.size();
        DortaTro.getInstance().pay("gems_gone");
        Dialog retry = shown(RetryDialog.class);
        // The dialog's context wraps the activity, so one unwrap shows it was built on
        // MainActivity.
        assertTrue(((ContextWrapper) retry.getContext()).getBaseContext() instanceof MainActivity);
        assertEquals("Tips", ((TextView) retry.findViewById(R.id.tips_title)).getText().toString());
        assertEquals("Could not confirm the payment, retry?",
                ((TextView) retry.findViewById(R.id.textview_show_tips)).getText().toString());
        Dialog status = shown(StatusDialog.class);

        retry.findViewById(R.id.button_click).performClick();
        assertFalse(retry.isShowing());
        Dialog again = shown(RetryDialog.class);
        // A different instance shows the retry built a new dialog instead of showing the closed
        // one again.
        assertNotSame(retry, again);
        again.findViewById(R.id.button_cancel).performClick();
        JSONObject answer = new JSONObject(UnityHost.waitFor("OnPayCallBack", from, 3));
        assertEquals(0, answer.getInt("result"));
        assertEquals("20", answer.getString("errCode"));
        assertEquals("Could not create the payment order", answer.getString("errDes"));
        // A tenth of a second on the main looper lets the status dialog's dismissal run.
        UnityHost.idle(0.1);
        assertFalse(status.isShowing());
    }
}
