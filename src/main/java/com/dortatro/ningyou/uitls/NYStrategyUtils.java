/*
 * Tracks ad revenue, in-app purchase revenue and rewarded-ad counts, and sends one analytics event
 * for each server-defined threshold the totals reach. init() restores the totals from
 * NYStorageUtils, initStrategyConfig() fetches threshold lists that parseStrategy() stores, and
 * the record methods add to the totals and check the thresholds. Each event is sent once per
 * install, because a flag stored under the event name in NYStorageUtils is checked first. Revenue
 * thresholds are checked only within 24 hours of NYAppConfig.getCreateTime().
 */
package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYStringResultCB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NYStrategyUtils {

    public static NYStrategyUtils _instance = null;

    public static NYStrategyUtils getInstance() {
        if (_instance == null) {
            _instance = new NYStrategyUtils();
        }
        return _instance;
    }

    /**
     * Needs NYStorageUtils loaded first, or the defaults apply. Values go through string
     * concatenation, so a stored Float or Double such as 1.5 becomes "1.5" before parsing.
     */
    public void init() {
        totalAdRevenue = Float.parseFloat(""+ NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.AD_REVENUE, 0.0));
        totalIAPRevenue = Float.parseFloat(""+ NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.IAP_REVENUE, 0.0));
        totalRewardAdCount = Integer.parseInt(""+ NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.REWARD_COUNT, 0));
        NYLogHelper.printI("累计广告价值: " + totalAdRevenue + " iap价值:" + totalIAPRevenue);
    }

    public float totalAdRevenue = 0;
    public float totalIAPRevenue = 0;
    public int totalRewardAdCount = 0;

    /**
     * Index i of these arrays drives the events "ny_ad_value(i+1)" and "total_revenue(i+1)"; they
     * stay empty until a strategy is parsed.
     */
    public JSONArray strategyECPMArr = new JSONArray();
    public JSONArray strategyTotalECPMArr = new JSONArray();
    /**
     * Default reward-count thresholds; parseStrategy clears and refills this list in place when
     * the server sends key "2".
     */
    public static final List rewardAdCountArray = new ArrayList<>(Arrays.asList(5, 10, 20, 40));
    public boolean isGetStrategySuccess = false;

    /**
     * Sends "-1" as isoCode when no NR user info exists; a non-numeric game id throws, is caught
     * here and no request is sent.
     */
    public void initStrategyConfig() {
        try {
            JSONObject nrData = NYAppConfig.getNRUserInfo();
            String targetCountry = "-1";
            if (nrData != null) {
                targetCountry = nrData.getString("isoCode");
            }

            NYLogHelper.printI("开始请求投放策略");
            JSONObject arg = new JSONObject();
            arg.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            arg.put("isoCode", targetCountry);
            NYHttpClient.DoRequest("ReqGetPolicyAbroad", arg, new NYStringResultCB() {
                @Override
                public void OnResult(String result) {
                    parseStrategy(result);
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The response nests JSON as strings: the outer "data" holds a string whose own "data" is an
     * object keyed "0", "1" and "2". Each of these is a JSON array string for ad-value,
     * total-revenue and reward-count thresholds. An absent key keeps the previous list. The
     * success flag is set only if every present part parses.
     */
    public final void parseStrategy(String response) {
        try {
            NYLogHelper.printI("Strategy:"+response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                JSONObject data = new JSONObject(jsonObject.getString("data"));
                JSONObject thresholds = new JSONObject(data.getString("data"));
                if (thresholds.has("0")) {
                    strategyECPMArr = new JSONArray(thresholds.getString("0"));
                    NYLogHelper.printI("广告价值策略: " + strategyECPMArr.toString());
                }

                if (thresholds.has("1")) {
                    strategyTotalECPMArr= new JSONArray(thresholds.getString("1"));
                    NYLogHelper.printI("总价值策略: " + strategyTotalECPMArr.toString());
                }

                if (thresholds.has("2")) {
                    JSONArray rewardStrategyArr= new JSONArray(thresholds.getString("2"));
                    rewardAdCountArray.clear();
                    for (int i = 0; i <rewardStrategyArr.length(); i++) {
                        rewardAdCountArray.add(rewardStrategyArr.getInt(i));
                    }
                    NYLogHelper.printI("广告数量策略: " + rewardAdCountArray.toString());
                }

                isGetStrategySuccess = true;
            }
        }catch (Exception e) {
            NYLogHelper.printE(e.getMessage());
        }
    }

    /**
     * Example: thresholds [1, 5] with totalAdRevenue 2.3 send ny_ad_value1 and set its flag;
     * ny_ad_value2 waits until the total reaches 5.
     */
    public final void checkStrategyECPM() {
        try{
            if(!isGetStrategySuccess) {
                NYLogHelper.printI("策略未获取成功!!!");
                return;
            }
            // 上报广告单价
            for(int i=0; i<strategyECPMArr.length(); i++) {
                int threshold = strategyECPMArr.getInt(i);
                String saveKey = "ny_ad_value"+(i+1);
                // The flag was stored as Boolean true by setData, so the cast holds; absent keys
                // fall back to false.
                boolean alreadySent = (boolean) NYStorageUtils.getInstance().getData(saveKey, false);
                if (alreadySent) {
                    NYLogHelper.printI("已经上报过，不在上报数据: " + saveKey);
                    continue;
                }

                if (totalAdRevenue >= threshold) {
                    NYAnalyticsManager.sendEvent(saveKey, null );
                    NYStorageUtils.getInstance().setData(saveKey, true);
                    NYLogHelper.printI("满足条件，上报数据: " + saveKey);
                }
            }

            // 上报总收益
            float totalRevenue = totalIAPRevenue + totalAdRevenue;

            for(int i=0; i<strategyTotalECPMArr.length(); i++) {
                int threshold = strategyTotalECPMArr.getInt(i);
                String saveKey = "total_revenue"+(i+1);
                boolean alreadySent = (boolean) NYStorageUtils.getInstance().getData(saveKey, false);
                if (alreadySent) {
                    NYLogHelper.printI("已经上报过，不在上报数据: " + saveKey);
                    continue;
                }

                if (totalRevenue >= threshold) {
                    NYAnalyticsManager.sendEvent(saveKey, null );
                    NYStorageUtils.getInstance().setData(saveKey, true);
                    NYLogHelper.printI("满足条件，上报数据: " + saveKey);
                }
            }

        }catch (Exception e)
        {
            NYLogHelper.printE(e.getMessage());
        }
    }

    /**
     * Revenue after the first 24 hours (86,400,000 ms) is neither added nor persisted. The total
     * is saved after the threshold check, and the flag writes made inside the check share the same
     * coalesced save.
     */
    public void recordAdRevenue(float revenue) {
        if (totalAdRevenue >= Float.MAX_VALUE) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        long diff = calendar.getTime().getTime() - NYAppConfig.getCreateTime();
        if (diff > 24 * 60 * 60 * 1000) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return;
        }

        totalAdRevenue += revenue;
        checkStrategyECPM();
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.AD_REVENUE, totalAdRevenue);
    }

    public void recordIAPRevenue(float revenue) {
        if (totalIAPRevenue >= Float.MAX_VALUE) {
            return;
        }

        // A total of zero or less before adding marks the first purchase, so the event fires on
        // the first call after a fresh install.
        if (totalIAPRevenue <= 0) {
            NYAnalyticsManager.sendEvent_new("first_purchase", "", NYAnalyticsManager.reportType_All );
        }
        // IAP revenue is added and persisted whatever the app age; only the threshold check is
        // limited to the first 24 hours.
        totalIAPRevenue += revenue;
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.IAP_REVENUE, totalIAPRevenue);

        Calendar calendar = Calendar.getInstance();
        long diff = calendar.getTime().getTime() - NYAppConfig.getCreateTime();
        if (diff > 24 * 60 * 60 * 1000) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return;
        }

        checkStrategyECPM();
    }

    /**
     * The in-memory count always increases, up to the cap, but it is persisted and checked only
     * within 24 hours of creation.
     */
    public void recordRewardAdCount() {
        if (totalRewardAdCount >= Integer.MAX_VALUE -2) {
            return;
        }

        totalRewardAdCount += 1;

        Calendar calendar = Calendar.getInstance();
        long diff = calendar.getTime().getTime() - NYAppConfig.getCreateTime();
        if (diff > 24 * 60 * 60 * 1000) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return;
        }

        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.REWARD_COUNT, totalRewardAdCount);

        //上传记录
        for(Object entry : rewardAdCountArray) {
            int recordAdCount = (int) entry;
            // Event names use the threshold value, not its index: reaching 10 with [5, 10, 20, 40]
            // sends ad_amount_5 and ad_amount_10 if they were not sent yet.
            String saveKey = "ad_amount_"+recordAdCount;
            boolean alreadySent = (boolean) NYStorageUtils.getInstance().getData(saveKey, false);
            if (alreadySent) {
                NYLogHelper.printI("已经上报过，不在上报数据: " + saveKey);
                continue;
            }

            if (totalRewardAdCount >= recordAdCount) {
                NYAnalyticsManager.sendEvent(saveKey, null );
                NYStorageUtils.getInstance().setData(saveKey, true);
            }
        }
    }
}
