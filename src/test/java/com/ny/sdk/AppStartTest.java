package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.dortatro.ningyou.MyFirebaseMessagingService;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String DEEP_LINK = "nygame://open?bid=B7&channelCode=CH7";
    private static final String REFERRER = "utm_source=store&utm_campaign=spring";

    @Test
    public void applicationStartsTheSdksAndTheActivityRunsAttribution() throws Exception {
        UnityHost.idle(0.1);
        assertNotNull(AppEventsLogger.activatedApp);
        assertNotNull(AppsFlyerLib.getInstance().conversionListener);
        assertTrue(AppsFlyerLib.getInstance().started);
        assertFalse(MyFirebaseMessagingService.firebaseMsgToken.isEmpty());

        // The game is started; Android creates MainActivity again for a link, with the clipboard and
        // the store's referrer there.
        InstallReferrerClient.setStoreReferrer(REFERRER, 1700000000L);
        UnityHost.startGame();
        copy("{\"bookId\":\"B9\",\"channelCode\":\"CH9\"}");
        ActivityController<MainActivity> game = UnityHost.launch(new Intent().setData(Uri.parse(DEEP_LINK)));
        assertEquals("4", LogEvents.find("hwdbs", "bid", "B9").getString("paramType"));
        assertEquals("2", LogEvents.find("dbsnr", "deeplink", DEEP_LINK).getString("paramType"));
        assertEquals(2, LogEvents.find("referrer", "originContent", REFERRER).getInt("result"));

        // A link while the game runs opens its book; later the clipboard is read again on resume.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nygame://open?bid=B8&channelCode=CH8")));
        assertEquals("2", LogEvents.find("hwdbs", "bid", "B8").getString("paramType"));
        UnityHost.idle(21);
        copy("{\"bookId\":\"B11\",\"channelCode\":\"CH11\"}");
        game.pause().resume();
        assertEquals("4", LogEvents.find("hwdbs", "bid", "B11").getString("paramType"));
        // The clipboard's channel, sent for the guest user.
        assertEquals("CH9", UnityHost.nrApiServer.channels().get("10001").getString("channelCode"));
    }

    /** Puts "nygm_" and the JSON in the link format (each character + 2, in hex) on the clipboard. */
    private static void copy(String json) {
        StringBuilder text = new StringBuilder("nygm_");
        for (char c : json.toCharArray()) {
            text.append(String.format("%02x", c + 2));
        }
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
