/*
 * Holds one shared OkHttpClient, a Handler on the main looper and a LoginStatusCallback slot, all
 * created by the lazily built singleton. Every request made with this client passes through
 * SignInterceptor and has 10 second connect, read and write timeouts.
 */
package com.payment.data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络客户端，负责管理网络请求
 * 使用单例模式和构建器方式配置
 */
public final class NetClient {
    public final OkHttpClient httpClient;
    public final Handler mainHandler;
    public LoginStatusCallback callback;

    public static NetClient instance;
    
    /**
     * 获取单例实例
     */
    public static NetClient getInstance() {
        // Double-checked under the class lock, so racing first callers build only one client.
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }
    
    public NetClient() {
        // mainHandler posts to the UI thread whichever thread first calls getInstance.
        this.mainHandler = new Handler(Looper.getMainLooper());
        
        // 构建HTTP客户端
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(SignInterceptor.getInstance());
        this.httpClient = builder.build();
    }

    public final LoginStatusCallback getCallback() {
        return this.callback;
    }

    public final OkHttpClient getHttpClient() {
        return this.httpClient;
    }

    public final Handler getMainHandler() {
        return this.mainHandler;
    }
}
