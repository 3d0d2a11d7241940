package com.dortatro.ningyou.uitls;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible text encoding of the cloud save's parts: Base64 of the UTF-8 text, so the output holds
 * neither ": " nor a line break. It uses no key.
 */
public class NYEncrypt {
    /**
     * null gives "".
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
