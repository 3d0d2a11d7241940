package com.nr.datalog.model;

import java.io.Serializable;

/**
 * The user of a bootstrap or login reply: id, token and the user's JSON text.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;

    private String token;

    // 用户信息json
    private String userInfo;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
