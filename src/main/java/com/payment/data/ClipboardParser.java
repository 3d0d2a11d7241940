/*
 * Turns a tagged clipboard entry into a ClipInfo. readClipboardInfo reads the first clipboard item
 * as text. Only when that text begins with the "nygm_" prefix does it clear the clipboard and keep
 * the rest. The remainder goes through ClipboardUtils.decode, is parsed as a JSON object, and its
 * fields are copied into a new ClipInfo. The method returns null when the context is null, the
 * clipboard is empty or untagged, or any step throws.
 */
package com.payment.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.model.ClipInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public final class ClipboardParser {
    /**
     * Reading and parsing sit in two separate try blocks. A failure while reading leaves
     * clipboardStr empty, so parsing is skipped. A failure while decoding or parsing is printed
     * and leaves clipInfo null.
     */
    public static ClipInfo readClipboardInfo(Context context) {
            String clipboardStr = "";
            if (null != context) {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) context
                            .getApplicationContext().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            ClipData.Item item = clipData.getItemAt(0);
                            // 获取文本信息
                            String info = String.valueOf(item.coerceToText(context));
                            // Only text with this prefix is consumed; any other clipboard content
                            // is left untouched and the method returns null.
                            if (info.startsWith("nygm_")) {
                                // 清空剪贴板
                                clipboardManager.setText("");
                                // replace removes every occurrence of the prefix, not only the
                                // leading one, so "nygm_abc" becomes "abc".
                                clipboardStr = info.replace("nygm_", "");
                                NrLogger.logDebug("ClipboardStr:::" + clipboardStr);
                            }
                        }
                    }
                } catch (Exception e) {
                    clipboardStr = "";
                }
            }
            ClipInfo clipInfo = null;
            if (!TextUtils.isEmpty(clipboardStr)) {
                try {
                    clipboardStr = ClipboardUtils.decode(clipboardStr);
                    JSONObject jsonObject = new JSONObject(clipboardStr);
                    NrLogger.logDebug(jsonObject.toString());
                    // optString returns an empty string for a missing key, so every string field
                    // set below is non-null; cIndex falls back to 0 and andRef to false.
                    String bookId = jsonObject.optString("bookId");
                    String chapterId = jsonObject.optString("cId", "");
                    int cIndex = jsonObject.optInt("cIndex", 0);
                    String channelCode = jsonObject.optString("channelCode");
                    if (channelCode.length() > 0) {
                        channelCode = channelCode.trim();
                    }
                    String token = jsonObject.optString("token");
                    String url = jsonObject.optString("url");
                    // URLDecoder.decode turns percent escapes back into characters and each plus
                    // sign into a space, so "a%20b+c" becomes "a b c"; only url and campaign get
                    // this step.
                    url = URLDecoder.decode(url);
                    String fbp = jsonObject.optString("fbp");
                    String fbc = jsonObject.optString("fbc");
                    String shareCode = jsonObject.optString("shareCode");
                    String campaign = jsonObject.optString("campaign");
                    campaign = URLDecoder.decode(campaign);
                    String pixelId = jsonObject.optString("pixelId");
                    String media = jsonObject.optString("media");
                    String ua = jsonObject.optString("ua");
                    String ip = jsonObject.optString("ip");
                    String gclid = jsonObject.optString("gclid");
                    boolean andRef = jsonObject.optBoolean("andRef");
                    String ext = jsonObject.optString("ext");
                    clipInfo = new ClipInfo();
                    clipInfo.setBookId(bookId);
                    clipInfo.setChapterId(chapterId);
                    clipInfo.setCampaign(campaign);
                    clipInfo.setChannelCode(channelCode);
                    clipInfo.setToken(token);
                    clipInfo.setUrl(url);
                    clipInfo.setFbc(fbc);
                    clipInfo.setFbp(fbp);
                    clipInfo.setShareCode(shareCode);
                    clipInfo.setUa(ua);
                    clipInfo.setIp(ip);
                    clipInfo.setGclid(gclid);
                    clipInfo.setAndRef(andRef);
                    clipInfo.setcIndex(cIndex);
                    clipInfo.setPixelId(pixelId);
                    clipInfo.setMedia(media);
                    clipInfo.setExt(ext);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return clipInfo;
    }

}
