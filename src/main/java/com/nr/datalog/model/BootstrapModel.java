/*
 * Serializable result of a bootstrap call: the structured user record, the campaign attribution
 * details as a ClipInfo, a separate user info string and a flag telling whether the user must bind
 * a login.
 */
package com.nr.datalog.model;

import java.io.Serializable;

public class BootstrapModel implements Serializable {

    private static final long serialVersionUID = 1791000720831827819L;
    // 用户信息
    private UserInfo user;

    // 投放相关信息
    private ClipInfo bizInfo;

    /**
     * Plain string kept beside the structured user field; the two are set independently and
     * nothing here keeps them in sync.
     */
    private String userInfo;

    // 是否需要绑定登录
    private boolean bindLogin;

    public boolean isBindLogin() {
        return bindLogin;
    }

    public void setBindLogin(boolean bindLogin) {
        this.bindLogin = bindLogin;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public ClipInfo getBizInfo() {
        return bizInfo;
    }

    public void setBizInfo(ClipInfo bizInfo) {
        this.bizInfo = bizInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
