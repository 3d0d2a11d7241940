/*
 * Supplies the app's package name and an uppercase MD5 hex fingerprint of its first signing
 * certificate, each computed once and cached in a static field. "-1" marks a value not yet
 * computed. After the first call, the field holds the result or an empty string, so later calls
 * return it even when given another context.
 */
package com.nr.pay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtils {

    private static String pkn = "-1";
    private static String signMd5 = "-1";

    /**
     * Each digest byte becomes two hex characters. For example, 0x0a gives "a" from toHexString,
     * so a "0" is prepended to make "0a", keeping the result at 32 characters. If MD5 is
     * unavailable, the result is empty.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuilder md5StrBuff = new StringBuilder();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();
            for (byte b : byteArray) {
                if (Integer.toHexString(0xFF & b).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & b));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return String.valueOf(md5StrBuff);
    }

    public static String getPkn(Context context) {
        if (!TextUtils.equals(pkn, "-1")) {
            return pkn;
        }

        // A null context caches an empty name, which every later call then returns.
        if (context == null) {
            pkn = "";
        } else {
            pkn = context.getPackageName();
        }
        return pkn;
    }
    public static String getSignMd5Str(Context context) {
        if (!TextUtils.equals(signMd5, "-1") ) {
            return signMd5;
        }
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] signatures = null;
            try {
                // API 28 and later read the signers through signingInfo, while older versions use
                // the deprecated signatures field.
                if (Build.VERSION.SDK_INT>=28){
                    @SuppressLint("WrongConstant") PackageInfo packageInfo = pm.getPackageInfo(packageName,
                            PackageManager.GET_SIGNING_CERTIFICATES);
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                }else{
                    @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = pm.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
                    signatures = packageInfo.signatures;
                }
            } catch (Exception e) {
                e.printStackTrace();
                signMd5 = "";
            }
            if (signatures != null && signatures.length > 0) {
                // Only the first signer is hashed. A failed lookup has already set signMd5 to
                // empty, and an empty signer array falls through to the check below.
                signMd5 = encryptionMD5(signatures[0].toByteArray()).toUpperCase();
            }
        }
        // This covers a null context or no signers: the empty result is cached, so the lookup is
        // not retried.
        if (TextUtils.equals(signMd5,"-1")) {
            signMd5 = "";
        }
        return signMd5;
    }
}
