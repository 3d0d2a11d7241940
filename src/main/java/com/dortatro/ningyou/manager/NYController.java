/*
 * Runs the game-server login that follows a platform sign-in. init prepares storage, reports a
 * login-start event and asks NYABTestManager to log in. The reply is parsed as JSON. For code 200
 * the user ids are saved in NYAppConfig, the caller's callback gets the raw data string, cloud
 * data is read and a success event is sent. Any other code, or any exception, sends a failure
 * event instead. One JSONObject is reused for all three events, so its STATUS value is overwritten
 * each time. readCloudData sets up the strategy settings only once the stored cloud data has been
 * read.
 */
package com.dortatro.ningyou.manager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalytics;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStorageUtils;
import com.dortatro.ningyou.uitls.NYStrategyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NYController {
    /**
     * Created lazily by getInstance, with no locking; the class holds no other state.
     */
    public static NYController _instance;

    public static NYController getInstance(){
        if(_instance == null){
            _instance = new NYController();
        }
        return _instance;
    }

    public void init(NYStringResultCB cb) {
        //-------------------
        //初始化保存管理
        //-------------------
        NYStorageUtils.getInstance().init();

        //-------------------
        //登录游戏服务器
        //-------------------
        JSONObject data = new JSONObject();
        // If put fails, the exception is ignored and the start event is sent without a status.
        try{
            data.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_START);
        } catch (JSONException e) { }
        NYDataAPI.getInstance().sendEvent(NYAnalytics.EventName.SDK_Server_Login, data.toString(), NYAnalyticsManager.reportType_Sensors);
        NYABTestManager.getInstance().login(res -> {
            NYLogHelper.printI("游戏服登录: " + res );
            try{
                JSONObject json = new JSONObject(res);
                // Any code other than 200, such as 500, takes the else branch and is reported as
                // "http err:500". A missing code key throws and ends up in the catch below.
                if (json.getInt("code") == 200){
                    //-------------
                    //登录成功
                    //-------------
                    String loginData = json.getString("data");
                    JSONObject loginJson = new JSONObject(loginData);
                    String gameUid = loginJson.getString("gameUid");
                    String thirdUid = loginJson.getString("thirdUid");
                    String createTime = loginJson.getString("createTime");

                    //-----------------
                    //保存数据
                    //-----------------
                    NYAppConfig.setUserId(gameUid);
                    NYAppConfig.setThirdUid(thirdUid);
                    // createTime arrives as a string and is parsed to a long. A non-numeric value
                    // throws NumberFormatException, which skips the callback and reports a
                    // failure.
                    NYAppConfig.setCreateTime(Long.valueOf(createTime));

                    //-----------------
                    //方法回调
                    //-----------------
                    if (cb != null){
                        // The callback runs before cloud data is read and before the success
                        // event. If it throws, control goes to the catch below and those later
                        // steps are skipped.
                        cb.OnResult(loginData);
                    }

                    readCloudData();

                    //--------------
                    //统计登录状态
                    //--------------
                    data.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_SUC);
                    NYDataAPI.getInstance().sendEvent(NYAnalytics.EventName.SDK_Server_Login, data.toString(), NYAnalyticsManager.reportType_Sensors);

                    //---------------
                    //登录Crashlytics
                    //---------------
                    FirebaseCrashlytics.getInstance().setUserId(thirdUid);
                }
                else
                {
                    //-----------------
                    //登录失败，出现错误
                    //-----------------
                    data.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_FAIL);
                    data.put(NYAnalytics.EventParam.DESC, "http err:" + json.getInt("code"));
                    NYDataAPI.getInstance().sendEvent(NYAnalytics.EventName.SDK_Server_Login, data.toString(), NYAnalyticsManager.reportType_Sensors);
                }
            }
            catch (Exception e){
                try{
                    data.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_FAIL);
                    data.put(NYAnalytics.EventParam.DESC, e.getMessage());
                    NYDataAPI.getInstance().sendEvent(NYAnalytics.EventName.SDK_Server_Login, data.toString(), NYAnalyticsManager.reportType_Sensors);
                } catch (JSONException ex) { }
                NYLogHelper.printE("游戏服登录解析失败：" + e.getMessage());
            }
        });
    }

    public final void readCloudData(){

        //-----------------
        //读取配置
        //-----------------
        NYStorageUtils.getInstance().readCloudData(data -> {
            // Strategy setup runs only after the storage read reports back; init comes before
            // initStrategyConfig.
            NYStrategyUtils.getInstance().init();
            NYStrategyUtils.getInstance().initStrategyConfig();
        });
    }
}
