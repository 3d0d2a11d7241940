/*
 * Callback for a login outcome: a result map on success, or a type code and message on failure.
 */
package com.nr.datalog.global;

import java.util.Map;

public interface LoginListener {
    /**
     * 登录成功
     */
    void success(Map<String, Object> map);

    /**
     * 登录失败
     */
    void fail(int type, String Msg);
}
