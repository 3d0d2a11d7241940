/*
 * Acts as the Unity activity: it forwards create, resume and new-intent events to DortaTro after
 * the superclass handles them. Its static callbacks wrap SDK results into strings and pass them to
 * CallUnityFunc, which sends each one with UnityPlayer.UnitySendMessage to the game object named
 * in receiveObject. Init records that name, and every message after that is addressed to it.
 */
package com.ny.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dortatro.ningyou.MyFirebaseMessagingService;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Forwards lifecycle events to DortaTro and relays SDK results to Unity as string messages.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * This static field is shared by all callbacks, so the name given to Init applies to every
     * later message.
     */
    private static String receiveObject = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("UnityAndroid", "onActivityCreate");
        // The SDK is notified only after the superclass lifecycle method has run.
        super.onCreate(savedInstanceState);
        DortaTro.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        Log.i("UnityAndroid", "onActivityResume");
        super.onResume();
        DortaTro.onActivityResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("UnityAndroid", "onActivityNewIntent");
        super.onNewIntent(intent);
        DortaTro.onActivityNewIntent(this);
    }

    public static void Init(String receiveObject) {
        NYLogHelper.printI("Unity Call Init Sdk");
        MainActivity.receiveObject = receiveObject;
    }

    /**
     * params is not forwarded, so only result reaches Unity.
     */
    public static void OnAdsCallBack(String result, HashMap params) {
        CallUnityFunc("OnAdsCallBack", result);
    }

    public static void OnPayCallBack(String json) {
        CallUnityFunc("OnPayCallBack", json);
    }

    public static void OnPayInfoCallBack(String json) {
        CallUnityFunc("OnPayInfoCallBack", json);
    }

    public static void OnABTestingCallBack(String json) {
        CallUnityFunc("OnABTestingCallBack", json);
    }

    public static void OnGetShopItemPolicy(String data) {
        CallUnityFunc("OnGetShopItemPolicy", data);
    }

    /**
     * Sends two messages in order: InitCallBack with errCode 0 and the user JSON, then the
     * Firebase messaging token read from MyFirebaseMessagingService's static field at that moment.
     */
    public static void OnInitCallback(String json) {
        JSONObject jsonArg = new JSONObject();
        try {
            jsonArg.put("errCode", 0);
            jsonArg.put("errDes", "");
            jsonArg.put("user_json", json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        CallUnityFunc("InitCallBack", jsonArg.toString());
        CallUnityFunc("OnGetFirebaseMsgToken", MyFirebaseMessagingService.firebaseMsgToken);
    }

    /**
     * Builds {"errCode":0,"errDes":"","uid":...,"user_json":...}. The method argument names the
     * Unity handler, for example "OnLogoutCallBack".
     */
    public static void OnLoginSuccess(String uid, String json, String method) {
        JSONObject jsonArg = new JSONObject();
        try {
            jsonArg.put("errCode", 0);
            jsonArg.put("errDes", "");
            jsonArg.put("uid", uid);
            jsonArg.put("user_json", json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        CallUnityFunc(method, jsonArg.toString());
    }

    /**
     * For example, OnLoginFail(401, "x", "OnLoginCallBack") sends {"errCode":401,"errDes":"x"} to
     * the OnLoginCallBack handler.
     */
    public static void OnLoginFail(int code, String msg, String method) {
        JSONObject jsonArg = new JSONObject();
        try {
            jsonArg.put("errCode", code);
            jsonArg.put("errDes", msg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        CallUnityFunc(method, jsonArg.toString());
    }

    /**
     * Every message to Unity is logged first and then passes through here.
     */
    public static void CallUnityFunc(String method, String params) {
        NYLogHelper.printI("CallUnityFunc method = " + method + "\nparam = " + params);
        UnityPlayer.UnitySendMessage(receiveObject, method, params);
    }

    public static void OnReadCloudData(String data) {
        CallUnityFunc("OnReadCloudData", data);
    }

    public static void OnReqGameConfig(String data) {
        CallUnityFunc("OnReqGameConfig", data);
    }

    public static void OnGetFirebaseMsgToken(String token) {
        CallUnityFunc("OnGetFirebaseMsgToken", token);
    }


}
