/*
 * Decides whether a payment-channel code is supported. The channel codes are string constants; a
 * fixed table pairs each code with a name and is copied lazily into a static map the first time a
 * check finds the map empty. A code is supported when it is a value in that map or has the prefix
 * form that isPayerMax tests.
 */
package com.nr.pay.constant;

import android.text.TextUtils;

import java.util.HashMap;

public final class RechargeWayUtils {

    public static final String PAYPAL_PAY ="1";

    public static final String GOOGLE_PAY = "2";

    public static final String EBANX_PAY  = "4";

    public static final String APTOIDE_PAY = "7";

    public static final String PAYER_MAX = "5-001";

    public static final String STRIPE_PAY = "8";

    public static final String GOOGLE_PAY_RESTORE  = "21";

    public static final String GOOGLE_SUBS = "22";

    public static final String GOOGLE_SUBS_RESTORE = "23";

    public static final String GOOGLE_SUBS_COINS = "24";

    public static final String GOOGLE_SUBS_COINS_RESTORE = "25";

    public static final String GOOGLE_SUBS_COINS_V2 = "26";

    public static final String GOOGLE_VIP_VIDEO = "27";

    public static final String GOOGLE_PAY_BATCH = "28";

    public static final String GOOGLE_PAY_RECHARGE_GIFT = "29";

    //google追投
    public static final String GOOGLE_PAY_TOPUP_RETENTION = "32";

    public static final String GOOGLE_GR_COINS_PKG = "31";

    public static final String GOOGLE_SECONDARY_CARD = "300";

    public static final String GOOGLE_READER_CHAPTERS_PAY = "400";

    public static final String CHECK_SKU_DETAIL = "200";

    public static final String GOOGLE_ONGOING = "30";//正在充值中的订单（需要特殊处理）

    //key--value对应关系
    private static final String[][] ARRAY = new String[][]{
            {"GOOGLE",GOOGLE_PAY},
            {"GOOGLE_PAY_RESTORE",GOOGLE_PAY_RESTORE},
            {"GOOGLE_SUBS_COINS",GOOGLE_SUBS_COINS},
            {"GOOGLE_SUBS_COINS_RESTORE",GOOGLE_SUBS_COINS_RESTORE},
            {"GOOGLE_SUBS_COINS_V2",GOOGLE_SUBS_COINS_V2},
            {"GOOGLE_SUBS",GOOGLE_SUBS},
            {"GOOGLE_SUBS_RESTORE",GOOGLE_SUBS_RESTORE},
            {"EBANX", EBANX_PAY},
            {"APTOIDE", APTOIDE_PAY},
            {"CHECK_SKU_DETAIL",CHECK_SKU_DETAIL},
            {"STRIPE",STRIPE_PAY},
            {"PAYPAL_PAY",PAYPAL_PAY},
            {"GOOGLE_SECONDARY_CARD",GOOGLE_SECONDARY_CARD},
            {"GOOGLE_READER_CHAPTERS_PAY",GOOGLE_READER_CHAPTERS_PAY},
            {"GOOGLE_ONGOING",GOOGLE_ONGOING},
            {"GOOGLE_VIP_VIDEO",GOOGLE_VIP_VIDEO},
            {"GOOGLE_PAY_BATCH",GOOGLE_PAY_BATCH},
            {"GOOGLE_PAY_RECHARGE_GIFT",GOOGLE_PAY_RECHARGE_GIFT},
            {"GOOGLE_PAY_TOPUP_RETENTION",GOOGLE_PAY_TOPUP_RETENTION},
            {"GOOGLE_VIP_VIDEO",GOOGLE_VIP_VIDEO},
            {"GOOGLE_GR_COINS_PKG",GOOGLE_GR_COINS_PKG},

    };

    //key--value对应关系，按value判断是否支持
    private static final HashMap<String, String> Mapping = new HashMap<>();

    //判断是否在支持列表中
    public static boolean checkSupportPayType(String type) {
        boolean isSupport = false;
        try {
            // The emptiness check takes no lock; init is synchronized, so a second thread that
            // also saw the map empty waits and then puts the same pairs again, leaving the
            // contents as they were.
            if (Mapping.isEmpty()) {
                init();
            }
            // Matches values, not names: "2" is supported because GOOGLE maps to it, while
            // "GOOGLE" is not. A null type gives false, since no null value is stored, and the
            // catch turns any exception into false.
            if (Mapping.containsValue(type) || isPayerMax(type)) {
                isSupport = true;
            }
        } catch (Exception e) {
            isSupport = false;
        }
        return isSupport;
    }

    //初始化集合
    private static synchronized void init() {
        // GOOGLE_VIP_VIDEO appears twice in the table; as a map key it is stored once, which
        // leaves the set of supported values unchanged.
        for (String[] elem : ARRAY) {
            // Skips null rows, rows without exactly two entries, and rows with an empty name or
            // code, so no empty value reaches the map.
            if (elem == null || 2 != elem.length || TextUtils.isEmpty(elem[0]) || TextUtils.isEmpty(elem[1]))
                continue;
            try {
                Mapping.put(elem[0], elem[1]);
            } catch (Exception e) {

            }
        }
    }

    public static boolean isPayerMax(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Needs at least three characters beginning with "5_": "5_01" passes, "5_" alone fails on
        // length, and "5-001" fails because its second character is a hyphen.
        if (type.length() >= 3 && type.startsWith("5_")) {
            return true;
        }
        return false;
    }
}//end class
