package com.dortatro.ningyou.ads;

import java.util.Locale;

/**
 * Ad types in code order: 1 reward, 2 banner, 3 interstitial, 4 native.
 */
public enum NYAdType {
    NONE, REWARD, BANNER, INTERSTITIAL, NATIVE;

    /**
     * NONE for any number but 1-4.
     */
    public static NYAdType getType(int type) {
        if (type >= 1 && type <= 4) {
            return values()[type];
        }
        return NONE;
    }

    /**
     * The "type" text in InitAds' adInfo: "reward", "banner", "interstitial" or "native".
     */
    public static String getTypeStr(int type) {
        return getType(type).name().toLowerCase(Locale.ROOT);
    }
}
