/*
 * Tests the texts that payment results carry. getErrDes gives a code's own text or the
 * unknown-error text. RechargeManager.handleResult hands failures to the listener's onFail as
 * err_code and errdes, keeping the store's message for one code and replacing it with a fixed text
 * for another.
 */
package com.payment.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.listener.RechargeStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayErrorTextsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A code with its own text, a code sharing another's, and a code with none. */
    @Test
    public void aCodeGivesItsTextOrTheUnknownErrorText() {
        assertEquals("Payment page closed", RechargeStatusType.getErrDes(app, 1));
        assertEquals("Payment succeeded", RechargeStatusType.getErrDes(app, 54));
        assertEquals("Unknown error", RechargeStatusType.getErrDes(app, 99));
    }

    @Test
    public void aStoreFailureKeepsTheStoresOwnText() {
        Map<String, String> failed = new HashMap<>();
        // Only onFail records anything; putAll overwrites earlier keys, so each assertion reads
        // the latest failure.
        RechargeManager manager = new RechargeManager(app, new HashMap<>(), null, new RechargeStatusListener() {
            public void onStatusChange(int status, Map<String, String> args) { }

            public void onSuccess(Map<String, String> args) { }

            public void onCheckOutSkuDetails(Map<String, String> args, List<LocalizationInfo> info) { }

            public void onFail(Map<String, String> args) {
                failed.putAll(args);
            }
        });
        // Code 38 keeps the message given with it, here a billing response text written with a
        // full-width colon.
        RechargeManager.handleResult(manager, new ResultInfo().error(38, "BillingResponseCode：3"));
        assertEquals("38", failed.get("err_code"));
        assertEquals("BillingResponseCode：3", failed.get("errdes"));
        // Code 49's own message is dropped for the fixed text checked below.
        RechargeManager.handleResult(manager, new ResultInfo().error(49, "verify failed"));
        assertEquals("Could not notify the server of the payment", failed.get("errdes"));
        // Subscriptions unsupported fails the payment with its own code, apart from the product check.
        RechargeManager.handleResult(manager, new ResultInfo().error(RechargeStatusType.FAIL_GOOGLE_SUB_SUPPORT, "Order failed"));
        // FAIL_GOOGLE_SUB_SUPPORT is 55, reported as the string "55".
        assertEquals("55", failed.get("err_code"));
    }
}
