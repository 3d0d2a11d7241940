package com.payment.data;

import android.text.TextUtils;
import android.util.Base64;

import com.dortatro.ningyou.uitls.NYUitls;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The RSA key SignInterceptor signs requests with, read once from the application meta-data
 * nrSignKey (a Base64 PKCS#8 key). It stays null when the setting is missing or unreadable, and
 * requests then go out without a "sign" header.
 */
public final class PrivateKeyHolder {
    public static PrivateKey privateKey = readKey();

    private static PrivateKey readKey() {
        try {
            String key = NYUitls.getMetaDataValue(RequestParams.appContext, "nrSignKey");
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            NrLogger.logError("Exception::: " + e.getMessage());
        }
        return null;
    }
}
