/*
 * Runs as a task that reads one row from a Meta referrer provider and turns it into a campaign for
 * AttributeHelper. The row is dropped if it is older than 48 hours, if is_ct is 0 on a launch that
 * is not the first install, or if its timestamp equals the one saved from the last parse.
 * Otherwise the utm content JSON is parsed, its source data and nonce are decrypted by
 * AttributeHelper, and the result goes to parseAndroidCampaign with "15". Every failure is only
 * logged, and the cursor is closed in all cases.
 */
package com.payment.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads the Meta install referrer from the Facebook app's provider, or else Instagram's, with
 * sdk.fbAppId as the path. It passes the decrypted campaign data to AttributeHelper.
 */
public final class MetaReferrerChecker implements Runnable {
    public final Context context;
    public final AttributeHelper sdk;


    public MetaReferrerChecker(AttributeHelper sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            if (context == null) return;
            // Without sdk.fbAppId no provider URI can be formed, so nothing is queried.
            if (TextUtils.isEmpty(sdk.fbAppId)) return;
            NrLogger.logDebug("[META-REF]  start check meta");
            String INSTAGRAM_REFERRER_PROVIDER = "com.instagram.contentprovider.InstallReferrerProvider";
            String FACEBOOK_REFERRER_PROVIDER = "com.facebook.katana.provider.InstallReferrerProvider";
            String[] projection = {"install_referrer", "is_ct", "actual_timestamp"};
            Uri queryUri = null;

            // 在这个Provider中获取URI
            if (context.getPackageManager()
                    .resolveContentProvider(FACEBOOK_REFERRER_PROVIDER, 0) != null) {
                queryUri = Uri.parse("content://" + FACEBOOK_REFERRER_PROVIDER
                        + "/" + sdk.fbAppId);
                NrLogger.logDebug("[META-REF]  Found FB content provider");
            } else if (context.getPackageManager()
                    .resolveContentProvider(INSTAGRAM_REFERRER_PROVIDER, 0) != null) {
                queryUri = Uri.parse("content://" + INSTAGRAM_REFERRER_PROVIDER
                        + "/" + sdk.fbAppId);
                NrLogger.logDebug("[META-REF]  Found Ins content provider");
            } else {
                NrLogger.logDebug("[META-REF]  apk not found");
                return;
            }
            // 从Provider中查询referrer
            if (queryUri == null) {
                NrLogger.logDebug("[META-REF]  Content provider returned no data");
                return;
            }
            cursor = context.getContentResolver()
                    .query(queryUri, projection, null, null, null);
            // Only the first row is read.
            if (cursor == null || !cursor.moveToFirst()) {
                NrLogger.logDebug("[META-REF]  Content provider no data");
                return;
            }
            // 解析查询的结果
            int referrerColumnIndex = cursor.getColumnIndex("install_referrer");
            int actualTimestampColumnIndex = cursor.getColumnIndex("actual_timestamp");
            int isCtColumnIndex = cursor.getColumnIndex("is_ct");

            // Both times are in seconds. A row stamped 1000000 with a current time of 1172801
            // differs by 172801, one more than 172800 (48 hours), so it has expired.
            long actualTimestamp = cursor.getLong(actualTimestampColumnIndex);
            long currentTime = System.currentTimeMillis() / 1000L;
            final long twoDays = 48 * 60 * 60;
            if ((currentTime - actualTimestamp) > twoDays) {
                NrLogger.logDebug("[META-REF]  installReferrer has expired!");
                return;
            }

            int isCt = cursor.getInt(isCtColumnIndex);
            String installReferrer = cursor.getString(referrerColumnIndex);
            NrLogger.logDebug("[META-REF]  installReferrer --> " + installReferrer);
            NrLogger.logDebug("[META-REF]  isCT --> " + isCt);
            NrLogger.logDebug("[META-REF]  actualTimestamp --> " + actualTimestamp);
            // An is_ct of 0 is accepted only on the first install; any other value passes on every
            // launch.
            if (isCt == 0 && !AppDataManager.isFirstInstall()) {
                // second start, omit it
                return;
            }
            if (TextUtils.isEmpty(installReferrer)) return;

            long metaActualTime = AppDataManager.getLong(0, "sp.meta.ref");
            if (metaActualTime == actualTimestamp) {
                // 相同接收时间，只解析一次
                return;
            }

            String content = AttributeHelper.parseUtmContent(installReferrer);
            if (TextUtils.isEmpty(content)) return;
            // The timestamp is saved only once utm content is found, so a referrer without it is
            // checked again on the next run, while a later JSON or decryption failure still leaves
            // it saved.
            AppDataManager.getSpStore().saveLong("sp.meta.ref", actualTimestamp);

            JSONObject jsonObject = new JSONObject(content);
            JSONObject source = jsonObject.optJSONObject("source");
            if (source == null) return;

            String cipher = source.optString("data");
            String nonceHex = source.optString("nonce");
            String decrypted = AttributeHelper.decryptAesGcm(sdk, cipher, nonceHex);
            NrLogger.logDebug("[META-REF]  decrypt --> " + decrypted);
            if (!TextUtils.isEmpty(decrypted)) {

                // isCt and the timestamp reach RequestParams only when decryption yields text.
                RequestParams.isCt = isCt;
                RequestParams.actualTimestamp = actualTimestamp;

                HashMap<String, Object> campaignParams = JsonUtils.fromJson(decrypted, HashMap.class);
                AttributeHelper.parseAndroidCampaign(sdk, campaignParams, "15");
            }
        } catch (Exception e) {
            NrLogger.logError(e.getMessage());
        } finally {
            // Also runs on the early returns before the query, where cursor is still null.
            if (cursor != null) {
                cursor.close();
                NrLogger.logDebug("[META-REF]  cursor.close!");
            }
        }
    }
}
