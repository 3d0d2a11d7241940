/*
 * Performs the SDK's one-time global setup whenever a concrete API object is built with a context
 * and config. The config supplies channel and product defaults, the logging flag, and the
 * attribution scheme and keys; helpers then collect device data, record install time and start the
 * event tracker and attribution helper. An init event is reported last. The stored listener only
 * receives data later, through setCallBack; the no-argument constructor skips all setup and leaves
 * it null.
 */
package com.nr.datalog.api;

import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.NRConfig;
import com.payment.data.AppDataManager;
import com.payment.data.AttributeHelper;
import com.payment.data.DeviceInfo;
import com.payment.data.EventReporter;
import com.payment.data.NrLogger;
import com.payment.data.RequestParams;
import com.payment.data.SensorsTracker;

import java.util.Map;

public abstract class DataApiBase {
    protected InitListener listener;

    /**
     * Runs none of the setup below, so listener stays null and setCallBack does nothing.
     */
    public DataApiBase() {
    }

    public DataApiBase(Context context, NRConfig config, InitListener listener) {
        this.listener = listener;
        // Every helper below receives the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();

        // 初始化请求头所需参数: 应用context、服务器时间、渠道和产品线
        RequestParams.setAppContext(appContext);
        RequestParams.setServerTime(System.currentTimeMillis());
        // A stored channel is never overwritten: the default applies only when none is stored and
        // the config's is non-empty, e.g. stored "" with default "a" becomes "a".
        if (TextUtils.isEmpty(AppDataManager.getChannelCode()) &&
                !TextUtils.isEmpty(config.mDefaultChannelCode)) {
            AppDataManager.setChannelCode(config.mDefaultChannelCode);
        }
        // The product line goes to both request params and app data only when app data has none
        // stored.
        if (TextUtils.isEmpty(AppDataManager.getProduct())) {
            RequestParams.setProduct(config.mPline);
            AppDataManager.setProduct(config.mPline);
        }

        NrLogger.setEnabled(config.isLogEnabled());

        DeviceInfo.collectDeviceInfo(appContext);
        AppDataManager.checkAppVersion();
        DeviceInfo.fetchAdvertisingIdAsync(appContext);

        // 记录安装时间
        AppDataManager.recordInstallTime();

        // 配置神策埋点
        SensorsTracker.getInstance().init(appContext);
        // The same config flag controls both the logger and the tracker's log output.
        SensorsTracker.getInstance().enableLog(config.isLogEnabled());

        //加入Af 归因部分的初始化
        AttributeHelper.getInstance().setScheme(config.mScheme);
        // Scheme, key and app id are set on the helper before initAppsFlyer runs on it.
        AttributeHelper.getInstance().setKeyHex(config.getKeyHex());
        AttributeHelper.getInstance().setFbAppId(config.getFbAppId());
        AttributeHelper.getInstance().initAppsFlyer(appContext);
        EventReporter.reportInit();
    }

    /**
     * Passes conversionData, even null, unchanged to initSuccess when a listener was given.
     */
    public void setCallBack(Map<String, Object> conversionData){
        if(listener != null){
            listener.initSuccess(conversionData);
        }
    }
}
