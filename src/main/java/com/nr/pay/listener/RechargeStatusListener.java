/*
 * Callbacks for a recharge flow, each receiving caller-supplied custom string arguments; one also
 * receives localized product prices, as DataFormatUtils builds them.
 */
package com.nr.pay.listener;

import com.nr.pay.bean.LocalizationInfo;

import java.util.List;
import java.util.Map;

public interface RechargeStatusListener {
    //切换不同状态
    void onStatusChange(int status, Map<String, String> customArgs);
    //状态成功
    void onSuccess(Map<String, String> customArgs);

    void onCheckOutSkuDetails(Map<String, String> customArgs, List<LocalizationInfo> localizationInfo);
    //状态失败
    void onFail(Map<String, String> customArgs);

}
