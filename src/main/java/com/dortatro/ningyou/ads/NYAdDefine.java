package com.dortatro.ningyou.ads;

public class NYAdDefine {

    /**
     * Result codes are strings: the result an NYADCallback gets, and the last logAd argument, where
     * error paths pass the MAX error code as text instead.
     */
    public static final String CODE_OK = "0";
    public static final String CODE_LOADING = "1";
    public static final String CODE_PLAY_ERROR = "2";
    public static final String CODE_UNKNOWN_ERROR = "3";
    public static final String CODE_CANCEL = "4";

    /**
     * Event ids for the first argument of NYAnalyticsManager.logAd.
     */
    public static final int AD_LOADED = 1;
    public static final int AD_PLAYING = 2;
    public static final int AD_CLICK = 3;
    public static final int AD_COMPLETED = 4;
    public static final int AD_LOAD_FAIL = 5;
    public static final int AD_PLAY_FAIL = 6;


    public static final String STYLE_INTER = "INTER";
    public static final String STYLE_REWARDED = "REWARDED";
    public static final String STYLE_BANNER = "BANNER";
    /**
     * Position used for load events, which fire before any caller position is known.
     */
    public static final String UNKNOWN_POS = "PreLoad";
}
