/*
 * Signs each outgoing OkHttp request with SHA256withRSA. A millisecond timestamp query parameter
 * is added, and a string is built from that timestamp, the POST body, the deviceId, androidId and
 * Authorization headers, the app's signing-certificate MD5 and its package name. The string is
 * signed with PrivateKeyHolder.privateKey and the Base64 result goes in a "sign" header. The
 * certificate hash and package name are computed from RequestParams.appContext and cached in
 * static fields. If signing fails, the request is still sent with the timestamp but without the
 * header.
 */
package com.payment.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public final class SignInterceptor implements Interceptor {
    public static SignInterceptor instance;

    /**
     * "-1" means not computed yet; the first call replaces it for good with the uppercase hex
     * hash, or with "" when the context is null or the lookup fails.
     */
    public static String signatureMd5 = "-1";

    public static SignInterceptor getInstance() {
        if (instance == null) {
            synchronized (SignInterceptor.class) {
                if (instance == null) {
                    instance = new SignInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request newReq;
        Request req = chain.request();
        // The same string goes into the URL and into the signed text, so both carry the identical
        // value.
        String timestamp = "" + System.currentTimeMillis();
        HttpUrl.Builder newBuilder = req.url().newBuilder();
        newBuilder.addQueryParameter("timestamp", timestamp);
        HttpUrl newUrl = newBuilder.build();
        String bodyText = "";
        // Only POST bodies are signed; for other methods bodyText stays "".
        if (req.method().equals("POST")) {
            RequestBody body = req.body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                bodyText = buffer.readUtf8();
            }
        }
        Headers headers = req.headers();
        StringBuilder sb = new StringBuilder();
        // Parts are joined without separators: timestamp 123, body {"a":1} and no headers give
        // "timestamp=123{"a":1}" followed by the hash and package name.
        sb.append("timestamp=");
        sb.append(timestamp);
        sb.append(bodyText);
        String deviceId = headers.get("deviceId");
        // A missing header adds nothing, rather than the text "null".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        sb.append(deviceId);
        String androidId = headers.get("androidId");
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        sb.append(androidId);
        String authorization = headers.get("Authorization");
        if (TextUtils.isEmpty(authorization)) {
            authorization = "";
        }
        sb.append(authorization);
        sb.append(getSignatureMd5(RequestParams.appContext));
        sb.append(getPackageName(RequestParams.appContext));
        String signText = sb.toString();
        String signParams = null;
        PrivateKey privateKey = PrivateKeyHolder.privateKey;
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(signText.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line so it can be a header value.
            signParams = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException
                 | NullPointerException e) {
            // signing failed, or no key is set (nrSignKey); the request goes out without a sign header
        }

        if (!TextUtils.isEmpty(signParams)) {
            newReq = req.newBuilder().url(newUrl).header("sign", signParams).build();
        } else {
            newReq = req.newBuilder().url(newUrl).build();
        }


        return chain.proceed(newReq);
    }


    private static String getSignatureMd5(Context context) {
        if (TextUtils.equals(signatureMd5, "-1")) {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                String packageName = context.getPackageName();
                Signature sig;
                Signature[] signatureArr = null;
                try {
                    // API 28 and later read signers from signingInfo; older versions use the
                    // signatures field.
                    if (Build.VERSION.SDK_INT >= 28) {
                        PackageInfo packageInfo = pm.getPackageInfo(
                                packageName,
                                PackageManager.GET_SIGNING_CERTIFICATES);
                        signatureArr = packageInfo.signingInfo.getApkContentsSigners();
                    } else {
                        PackageInfo packageInfo = pm.getPackageInfo(
                                packageName,
                                PackageManager.GET_SIGNATURES);
                        signatureArr = packageInfo.signatures;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a lookup failure signatureArr stays null, so the hashing block is skipped
                    // and "" is kept.
                    signatureMd5 = "";
                }

                if (signatureArr != null && signatureArr.length > 0) {
                    // Only the first signer is hashed.
                    sig = signatureArr[0];
                    byte[] sigBytes = sig.toByteArray();
                    StringBuilder sb = new StringBuilder();
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.reset();
                        md.update(sigBytes);
                        byte[] digest = md.digest();
                        for (byte b : digest) {
                            int i = b & 0xFF;
                            // Single-digit bytes are padded, so 0x0A becomes "0a" rather than "a",
                            // keeping 32 hex characters for the 16-byte digest.
                            if (Integer.toHexString(i).length() == 1) {
                                sb.append("0").append(Integer.toHexString(i));
                            } else {
                                sb.append(Integer.toHexString(i));
                            }
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    signatureMd5 = sb.toString().toUpperCase();
                }
            }
            // Reached with "-1" only when the context was null, and then the hash is never tried
            // again.
            if (TextUtils.equals(signatureMd5, "-1")) {
                signatureMd5 = "";
            }
        }

        return signatureMd5;
    }


    /**
     * Caches the package name in DeviceInfo.packageName. The value stays unset until a non-null
     * context is passed.
     */
    private static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(DeviceInfo.packageName)) {
            return DeviceInfo.packageName;
        } else {
            if (context != null) {
                try {
                    DeviceInfo.packageName = context.getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return DeviceInfo.packageName;
    }


}
