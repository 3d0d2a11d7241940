/*
 * Tests how a book gets opened from attribution data. Clipboard text is read only when it begins
 * with nygm_ followed by the hex form built by encode; its fields are trimmed, its campaign is
 * URL-decoded and the clipboard is emptied afterwards. A deep link lacking channelCode or using
 * another scheme opens nothing. Each open is checked through the pubmap of the entries the log
 * server receives.
 */
package com.payment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nr.datalog.model.ClipInfo;
import com.ny.sdk.UnityHost;
import com.ny.stubs.server.LogServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    /**
     * bookOpened is a static flag shared by every test, so it is reset before each one so that an
     * earlier open cannot block this test's opens.
     */
    @Before
    public void firstInstall() throws Exception {
        UnityHost.startServers();
        RequestParams.setAppContext(app);
        AppDataManager.checkAppVersion();
        AttributeHelper.bookOpened = false;
    }

    /** The clipboard's form: each character's code plus 2, as two hex digits. */
    private static String encode(String text) {
        // Example: "AB" is 0x41 0x42, raised to 0x43 0x44, giving "4344". A code of 0xFE or above
        // gives three digits, since %02X sets only a minimum width.
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) {
            hex.append(String.format("%02X", c + 2));
        }
        return hex.toString();
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Test
    public void onlyPrefixedClipboardTextIsReadAndThenCleared() {
        // channelCode carries spaces and campaign is URL-encoded, so the asserts show trimming
        // ("CH1") and decoding ("spring sale"), and cIndex comes back as the number 3.
        copy("nygm_" + encode("{\"bookId\":\"B1\",\"channelCode\":\" CH1 \",\"campaign\":\"spring%20sale\",\"cIndex\":3}"));
        ClipInfo info = ClipboardParser.readClipboardInfo(app);
        assertEquals("B1", info.getBookId());
        assertEquals("CH1", info.getChannelCode());
        assertEquals("spring sale", info.getCampaign());
        assertEquals(3, info.getcIndex());
        // After a successful read the clipboard holds empty text instead of the clip.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The prefix must lead the text; here it trails, so nothing is read and the clip stays
        // untouched.
        copy("hello nygm_");
        assertNull(ClipboardParser.readClipboardInfo(app));
        assertEquals("hello nygm_", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A correct prefix whose hex does not decode to JSON also gives null.
        copy("nygm_" + encode("not json"));
        assertNull(ClipboardParser.readClipboardInfo(app));
    }

    @Test
    public void deepLinkAndClipboardOpenTheBookWithTheirCampaign() throws Exception {
        AttributeHelper helper = AttributeHelper.getInstance();
        helper.setScheme("nygame");
        // Neither link opens a book: the first lacks channelCode and the second uses https instead
        // of the set scheme.
        helper.handleIntentDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("nygame://open?bid=B7&campaign=x")));
        helper.handleIntentDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://open?bid=B7&channelCode=CH9")));
        assertFalse(AttributeHelper.bookOpened);
        helper.handleIntentDeeplink(new Intent(Intent.ACTION_VIEW,
                Uri.parse("nygame://open?bid=B7&channelCode=CH9&campaign=spring")));
        // The next start's attribution check allows another book to open.
        AttributeHelper.bookOpened = false;
        // The spaces around B2 are trimmed, as the logged mbid below shows.
        copy("nygm_" + encode("{\"bookId\":\" B2 \",\"channelCode\":\"CH2\",\"campaign\":\"autumn\"}"));
        helper.readClipData(app);
        // Each open sends two log entries carrying the book, channel and campaign it came with.
        Set<String> opened = new HashSet<>();
        UnityHost.waitUntil(() -> UnityHost.logServer.entries().size() >= 4, 5);
        for (LogServer.Entry entry : UnityHost.logServer.entries()) {
            JSONObject book = new JSONObject(entry.json).getJSONObject("pubmap");
            opened.add(book.getString("mbid") + " " + book.getString("mchid") + " " + book.getString("mCampaign"));
        }
        // A set is compared, so the order of entries and the repeat from each open's second entry
        // do not matter.
        assertEquals(new HashSet<>(Arrays.asList("B7 CH9 spring", "B2 CH2 autumn")), opened);
    }
}
