/*
 * Mutable SDK configuration built by chaining setters, each of which stores one value and returns
 * the same instance so calls can be strung together. It holds the default channel code, campaign
 * and clip prefixes, product platform, the Facebook app id and key, server and sensor URLs, the
 * scheme, a log switch and the flush batching limits. Only the two flush setters change their
 * input, clamping it to a floor.
 */
package com.nr.datalog.global;

public final class NRConfig {
    /**
     * 通道号
     */
    public String mDefaultChannelCode;
    public String mPrefix;
    public String mClipPrefix;
    public String mPline;// 产品平台

    /**
     * Stays 0 until setFlushInterval is called; after that it never holds less than 5000.
     */
    private int mFlushInterval;
    /**
     * Stays 0 until setFlushBulkSize is called; after that it never holds less than 50.
     */
    private int mFlushBulkSize;
    /**
     * fb
     */
    public  String fbAppId = "";
    public  String keyHex = "";

    private String mServerUrl;
    private String mSensorUrl;
    public String mScheme;

    public String getFbAppId() {
        return fbAppId;
    }

    public String getKeyHex() {
        return keyHex;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    private boolean mLogEnabled;

    public NRConfig setFBAppId(String fbAppId) {
        this.fbAppId = fbAppId;
        return this;
    }

    public NRConfig setFBKeyHex(String keyHex) {
        this.keyHex = keyHex;
        return this;
    }

    public NRConfig enableLog(boolean logEnabled) {
        mLogEnabled = logEnabled;
        return this;
    }

    public NRConfig setSensorUrl(String sensorUrl) {
        this.mSensorUrl = sensorUrl;
        return this;
    }

    public NRConfig setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
        return this;
    }

    /**
     * 产品标识码
     */
    public NRConfig setProduct(String pline) {
        this.mPline = pline;
        return this;
    }

    public NRConfig setDefaultChannelCode(String code) {
        this.mDefaultChannelCode = code;
        return this;
    }

    /**
     * 设置批量保存数据量，最小50
     */
    public NRConfig setFlushBulkSize(int flushBulkSize) {
        // Clamps to a floor of 50: 20 is stored as 50, while 200 stays 200.
        mFlushBulkSize = Math.max(50, flushBulkSize);
        return this;
    }

    /**
     * 设置批量保存数据时间间隔，最小5000ms
     *
     * @param flushInterval 单位ms
     */
    public NRConfig setFlushInterval(int flushInterval) {
        // Clamps to a floor of 5000 ms: 1000 is stored as 5000, while 8000 stays 8000.
        mFlushInterval = Math.max(5000, flushInterval);
        return this;
    }

    public NRConfig setScheme(String scheme) {
        this.mScheme = scheme;
        return this;
    }

    /**
     * Writes the same flag as enableLog, so whichever of the two is called last decides the value.
     */
    public NRConfig setLogEnable(boolean logEnabled) {
        mLogEnabled = logEnabled;
        return this;
    }

    /**
     * 投放活动前缀
     */
    public NRConfig setCampaignPrefix(String prefix) {
        this.mPrefix = prefix;
        return this;
    }

    public NRConfig setClipPrefix(String clipPrefix) {
        this.mClipPrefix = clipPrefix;
        return this;
    }
}
