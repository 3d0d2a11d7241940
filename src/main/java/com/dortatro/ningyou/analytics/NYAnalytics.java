/*
 * Constant holders that name analytics events, their parameter keys, status codes and revenue
 * types, so event builders such as NYAnalyticsManager.logPay share one spelling for each string
 * sent downstream.
 */
package com.dortatro.ningyou.analytics;

public class NYAnalytics {

    public static class EventName {
        public static final String SDK_Init_Suc = "sdk_init_suc";
        public static final String SDK_Server_Login = "sdk_server_login";
        public static final String REVENUE = "iap_revenue";
    }


    /**
     * Each key string here is what receivers actually see, and several differ from their constant
     * names (AD_REVENUE sends "ad_revenue1", PURCHASE_PRICE sends "purchase_price1"). Editing a
     * string changes the reported key, not just the code.
     */
    public static class EventParam {
        public static final String STATUS = "status";
        public static final String AD_POSITION = "ad_position";
        public final static String AD_REVENUE = "ad_revenue1";
        public final static String AD_UNIT = "ad_unit";
        public final static String PURCHASE_PRICE = "purchase_price1";
        public final static String PURCHASE_POSITION = "purchase_position";
        public final static String REVENUE_TYPE = "revenue_type";
        public final static String COUNTRY = "country";
        public final static String DESC = "desc";
        public final static String NETWORK_NAME = "networkName";
        public final static String NETWORK_PLACEMENT = "networkPlacement";
        public final static String CREATIVE_ID = "creative_id";


        /**
         * Integer codes meant for the STATUS parameter. Callers put these numbers into event
         * params themselves.
         */
        public static final int STATUS_START = 0;
        public static final int STATUS_SUC = 1;
        public static final int STATUS_FAIL = 2;
    }

    public static class RevenueType {

        public static final String Inter = "Inter";
        public static final String Reward = "Reward";
        public static final String Native = "Native";
        public static final String Banner = "Banner";
        public static final String Purchase = "Purchase";
    }
}
