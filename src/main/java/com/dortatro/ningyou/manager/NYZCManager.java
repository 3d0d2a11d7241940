/*
 * Sets up and uses the Sobot customer-service SDK. setAppKey must be called before init, which
 * does nothing while the key is null or empty. NYNRDataManager calls init after a successful
 * game-server login, when NYAppConfig already holds the thirdUid used as the user's partner id.
 * openLeave opens the message form for that user, and getLastLeaveReplyMessage posts a
 * notification for an unread reply.
 */
package com.dortatro.ningyou.manager;

import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.R;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.sobot.chat.listener.SobotNoReadLeaveReplyListener;

import java.util.List;

public class NYZCManager {
    public static NYZCManager _instance;
    public String appkey;

    public static NYZCManager getInstance(){
        if(_instance == null){
            _instance = new NYZCManager();
        }
        return _instance;
    }

    public void setAppKey(String appKey){
        this.appkey = appKey;
    }

    public void init(){
        if (appkey == null || appkey.isEmpty()){
            NYLogHelper.printI("智齿appkey为空");
            return;
        }
        // The API host is set before initSobotSDK so that the SDK starts against it.
        SobotBaseUrl.setApi_Host("https://www.soboten.com");
        // thirdUid is the partner id here, in openLeave and in the reply query, so all three refer
        // to the same user. Debug output follows NYDataAPI.isDebug.
        ZCSobotApi.initSobotSDK(NYAppConfig.getContext(), appkey, NYAppConfig.getThirdUid());
        ZCSobotApi.setShowDebug(NYDataAPI.isDebug);
    }

    /**
     * 打开客服留言界面（不跳转直接留言）,
     */
    public void openLeave(){
        Information info = new Information();
        info.setApp_key(appkey);
        info.setPartnerid(NYAppConfig.getThirdUid());
        ZCSobotApi.openLeave(NYAppConfig.getContext(), info, false);
    }



    /**
     * 是否有留言回复通知
     */
    public void getLastLeaveReplyMessage(){
        ZCSobotApi.getLastLeaveReplyMessage(NYAppConfig.getContext(), NYAppConfig.getThirdUid(), new SobotNoReadLeaveReplyListener() {
            @Override
            public void onNoReadLeaveReplyListener(List<SobotLeaveReplyModel> list) {
                if (list != null && list.size() > 0) {
                    // 只通知最新一条留言回复
                    ZCSobotApi.sendLeaveReplyNotification(NYAppConfig.getContext(),
                            list.get(0), R.drawable.app_icon, R.drawable.app_icon);
                }
            }
        });
    }
}
