/*
 * Decodes a string of two-digit hex pairs, each holding a character code plus 2.
 */
package com.payment.data;

import android.text.TextUtils;

public final class ClipboardUtils {

    public static String decode(String strEncode) {
        StringBuilder strDecode = new StringBuilder();

        if (TextUtils.isEmpty(strEncode)) {
            return "";
        }

        // Only even lengths above 2 are decoded: "4344" gives 0x43-2=65 and 0x44-2=66, so "AB",
        // while "43" gives "".
        if (strEncode.length() > 2 && strEncode.length() % 2 == 0) {
            int charsLen = strEncode.length() / 2;
            NrLogger.logDebug("ClipboardUtils: start");
            for (int i = 0; i < charsLen; i++) {
                String c = strEncode.substring(i * 2, i * 2 + 2);
                try {
                    // A pair that is not hex is logged and skipped, dropping that character from
                    // the output.
                    String s = String.valueOf((char) (Integer.parseInt(c, 16) - 2));
                    strDecode.append(s);
                } catch (Exception e) {
                    NrLogger.logDebug(e.getMessage());
                }
            }
            NrLogger.logDebug("ClipboardUtils: end");
            return strDecode.toString();
        } else {
            return "";
        }
    }
}
