/*
 * Fetches and keeps the Firebase Cloud Messaging registration token, and logs incoming push
 * messages. init reads manifest meta-data to decide whether to fetch the token at all, then
 * requests it asynchronously. The fetched token, and any later token the platform delivers through
 * onNewToken, is written to the shared static firebaseMsgToken. That field stays empty until one
 * of those two paths succeeds.
 */
package com.dortatro.ningyou;

import android.app.Application;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUitls;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static MyFirebaseMessagingService _instance = null;
    /**
     * Lazily constructs the instance on the first call and returns that same object afterwards.
     */
    public static MyFirebaseMessagingService getInstance(){
        if (_instance == null){
            _instance = new MyFirebaseMessagingService();
        }

        return _instance;
    }

    public static String firebaseMsgToken = "";

    public void init(Application app){
        // Boolean.parseBoolean yields true only for the text "true" in any letter case, so a
        // missing or different meta-data value skips the token fetch.
        boolean initMsg = Boolean.parseBoolean(NYUitls.getMetaDataValue(app,"initFirebaseMsg"));

        NYLogHelper.printI("初始化Firebase推送:" + initMsg);
        if(initMsg == false){
            return;
        }

        //firebase消息推送
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        NYLogHelper.printI("初始化Firebase推送完成");
                        // On failure the token keeps its previous value, which is empty unless
                        // onNewToken has already run.
                        if (!task.isSuccessful()) {
                            NYLogHelper.printI("Fetching FCM registration token failed:" + task.getException());
                            return;
                        }

                        firebaseMsgToken = task.getResult();
                        NYLogHelper.printI("firebasemsgtoken:" + firebaseMsgToken);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        NYLogHelper.printI("FireBaseMessageReceived: " + remoteMessage.getFrom());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Overwrites whatever the init fetch stored, so the field always holds the most recent
        // token from either source.
        firebaseMsgToken = token;
        NYLogHelper.printI("FireBaseMessageOnNewToken =" + firebaseMsgToken);
    }
}
