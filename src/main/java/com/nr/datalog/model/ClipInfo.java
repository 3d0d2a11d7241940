/*
 * Serializable bean carrying campaign attribution for a session: the token, target book, chapter
 * and episode index, the media, campaign and channel code, tracking ids such as gclid and the
 * pixel id, the visitor's ip, user agent and source URL, custom extra parameters, a share code and
 * a boolean flag. It holds no logic beyond its accessors and a short toString.
 */
package com.nr.datalog.model;

import java.io.Serializable;

public class ClipInfo implements Serializable {

    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6080901347311471575L;

    // token
    private String token;

    // 书籍ID
    private String bookId;

    // 章节ID
    private String chapterId;

    // 投放平台
    private String media;

    // 投放活动
    private String campaign;

    // 推广码
    private String channelCode;

    // 谷歌上携带的gclid参数
    private String gclid;

    // 那一集
    private int cIndex;

    private String fbp;

    private String fbc;

    // Facebook像素ID
    private String pixelId;

    // 用户访问ip
    private String ip;

    // 用户浏览器ua
    private String ua;

    // 用户自定义参数
    private String ext;

    // 来源Url
    private String url;

    private String shareCode;

    /**
     * Primitive boolean, so it reads false unless setAndRef(true) is called.
     */
    private boolean andRef;

    public boolean isAndRef() {
        return andRef;
    }

    public void setAndRef(boolean andRef) {
        this.andRef = andRef;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getGclid() {
        return gclid;
    }

    public void setGclid(String gclid) {
        this.gclid = gclid;
    }

    /**
     * The index is a primitive int, so an instance whose index was never set reports 0 rather than
     * null.
     */
    public int getcIndex() {
        return cIndex;
    }

    public void setcIndex(int cIndex) {
        this.cIndex = cIndex;
    }

    public String getFbp() {
        return fbp;
    }

    public void setFbp(String fbp) {
        this.fbp = fbp;
    }

    public String getFbc() {
        return fbc;
    }

    public void setFbc(String fbc) {
        this.fbc = fbc;
    }

    public String getPixelId() {
        return pixelId;
    }

    public void setPixelId(String pixelId) {
        this.pixelId = pixelId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareCode() {
        return shareCode;
    }

    @Override
    public String toString() {
        // Prints eight of the seventeen fields; token, fbp, fbc, ip, ua, ext, url, shareCode and
        // andRef are left out, which keeps the token out of the output.
        return "bookId=" + bookId + ",chapterId=" + chapterId + ",index=" + cIndex
                + ",channelCode=" + channelCode + ",campaign=" + campaign + ",gclid=" + gclid + ",pixelId=" + pixelId
                + ",media=" + media;
    }
}
