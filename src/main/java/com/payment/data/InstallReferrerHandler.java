/*
 * Receives the Play install referrer once the referrer client connects and routes it by prefix. A
 * "clr_" referrer is hex-decoded into campaign JSON, which fills a ClipInfo, opens a book through
 * the owning AttributeHelper and is reported with result 1, or with result 3 if the JSON does not
 * parse. A "gn_" referrer is split on underscores and its fields open a book directly. Any other
 * referrer is stored in RequestParams and reported with result 2. Every path through the setup
 * callback, failures included, ends the connection.
 */
package com.payment.data;

import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.nr.datalog.model.ClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallReferrerHandler implements InstallReferrerStateListener {
    public final InstallReferrerClient client;
    public final AttributeHelper owner;

    public InstallReferrerHandler(AttributeHelper owner, InstallReferrerClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        NrLogger.logDebug("====> onInstallReferrerServiceDisconnected");
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        ReferrerDetails referrerDetails;
        String installReferrer = null;
        String clickTime = "";

        try {
            // Only an OK response reads the referrer; every other code just ends the connection.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    referrerDetails = client.getInstallReferrer();
                    if (referrerDetails == null) {
                        client.endConnection();
                        return;
                    }

                    installReferrer = referrerDetails.getInstallReferrer();
                    long referrerClickTime = referrerDetails.getReferrerClickTimestampSeconds();
                    NrLogger.logDebug("referrer referrerClickTime=" + referrerClickTime);
                    // An empty referrer ends the connection without any report.
                    if (TextUtils.isEmpty(installReferrer)) {
                        client.endConnection();
                        return;
                    }

                    // The click time is in seconds, so it is scaled to milliseconds and formatted
                    // as yyyyMMddHHmmss in the device's default time zone. A zero or negative time
                    // leaves clickTime empty.
                    if (referrerClickTime > 0) {
                        clickTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(referrerClickTime * 1000L));
                    }

                    if (installReferrer.startsWith("clr_")) {
                        // campaign链接参数
                        String encoded = installReferrer.replace("clr_", "");
                        // replace removes every "clr_", not only the prefix, so "clr_4344" leaves
                        // "4344"; if nothing is left, nothing is reported.
                        if (!TextUtils.isEmpty(encoded)) {
                            // decode returns "" for odd or too-short input, and new JSONObject("")
                            // throws JSONException, so such referrers end in the result-3 report.
                            String json = ClipboardUtils.decode(encoded);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String bid = jsonObject.optString("bookId");
                                String token = jsonObject.optString("token");
                                String campaign = jsonObject.optString("campaign");
                                String channelCode = jsonObject.optString("channelCode");
                                String media = jsonObject.optString("media");
                                String pixelId = jsonObject.optString("pixelId");
                                // A campaign without channelCode is dropped: no book opens and
                                // nothing is reported.
                                if (TextUtils.isEmpty(channelCode)) {
                                    client.endConnection();
                                    return;
                                }
                                // media is saved under "sp.clip.media" and added as a SensorsData
                                // super property only while no book has been opened yet.
                                if (!AttributeHelper.bookOpened && !TextUtils.isEmpty(media)) {
                                    AppDataManager.putString("sp.clip.media", media);
                                    SensorsTracker.getInstance();
                                    JSONObject superProperties = SensorsTracker.superProps;
                                    if (superProperties != null) {
                                        try {
                                            superProperties.put("media", media);
                                            SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
                                            NrLogger.logError("SensorLog_pub json=" + SensorsTracker.superProps.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                ClipInfo clipInfo = new ClipInfo();
                                clipInfo.setBookId(bid);
                                clipInfo.setToken(token);
                                clipInfo.setCampaign(campaign);
                                clipInfo.setChannelCode(channelCode);
                                clipInfo.setMedia(media);
                                clipInfo.setPixelId(pixelId);

                                String clipInfoStr = JsonUtils.createGson().toJson(clipInfo);
                                // The same JSON is passed as both clip-info arguments, with "9"
                                // last.
                                owner.openBookWithClipInfo(clipInfoStr, clipInfoStr, "9");
                                // clickTime is empty here when the referrer had no positive click
                                // time.
                                AttributeHelper.reportReferrer(owner, bid, campaign, channelCode, "", clickTime, 1);
                            } catch (JSONException e) {
                                NrLogger.logDebug("Exp: " + e.getMessage());
                                AttributeHelper.reportReferrer(owner, "", "", "", installReferrer, clickTime, 3);
                            }
                        }
                    } else if (installReferrer.startsWith("gn_")) {
                        // At least four fields are needed. For example, "gn_a_b_c" passes a, b and
                        // c. Fewer fields open nothing.
                        String[] split = installReferrer.split("_");
                        // Breaking still reaches endConnection below.
                        if (split.length < 4) break;
                        NrLogger.logDebug("adjust  onAttributionChangedResult:: " + installReferrer);
                        // For "gn_a_b_c_d" the fields a, b and c are used and d is ignored; the
                        // whole referrer is passed twice as the last two arguments.
                        owner.openBookWithParams(split[1], split[2], "0", split[3], "14", "", "", "", installReferrer, installReferrer);
                    } else {
                        // Kept in the static RequestParams.installReferrer, where other code can
                        // read it.
                        RequestParams.installReferrer = installReferrer;

                        AttributeHelper.reportReferrer(owner, "", "", "", installReferrer, clickTime, 2);
                    }
                    break;
                default:
                    break;
            }
            client.endConnection();
            NrLogger.logDebug("====> endConnection");
        } catch (RemoteException e) {
            // getInstallReferrer can throw RemoteException; both handlers end the connection as
            // well.
            e.printStackTrace();
            NrLogger.logDebug("====> RemoteException：" + e.getMessage());
            client.endConnection();
        } catch (Exception e) {
            NrLogger.logDebug("====> Exception：" + e.getMessage());
            client.endConnection();
        }
    }
}
