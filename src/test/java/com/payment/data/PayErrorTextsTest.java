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

    @Test
    public void eachErrorCodeGivesItsText() {
        String[] texts = {"1=Payment page closed", "54=Payment succeeded", "2=Payment cancelled with the back key",
                "17=No SIM card", "18=Payment failed, please try again", "16=The network is not connected",
                "10=Payment failed", "11=No SD card, please retry", "14=Network error, please retry",
                "29=The network is slow, please try again", "19=Invalid context", "20=Could not create the payment order",
                "37=Payment failed, please try again", "34=Could not consume the purchase", "35=Google Play billing timed out",
                "36=Payment cancelled", "39=Payment error", "40=Could not create the payment order", "42=Unknown error",
                "43=No purchase to restore", "44=The purchase was already consumed", "45=The store returned nothing",
                "46=The purchase query returned nothing", "47=Payment pending, please confirm it",
                "48=Payment is not ready", "49=Could not notify the server of the payment",
                "50=Could not query the purchase history", "51=EBANX payment not confirmed",
                "52=Aptoide payment not confirmed", "53=Could not check the product",
                "3315=Already subscribed, do not order again", "99=Unknown error"};
        for (String text : texts) {
            String[] pair = text.split("=");
            assertEquals(pair[1], RechargeStatusType.getErrDes(app, Integer.parseInt(pair[0])));
        }
    }

    @Test
    public void aStoreFailureKeepsTheStoresOwnText() {
        Map<String, String> failed = new HashMap<>();
        RechargeManager manager = new RechargeManager(app, new HashMap<>(), null, new RechargeStatusListener() {
            public void onStatusChange(int status, Map<String, String> args) { }

            public void onSuccess(Map<String, String> args) { }

            public void onCheckOutSkuDetails(Map<String, String> args, List<LocalizationInfo> info) { }

            public void onFail(Map<String, String> args) {
                failed.putAll(args);
            }
        });
        RechargeManager.handleResult(manager, new ResultInfo().error(38, "BillingResponseCode：3"));
        assertEquals("38", failed.get("err_code"));
        assertEquals("BillingResponseCode：3", failed.get("errdes"));
        RechargeManager.handleResult(manager, new ResultInfo().error(49, "verify failed"));
        assertEquals("Could not notify the server of the payment", failed.get("errdes"));
    }
}
