/*
 * Turns install-attribution signals into one "open book" step keyed by a book id and a channel
 * code. Each source parses its own format: AppsFlyer deep-link results, URI query strings from
 * intents, underscore-separated campaign names from the referrer endpoint, and ClipInfo from the
 * clipboard or uaClipInfo. Every source ends in openBookWithParams or openBookWithClipInfo, which
 * pack values into an Intent for handleOpenIntent. That method acts only while the static
 * bookOpened latch is false: it stores bid and channel in preferences, updates shared request
 * headers and analytics super properties, and on first install binds the channel through
 * uploadChannelInfo. Delayed tasks on the handler drive the UA check and the referrer fetch.
 */
package com.payment.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.google.gson.Gson;
import com.nr.datalog.model.ClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributeHelper {

  /**
   * Created lazily by getInstance. Several methods call getInstance() instead of using this, so
   * their state changes land on this shared object.
   */
  public static AttributeHelper instance;
  /**
   * Static latch set by handleOpenIntent. While it is true every later open request returns at
   * once, so whichever source reaches handleOpenIntent first decides the bid and channel.
   */
  public volatile static boolean bookOpened = false;

  /**
   * paramType of the last request handleOpenIntent accepted, empty before that. Callers pass "1"
   * from handleDeeplinkUri, "2" from handleDeeplink, "3" from handleAdjustCampaign, "4" from the
   * clipboard, "5" from uaClipInfo and "10" from the referrer response. reportLaunch reports only
   * while it is "1" or "2".
   */
  public static String paramType = "";

  /**
   * ClipInfo that uploadChannelInfo kept instead of sending, because sp.user.id was still empty at
   * the time.
   */
  public ClipInfo pendingClipInfo;

  /**
   * Examined by checkUaInfo when the delayed check runs, and cleared there after being reported to
   * a session that already opened a book.
   */
  public ClipInfo uaClipInfo = null;
  /**
   * Set by checkUaInfo when uaClipInfo is still null at the moment the delayed check runs.
   */
  public boolean noClipInfo = false;

  /**
   * Instance copy of bookOpened, set on the singleton by handleOpenIntent. While it is true,
   * scheduleReferrerFetch schedules nothing and checkUaInfo only reports uaClipInfo instead of
   * opening a book with it.
   */
  public boolean bookOpenedTag = false;
  /**
   * Becomes true on the handler thread 20 seconds after markDelayElapsed posts its task.
   */
  public boolean delayElapsed = false;

  /**
   * Snapshot of bid, paramType, deeplink and timeDef taken by handleOpenIntent while no user id is
   * stored.
   */
  public Bundle pendingBundle;

  /**
   * checkUaInfo, fetchGoogleReferrer and the delayElapsed task are all posted to this named
   * handler.
   */
  public final ThreadHandlers handler = ThreadHandlers.forName("AttributeHelper");

  /**
   * Matched as a prefix with startsWith, not as an exact scheme: with the default "ny", a URI
   * scheme such as "nyapp" is accepted too.
   */
  public String scheme = "ny";
  public String fbAppId = null;
  /**
   * Hex-encoded AES key for decryptAesGcm; while it is null or empty, decryption returns null
   * without trying.
   */
  public String keyHex = null;

  /**
   * Double-checked locking: the outer check skips the lock once the singleton exists, and the
   * inner check stops two racing threads from both constructing one.
   */
  public static AttributeHelper getInstance() {
    if (instance == null) {
      synchronized (AttributeHelper.class) {
        if (instance == null) {
          instance = new AttributeHelper();
        }
      }
    }
    return instance;
  }

  public final void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public final void setFbAppId(String fbAppId) {
    this.fbAppId = fbAppId;
  }

  public final void setKeyHex(String keyHex) {
    this.keyHex = keyHex;
    // Only a mask ("***", or empty when there is no key) is logged, never the key itself.
    NrLogger.logDebug("AttributeHelper:::   KeyHex::: " + (TextUtils.isEmpty(this.keyHex) ? "" : "***"));
  }

  public final void markDelayElapsed() {
    handler.handler.postDelayed(() -> delayElapsed = true, 20000L);
  }

  public final void scheduleUaCheck() {
    // checkUaInfo runs 10 seconds after this call, and whatever uaClipInfo holds then decides its
    // branch.
    handler.handler.postDelayed(this::checkUaInfo, 10000L);
  }

  /**
   * Schedules only on first install and while no book is open. The fetch runs 1 second later
   * without rechecking bookOpenedTag, but handleOpenIntent still ignores its request if a book
   * opened in between.
   */
  public final void scheduleReferrerFetch() {
    if (!AppDataManager.isFirstInstall())
      return;
    if (bookOpenedTag)
      return;
    handler.handler.postDelayed(this::fetchGoogleReferrer, 1000L);
  }

  /**
   * The AppsFlyer UID is compared with the one stored under sp.appsflyer.id. Only when it differs,
   * as on a first run where the stored default is "", is it saved and pushed as "afid" into the
   * Sensors super properties and the shared request headers.
   */
  public void initAppsFlyer(Context ctx) {
    AppsFlyerLib instance = AppsFlyerLib.getInstance();
    instance.setMinTimeBetweenSessions(0);
    instance.setDebugLog(false);
    instance.subscribeForDeepLink(this::onDeepLinkResult);

    String id = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
    NrLogger.logDebug("AttributeHelper::: " + id);
    if (!TextUtils.equals(AppDataManager.getSpStore().getString("sp.appsflyer.id", ""), id)) {
      AppDataManager.putString("sp.appsflyer.id", id);
      // -----------------神策埋点---------------------
      if (SensorsTracker.getInstance().superProps != null) {
        try {
          SensorsTracker.superProps.put("afid", id);
          SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
          NrLogger.logError("SensorLog_pub json=" + SensorsTracker.superProps.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // ----------------------------------------
      if (RequestParams.headers == null) {
        RequestParams.headers = RequestParams.buildHeaders();
      }
      // headers is created on first use, so this put always has a map to write into.
      RequestParams.headers.put("afid", id);
    }
  }

  private void onDeepLinkResult(DeepLinkResult result) {
    try {
      DeepLinkResult.Status status = result.getStatus();

      if (status == DeepLinkResult.Status.FOUND) {
        NrLogger.logDebug("AttributeHelper::: Deep link found");
        DeepLink deepLinkObj = result.getDeepLink();
        String dpValue = "";
        String campaign = "";

        // Access deep link data
        if (deepLinkObj == null) {
          NrLogger.logDebug("AttributeHelper::: DeepLink is null");
          // Callback status "2" means FOUND carried no DeepLink object; "1" is reported with the
          // link's string form.
          EventReporter.reportAfCallback("2", "Conversion", "", "DeepLink is null");
        } else {
          NrLogger.logDebug("AttributeHelper::: The DeepLink data is: " + deepLinkObj.toString());
          EventReporter.reportAfCallback("1", "Deeplink", deepLinkObj.toString(), "");
          try {
            campaign = deepLinkObj.getCampaign();
            dpValue = deepLinkObj.getDeepLinkValue();
            // If the deep link value is empty, try to get it from the
            // stringValue method with the "af_dp" key
            if (TextUtils.isEmpty(dpValue)) {
              NrLogger.logDebug("AttributeHelper::: Deeplink value returned null");
              // Falls back to the "af_dp" custom parameter when the deep-link value is null or
              // empty.
              dpValue = deepLinkObj.getStringValue("af_dp");
            }
            NrLogger.logDebug("AttributeHelper::: The DeepLink's dpValue = " + dpValue);
            NrLogger.logDebug("AttributeHelper::: The DeepLink's campaign = " + campaign);
          } catch (Exception e) {
            // An exception leaves dpValue and campaign at whatever was assigned before it (at
            // least ""), so the branch below still runs with those values.
            NrLogger.logDebug(
                "AttributeHelper::: Custom param fruit_name was not found in DeepLink data");
          }
          // Check if deep link is deferred
          if (!TextUtils.isEmpty(dpValue) && dpValue.startsWith(getInstance().scheme)) {
            // isDeferred may return null; Boolean.TRUE.equals treats null as not deferred instead
            // of failing on unboxing.
            Boolean isDeferred = deepLinkObj.isDeferred();
            if (Boolean.TRUE.equals(isDeferred)) {
              NrLogger.logDebug("AttributeHelper::: This is a deferred deep link, dpValue = " + dpValue);
              Uri uri = Uri.parse(dpValue);
              getInstance().handleDeeplinkUri(uri, campaign);
            } else {
              // is not deferred
              NrLogger.logDebug("AttributeHelper::: This is a direct deep link, dpValue = " + dpValue);
              // No book opens in this branch; reportLaunch only reports when an earlier open set
              // paramType to "1" or "2".
              reportLaunch(campaign);
            }
          } else {
            // is direct deep link
            NrLogger.logDebug("AttributeHelper::: This is a direct deep link, campaign = " + campaign);
            // Empty values and values not starting with scheme end here, so only a campaign in the
            // "nyg" form can still open a book.
            getInstance().handleAdjustCampaign(campaign);
          }
        }
      } else if (status == DeepLinkResult.Status.NOT_FOUND) {
        NrLogger.logDebug("AttributeHelper::: Deep link not found");
      } else {
        // An error occurred while trying to get the deep link data
        NrLogger.logDebug("AttributeHelper::: There was an error getting Deep Link data: " + result.getError());
      }
    } catch (Exception e) {
      NrLogger.logError("Exception: onDeepLinking");
    }
  }

  /**
   * Parses campaigns shaped nyg_channel_bid_token. For example "nyg_CH01_123_tk" splits into
   * ["nyg","CH01","123","tk"] and opens bid 123 on channel CH01 with token tk, cid "0" and
   * paramType "3". Parts after the fourth are ignored, and fewer than four parts do nothing. The
   * campaign is passed as both deeplink and cam.
   */
  public final void handleAdjustCampaign(String campaign) {
    if (TextUtils.isEmpty(campaign))
      return;
    NrLogger.logDebug("adjust campaign::  " + campaign);
    if (campaign.startsWith("nyg")) {
      String[] campaignDetails = campaign.split("_");
      if (campaignDetails.length < 4)
        return;
      NrLogger.logDebug("adjust  onAttributionChangedResult:: " + campaign);
      openBookWithParams(campaignDetails[1], campaignDetails[2], "0", campaignDetails[3],
          "3", "", "", "", campaign,
          campaign);
    }
  }

  /**
   * Needs a scheme starting with the configured prefix and a non-empty bid. Other query values may
   * be absent and pass on as null. Opens with paramType "1" and the full URI as deeplink.
   */
  public final void handleDeeplinkUri(Uri uri, String campaign) {
    if (uri == null)
      return;
    NrLogger.logDebug("[NY-SDK] step: checkAdjust");
    NrLogger.logDebug("adjust launchReceivedDeeplink::  " + uri.toString());
    String scheme = uri.getScheme();
    if (scheme != null && scheme.startsWith(this.scheme)) {
      try {
        String bid = uri.getQueryParameter("bid");
        String cid = uri.getQueryParameter("cid");
        String channelCode = uri.getQueryParameter("channelCode");
        String token = uri.getQueryParameter("token");
        String shareCode = uri.getQueryParameter("shareCode");
        String mCode = uri.getQueryParameter("mCode");
        String actCode = uri.getQueryParameter("actCode");
        if (TextUtils.isEmpty(bid))
          return;

        openBookWithParams(channelCode, bid, cid, token, "1", shareCode, mCode, actCode,
            uri.toString(), campaign);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reports only when campaign is non-empty and a book was already opened from a URI ("1") or an
   * intent ("2"). On first install the campaign goes through setCampaign only if sp.clip.cam is
   * still empty, while the clip campaign value is always overwritten. The bid is the one
   * handleOpenIntent saved under sp.tf.bid.
   */
  public static void reportLaunch(String campaign) {
    if (!TextUtils.isEmpty(campaign) && (TextUtils.equals(paramType, "1")
        || TextUtils.equals(paramType, "2"))) {
      // ----------------------根据Campaign参数上报---------------------------
      if (AppDataManager.isFirstInstall()) {
        String local = AppDataManager.getString("sp.clip.cam");
        if (TextUtils.isEmpty(local)) {
          AppDataManager.setCampaign(campaign);
        }
      }
      AppDataManager.setClipCamVa(campaign);
      String bookId = AppDataManager.getSpStore().getString("sp.tf.bid", "");
      // Evaluated left to right as a long subtraction, then string concatenation: with now =
      // 1,000,500 and serverTime = 1,000,000 the argument is "500".
      EventLogger.getInstance().reportHwdbEvent(bookId, "100",
          paramType, System.currentTimeMillis() - RequestParams.serverTime + "", "");
      SensorsTracker.getInstance().trackBid(bookId, "100", paramType, "");
    }

  }

  /**
   * Posts the stored install referrer and hands the JSON map that comes back to
   * parseAndroidCampaign with paramType "10". The error callback is empty, and an empty or
   * unparseable response ends the flow.
   */
  private void fetchGoogleReferrer() {
    // The referrer string comes from RequestParams.installReferrer. When it is empty, no request is
    // made.
    String referrerUrl = RequestParams.installReferrer;
    if (TextUtils.isEmpty(referrerUrl)) {
      return;
    }

    JSONObject json = new JSONObject();
    try {
      json.put("referrerUrl", referrerUrl);

      // 使用流式调用 (Fluent API) 构建并发送请求
      ApiRequest request = new ApiRequest()
          .setPath("hwycclient/app/google/referrer")
          .setJsonBody(json.toString());
      request.headers = RequestParams.getHeaders();
      request.build()
          .send(new ApiCallback() { // 内部类回调 (Anonymous Inner Class)
            @Override
            public void onSuccess(String result) {
              if (TextUtils.isEmpty(result)) {
                return;
              }
              // MapTypeToken carries the full HashMap<String, Object> type, which Gson needs
              // because HashMap.class alone loses the type arguments.
              Type type = new MapTypeToken().getType();
              Gson gson = JsonUtils.createGson();
              HashMap<String, Object> params = null;
              try {
                params = gson.fromJson(result, type);
              } catch (Exception e) {
                e.printStackTrace();
              }
              // A null map, from malformed JSON or a JSON null body, stops here before any
              // campaign parsing.
              if (params == null)
                return;

              // --------获取important channelInfo---------
              parseAndroidCampaign(AttributeHelper.this, params, "10");
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
            }

          });

    } catch (JSONException ignored) {
    }
  }

  /**
   * Handles "and_" campaigns with at least eight underscore-separated parts: part 1 is the bid and
   * part 7 the channel code, opened with cid "0", a fixed token and the caller's paramType.
   * Example: "and_123_a_b_c_d_e_CH000001" opens bid 123 on CH000001. A code like "ab-c" (short,
   * not alphanumeric) is rejected, while any code of eight or more characters passes. An "and_"
   * campaign with too few parts does nothing; only other campaigns fall through to
   * parseNygCampaign.
   */
  public static void parseAndroidCampaign(AttributeHelper attributeHelper, HashMap params, String paramType) {
    try {
      if (params != null) {
        String campaignGroupName = (String) params.get("campaign_group_name");
        // campaignGroupName is used only when it starts with "and_". Otherwise campaign_name is
        // used. A value that is not a String throws ClassCastException, which the outer catch
        // logs.
        String campaign = campaignGroupName == null || TextUtils.isEmpty(campaignGroupName)
            || !campaignGroupName.startsWith("and_") ? (String) params.get("campaign_name")
                : campaignGroupName;
        if (campaign != null && !TextUtils.isEmpty(campaign) && campaign.startsWith("and_")) {
          // String.split drops trailing empty strings, so "and_1_______" yields only ["and","1"]
          // and fails the length check.
          String[] campaignDetails = campaign.split("_");
          if (campaignDetails.length >= 8) {
            String bid = campaignDetails[1];
            String channelCode = campaignDetails[7];
            boolean alphanumeric = channelCode.matches("[a-zA-Z0-9]+");
            if (channelCode.length() >= 8 || alphanumeric) {
              attributeHelper.openBookWithParams(channelCode, bid, "0", "3bv0id",
                  paramType, "", "", "", campaign, campaign);
            }
          }
        } else {
          attributeHelper.parseNygCampaign(paramType, params);
        }
      }
    } catch (Exception e) {
      NrLogger.logError(e.getMessage());
    }
  }

  /**
   * Same nyg_channel_bid_token layout as handleAdjustCampaign, but read from the referrer map and
   * opened with the caller's paramType. A non-String map value throws ClassCastException, which
   * the catch in parseAndroidCampaign logs when it is the caller.
   */
  public final void parseNygCampaign(String paramType, HashMap params) {
    if (params == null)
      return;
    String campaignGroupName = (String) params.get("campaign_group_name");
    // campaignGroupName is preferred when it starts with "nyg". Otherwise campaign_name is
    // tried.
    if (campaignGroupName == null || TextUtils.isEmpty(campaignGroupName)
        || !campaignGroupName.startsWith("nyg"))
      campaignGroupName = (String) params.get("campaign_name");
    if (campaignGroupName != null && !TextUtils.isEmpty(campaignGroupName)
        && campaignGroupName.startsWith("nyg")) {
      String[] campaignDetails = campaignGroupName.split("_");
      if (campaignDetails.length < 4)
        return;// 校验格式，确保数组长度安全
      openBookWithParams(campaignDetails[1], campaignDetails[2], "0", campaignDetails[3], paramType, "",
          "", "", campaignGroupName, campaignGroupName);
    }
  }

  /**
   * The Intent is never started; it only carries the values into handleOpenIntent as extras.
   * reportDeeplink runs even when handleOpenIntent returned early because a book was already open,
   * so every request is reported.
   */
  public final void openBookWithParams(String channelCode, String bid, String cid, String token,
      String paramType, String shareCode, String mCode, String actCode, String deeplink, String cam) {
    Intent book = new Intent();
    book.putExtra("channelCode", channelCode);
    book.putExtra("bid", bid);
    book.putExtra("cid", cid);
    book.putExtra("token", token);
    book.putExtra("paramType", paramType);
    book.putExtra("shareCode", shareCode);
    book.putExtra("mCode", mCode);
    book.putExtra("actCode", actCode);
    book.putExtra("deeplink", deeplink);
    // cam is added only when deeplink starts with "nyg", as it does for the campaign strings from
    // handleAdjustCampaign and parseNygCampaign; otherwise handleOpenIntent reads null for
    // campaign.
    if (!TextUtils.isEmpty(deeplink) && deeplink.startsWith("nyg")) {
      book.putExtra("cam", cam);
    }

    handleOpenIntent(book);

    EventLogger.getInstance().reportDeeplink(deeplink, paramType);
  }

  /**
   * Carries only the serialized ClipInfo; handleOpenIntent decodes it and takes bid and channel
   * code from it.
   */
  public final void openBookWithClipInfo(String clipInfo, String deeplink, String paramType) {
    NrLogger.logDebug("CLIP:clipInfo=" + clipInfo);
    Intent book = new Intent();
    book.putExtra("clipInfo", clipInfo);
    book.putExtra("paramType", paramType);
    book.putExtra("deeplink", deeplink);

    handleOpenIntent(book);

    EventLogger.getInstance().reportDeeplink(deeplink, paramType);
  }

  /**
   * Opens with paramType "4" when the clipboard yields a ClipInfo, passing its JSON as clipInfo
   * and its toString form as deeplink. Any exception is logged and nothing opens.
   */
  public void readClipData(Context context) {
    if (context == null)
      return;
    try {
      // 优先读取Clip信息
      NrLogger.logDebug("[NY-SDK] step: getClipData");
      ClipInfo clipInfo = ClipboardParser.readClipboardInfo(context);
      if (clipInfo != null) {
        String clipInfoJson = JsonUtils.createGson().toJson(clipInfo);
        String tracks = clipInfo.toString();

        openBookWithClipInfo(clipInfoJson, tracks, "4");
      }
    } catch (Exception ignored) {
      NrLogger.logError("Exception: getClipData");
    }
  }

  /**
   * Once a book is open, uaClipInfo is only reported as deeplink with paramType "5" and then
   * cleared. Otherwise it opens a book itself with paramType "5". A null uaClipInfo sets
   * noClipInfo instead.
   */
  private void checkUaInfo() {
    if (uaClipInfo != null) {
      try {
        NrLogger.logDebug("[NY-SDK] step: checkUAInfo");
        if (bookOpenedTag) {
          String clipInfoJson = JsonUtils.createGson().toJson(uaClipInfo);
          EventLogger.getInstance().reportDeeplink(clipInfoJson, "5");

          uaClipInfo = null;
        } else {
          String clipInfoJson = JsonUtils.createGson().toJson(uaClipInfo);
          String tracks = uaClipInfo.toString();
          openBookWithClipInfo(clipInfoJson, tracks, "5");
        }
      } catch (Exception e) {
        NrLogger.logDebug("Exception: " + e.getMessage());
      }
    } else {
      noClipInfo = true;
    }
  }

  /**
   * Sends the same six fields twice under the event name "referrer": as a map to EventLogger and
   * as a JSONObject to SensorsTracker. A JSONException skips only the second report.
   */
  public static void reportReferrer(AttributeHelper instance, String bid, String campaign, String channelCode,
      String utmContent, String timeDef, int result) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("result", result);
    params.put("bookId", bid);
    params.put("clickTime", timeDef);
    params.put("campaign", campaign);
    params.put("channelCode", channelCode);
    params.put("originContent", utmContent);
    EventLogger.getInstance().logEvent("referrer", params);
    JSONObject sub = new JSONObject();
    try {
      sub.put("result", result);
      sub.put("bookId", bid);
      sub.put("clickTime", timeDef);
      sub.put("campaign", campaign);
      sub.put("channelCode", channelCode);
      sub.put("originContent", utmContent);
      SensorsTracker.getInstance().trackEventIfNamed("referrer",
          sub);
    } catch (JSONException e) {
      NrLogger.logDebug("JSONException");
    }
  }

  /**
   * Reads two hex characters per byte, high nibble first: "0aff" gives {10, -1}. An odd-length
   * string throws StringIndexOutOfBoundsException on its last character. A non-hex character makes
   * Character.digit return -1, which is added in without error.
   */
  public static byte[] hexToBytes(String s) {
    int len = s.length();
    byte[] out = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      out[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
          + Character.digit(s.charAt(i + 1), 16));
    }
    return out;
  }

  /**
   * Splits on "&" and each piece at its first "=", URL-decoding both sides:
   * "utm_source=a&utm_content=x%20y" yields "x y". A piece without "=" makes substring(0, -1)
   * throw, so it is logged and skipped. A repeated key keeps its last value. Empty input returns
   * "", but input without utm_content returns null.
   */
  public static String parseUtmContent(String referrerUrl) {
    if (TextUtils.isEmpty(referrerUrl)) {
      return "";
    }

    String utmContent = null;
    HashMap<String, String> params = new HashMap<>();
    String[] queries = referrerUrl.split("&");
    for (String query : queries) {
      int index = query.indexOf("=");
      try {
        params.put(URLDecoder.decode(query.substring(0, index), "UTF-8"),
            URLDecoder.decode(query.substring(index + 1), "UTF-8"));
      } catch (Exception e) {
        NrLogger.logError("Exception::: " + e.getMessage());
      }
    }
    if (params.containsKey("utm_content")) {
      utmContent = params.get("utm_content");
    }
    return utmContent;
  }

  // ---------------------------------------------同步渠道信息给用户------------------------------------------------------------
  public final void uploadChannelInfo(ClipInfo clipInfo) {
    // Posts only on first install, while channel.code.bind is unset and sp.need.upload.chid
    // (default true) is still true. Without a stored user id the ClipInfo is parked in
    // pendingClipInfo and the flag stays true. With one, a non-null ClipInfo is posted, and
    // ChannelBindCallback clears the flag and sets channel.code.bind on success.
    if (!AppDataManager.isFirstInstall())
      return;
    if (AppDataManager.getSpStore().getBoolean("channel.code.bind", false))
      return;
    if (!AppDataManager.getSpStore().getBoolean("sp.need.upload.chid", true)) return;
    if (TextUtils.isEmpty(AppDataManager.getString("sp.user.id"))) {
      pendingClipInfo = clipInfo;
      AppDataManager.getSpStore().saveBoolean("sp.need.upload.chid", true, true);
    } else {
      if (clipInfo == null)
        return;
      // 发送请求
      JSONObject json = new JSONObject();
      try {
        // JSONObject.put with a null value removes the key, so null ClipInfo fields are left out
        // of the body rather than sent as JSON null.
        json.put("channelCode", clipInfo.getChannelCode());
        json.put("shareCode", clipInfo.getShareCode());
        json.put("fbp", clipInfo.getFbp());
        json.put("fbc", clipInfo.getFbc());
        json.put("fbUrl", clipInfo.getUrl());
        json.put("campaign", clipInfo.getCampaign());
        json.put("ua", clipInfo.getUa());
        json.put("ip", clipInfo.getIp());
        json.put("gclid", clipInfo.getGclid());
        json.put("pixelId", clipInfo.getPixelId());
        json.put("media", clipInfo.getMedia());

        // 使用流式调用
        ApiRequest request = new ApiRequest()
            .setPath("hwycclient/user/channel/update")
            .setJsonBody(json.toString());
        request.headers = RequestParams.getHeaders();
        request.build()
            .send(new ChannelBindCallback());

      } catch (JSONException e) {
        // ignore
      }
    }
  }

  /**
   * This returns null when keyHex is empty, or when decryption or the 128-bit GCM tag check fails.
   * Hex parse errors are not caught here.
   */
  public static String decryptAesGcm(AttributeHelper attributeHelper, String cipherTextHex, String ivHex) {
    String plainText = null;
    if (!TextUtils.isEmpty(attributeHelper.keyHex)) {
      byte[] kp = hexToBytes(attributeHelper.keyHex);
      byte[] cipherText = hexToBytes(cipherTextHex);
      byte[] iv = hexToBytes(ivHex);
      try {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec secretKey = new SecretKeySpec(kp, "AES");
        // The ciphertext hex must end with the 16-byte tag that GCM decryption expects; 128 is
        // that tag length in bits. The key must decode to 16, 24 or 32 bytes (32, 48 or 64 hex
        // characters). Any other length fails in init with a GeneralSecurityException, giving
        // null.
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec);
        byte[] rawText = cipher.doFinal(cipherText);
        // 结果
        plainText = new String(rawText, StandardCharsets.UTF_8);
      } catch (GeneralSecurityException e) {
        NrLogger.logDebug("GeneralSecurityException:: " + e.getMessage());
      }
    }
    return plainText;
  }

  /**
   * Only URIs whose scheme starts with the configured prefix are passed on. The campaign is empty,
   * so handleDeeplink falls back to the campaign query parameter. Missing data or scheme does
   * nothing.
   */
  public final void handleIntentDeeplink(Intent intent) {
    String scheme;
    Uri data = intent.getData();
    if (data != null && (scheme = data.getScheme()) != null && scheme.startsWith(this.scheme)) {
      AttributeHelper.getInstance().handleDeeplink(data, "");
    }
  }

  /**
   * Stricter than handleDeeplinkUri: both bid and channelCode must be present. campaignInfo is
   * stored ("" when absent) before the open, which uses paramType "2", cid "0" and the full URI as
   * deeplink. A null data throws on toString and is caught below.
   */
  public void handleDeeplink(Uri data, String campaign) {
    try {
      NrLogger.logError("Deeplink::  " + data.toString());
      String bid = data.getQueryParameter("bid");
      String cid = data.getQueryParameter("cid");
      String channelCode = data.getQueryParameter("channelCode");
      String token = data.getQueryParameter("token");
      String shareCode = data.getQueryParameter("shareCode");
      String mCode = data.getQueryParameter("mCode");
      String actCode = data.getQueryParameter("actCode");

      if (TextUtils.isEmpty(campaign)) {
        campaign = data.getQueryParameter("campaign");
      }

      if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(channelCode)) {
        return;
      }
      String campaignInfo = data.getQueryParameter("campaignInfo");
      AppDataManager.setCampaignInfo(TextUtils.isEmpty(campaignInfo) ? "" : campaignInfo);

      openBookWithParams(channelCode, bid, "0", token, "2",
          shareCode, mCode, actCode, data.toString(), campaign);

    } catch (Exception e) {
      e.printStackTrace();// 解析参数失败
    }
  }

  public final void handleOpenIntent(Intent intent) {
    // After the first accepted request, every call returns here before any extras are read.
    if (bookOpened)
      return;
    NrLogger.logDebug("XXX====> set book opened tag");
    // Set through getInstance() so the singleton's tag changes even if this runs on another
    // instance; scheduleReferrerFetch and checkUaInfo read that tag.
    getInstance().bookOpenedTag = true;
    bookOpened = true;
    String bid = intent.getStringExtra("bid");
    String channelCode = intent.getStringExtra("channelCode");
    String token = intent.getStringExtra("token");
    String pixelId = intent.getStringExtra("pixelId");

    paramType = intent.getStringExtra("paramType");
    String shareCode = intent.getStringExtra("shareCode");
    String campaign = intent.getStringExtra("cam");
    String deeplink = intent.getStringExtra("deeplink");
    // 解码完整clipInfo
    String clipInfoJson = intent.getStringExtra("clipInfo");
    ClipInfo clipInfo = null;
    // When the clipInfo JSON decodes, its bid and channel code replace the extras of the same
    // name, and its gclid, media and and-ref flag are stored.
    if (!TextUtils.isEmpty(clipInfoJson)) {
      clipInfo = JsonUtils.fromJson(clipInfoJson, ClipInfo.class);
      if (clipInfo != null) {
        bid = clipInfo.getBookId();
        channelCode = clipInfo.getChannelCode();
        String gclid = clipInfo.getGclid();
        String media = clipInfo.getMedia();
        String ext = clipInfo.getExt();

        if (!TextUtils.isEmpty(gclid)) {
          AppDataManager.putString("sp.gclid.id", gclid);
          NrLogger.logDebug("CLIP-gclid--" + gclid);
        }

        if (!TextUtils.isEmpty(media)) {
          AppDataManager.putString("sp.clip.media", media);
          // ------------神策-----------
          if (SensorsTracker.getInstance().superProps != null) {
            try {
              SensorsTracker.superProps.put("media", media);
              SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
              NrLogger.logError("SensorLog_pub json=" + SensorsTracker.superProps.toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          // -------------------------
        }
        AppDataManager.putBoolean("sp.and.ref", clipInfo.isAndRef());
      }
    }

    // paramType "9" forces sp.and.ref to true, whatever a ClipInfo set above.
    if (TextUtils.equals(paramType, "9")) {
      AppDataManager.putBoolean("sp.and.ref", true);
    }

    // 去除空格及回车换行
    if (!TextUtils.isEmpty(bid)) {
      // Trimming removes surrounding spaces and line breaks before the values are saved and sent
      // below.
      bid = bid.trim();
    }
    if (!TextUtils.isEmpty(channelCode)) {
      channelCode = channelCode.trim();
    }
    // ---------------源bid及源渠道落地--------------
    AppDataManager.getSpStore().saveString("sp.tf.bid", bid, true);
    // The trimmed values are saved before the branch below; reportLaunch and the analytics
    // properties read them from these keys.
    AppDataManager.getSpStore().saveString("sp.variable.channel.code", channelCode, true);

    // ClipInfo opens take channel and campaign from the ClipInfo, other opens from the extras.
    // Both paths change the channel code only on first install and only while sp.change.channel is
    // unset.
    if (clipInfo != null) {
      RequestParams.pixelId = clipInfo.getPixelId();// pixelId
      // ---------------原渠道落地--------------
      if (AppDataManager.isFirstInstall()) {
        // ------首次安装 通过老用户更改渠道号流程 直接提取 & 不需重复校验---------------
        if (!AppDataManager.getSpStore().getBoolean("sp.change.channel", false)) {
          // sp.change.channel is set only when the ClipInfo has a channel code. A ClipInfo without
          // one still stores share code and campaign and calls uploadChannelInfo, but leaves the
          // flag unset.
          NrLogger.logDebug("CHIDTEST-执行修改渠道号流程");
          if (!TextUtils.isEmpty(clipInfo.getChannelCode())) {
            AppDataManager.setChannelCode(clipInfo.getChannelCode());

            String channel = clipInfo.getChannelCode();

            if (RequestParams.headers == null) {
              RequestParams.headers = RequestParams.buildHeaders();
            }
            RequestParams.headers.put("channelCode", channel);
            AppDataManager.getSpStore().saveBoolean("sp.change.channel", true, true);
          }

          String trackStr = clipInfo.getShareCode();
          AppDataManager.getSpStore().saveString("sp.track.str", trackStr, true);

          AppDataManager.setCampaign(clipInfo.getCampaign());
          uploadChannelInfo(clipInfo);
        }
      }
      // Stored on every clip-based open, not only on first install.
      AppDataManager.setClipCamVa(clipInfo.getCampaign());
    } else {
      // Same first-install rule as the ClipInfo branch, plus a 30-minute window since
      // sp.app.install.time.stamp. At 40 minutes (2,400,000 ms) the channel change and upload are
      // skipped, while the campaign below is still stored.
      RequestParams.pixelId = pixelId;// pixelId
      // ---------------原渠道落地--------------
      if (AppDataManager.isFirstInstall()) {
        // ---------首次安装 通过老用户更改渠道号流程 带渠道号 && 停留时间小于30min && 不重复传参
        if (!AppDataManager.getSpStore().getBoolean("sp.change.channel", false)) {
          // 上次跳转安装时间戳
          long lastInstallTimeStamp = 0;
          // 距上次跳转安装的时长(毫秒)
          long sinceInstall = 0;
          try {
            // sinceInstall stays 0 when the stored timestamp is missing, unparseable or zero, so the
            // 30-minute check below passes. For example, a timestamp from 10 minutes ago gives sinceInstall
            // = 600000, which is under 1800000.
            if (!TextUtils.isEmpty(AppDataManager.getSpStore().getString("sp.app.install.time.stamp", ""))) {
              lastInstallTimeStamp = Long
                  .parseLong(AppDataManager.getSpStore().getString("sp.app.install.time.stamp", ""));
              // 表达式：当前系统时间戳-lastInstallTimeStamp
              sinceInstall = System.currentTimeMillis() - lastInstallTimeStamp;
              if (lastInstallTimeStamp == 0) {
                sinceInstall = 0;
              }
            }
          } catch (Exception e) {
            NrLogger.logDebug(e.getMessage());
          }
          // 30min --- 30*60*1000 = 1800000ms
          if (sinceInstall < 1800000L) {
            NrLogger.logDebug("CHIDTEST-执行修改渠道号流程");
            if (!TextUtils.isEmpty(channelCode)) {
              AppDataManager.setChannelCode(channelCode);

              if (RequestParams.headers == null) {
                RequestParams.headers = RequestParams.buildHeaders();
              }
              RequestParams.headers.put("channelCode", channelCode);
              AppDataManager.getSpStore().saveBoolean("sp.change.channel", true, true);
            }
            // The share code is stored and uploadChannelInfo is called even when channelCode is
            // empty; the upload applies its own first-install and binding guards.
            AppDataManager.getSpStore().saveString("sp.track.str", shareCode, true);
            ClipInfo newClipInfo = new ClipInfo();
            newClipInfo.setChannelCode(channelCode);
            newClipInfo.setShareCode(shareCode);
            uploadChannelInfo(newClipInfo);
          } else {
            NrLogger.logDebug("CHIDTEST-不执行修改渠道号流程");
          }
          if (!TextUtils.isEmpty(campaign)) {
            AppDataManager.setCampaign(campaign);
          }
        }
      }
      if (!TextUtils.isEmpty(campaign)) {
        AppDataManager.setClipCamVa(campaign);
      }
    }

    if (RequestParams.headers == null) {
      RequestParams.headers = RequestParams.buildHeaders();
    }

    // Refreshed on every accepted open, so later requests carry the bid and channel of that open.
    RequestParams.headers.put("variableChannelCode", channelCode);
    RequestParams.headers.put("variableBid", bid);

    // ---------------落地后到开书的时间差--------------
    String timeDef = System.currentTimeMillis() - RequestParams.serverTime + "";

    // ------------神策-----------
    if (SensorsTracker.getInstance().superProps != null) {
      try {
        SensorsTracker.superProps.put("item_id_channel_source",
            AppDataManager.getSpStore().getString("sp.tf.bid", ""));
        // chid falls back to the fixed default "NY0000001" when no channel code is stored.
        // item_id_channel_source and mchid come from the values saved above.
        SensorsTracker.superProps.put("chid", SensorsTracker.orEmpty(
            TextUtils.isEmpty(AppDataManager.getString("sp.channel.code")) ? "NY0000001"
                : AppDataManager.getString("sp.channel.code")));
        SensorsTracker.superProps.put("mchid",
            AppDataManager.getSpStore().getString("sp.variable.channel.code", ""));
        SensorsDataAPI.sharedInstance().registerSuperProperties(SensorsTracker.superProps);
        NrLogger.logError("SensorLog_  pub json= " + SensorsTracker.superProps.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // ------------------溯源上报hwdb日志-------------------------
    EventLogger.getInstance().reportHwdbEvent(bid, "1", paramType,
        timeDef, deeplink);

    // Both trackers receive event "1" with the accepted paramType and deeplink; reportLaunch later
    // sends "100" for the same bid.
    SensorsTracker.getInstance().trackBid(bid, "1", paramType,
        deeplink);

    // Built only when no user id is stored; otherwise pendingBundle keeps its earlier value.
    if (TextUtils.isEmpty(AppDataManager.getString("sp.user.id"))) {
      pendingBundle = new Bundle();
      pendingBundle.putString("bid", bid);
      pendingBundle.putString("paramType", paramType);
      pendingBundle.putString("deeplink", deeplink);
      pendingBundle.putString("timeDef", timeDef);
    }
  }
}
