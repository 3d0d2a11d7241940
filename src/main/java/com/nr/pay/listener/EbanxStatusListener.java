/*
 * Declares a single callback that receives a NotifyInfo payment notification.
 */
package com.nr.pay.listener;

import com.nr.pay.bean.NotifyInfo;

public interface EbanxStatusListener {
    void handlePayResult(NotifyInfo notifyInfo);
}
