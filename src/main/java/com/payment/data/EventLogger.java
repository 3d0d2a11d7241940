/*
 * Queues analytics events and posts them as form data to a log server. Callers pass an event name
 * and parameter map to logEvent on the singleton. A dedicated handler thread merges them with the
 * device, app and attribution fields from buildCommonParams, serializes the result with Gson, and
 * enqueue puts it on a priority queue. Three worker threads, started on first use, take items from
 * the queue, post them, and requeue a failed item once. reportHwdbEvent and reportDeeplink are
 * preset events built on logEvent.
 */
package com.payment.data;

import android.os.Build;
import android.text.TextUtils;

import com.dortatro.ningyou.uitls.NYUitls;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件日志上报器，用于记录和上报应用内关键事件
 * 使用队列机制确保日志可靠上传
 */
public final class EventLogger {

    // 事件上报方法
    public static void reportHwdbEvent(String bid, String type, String paramType, String timeDif, String deeplink) {
        // pixelId and the paramType "15" extras are read from RequestParams at call time, not when
        // the queued job runs; any paramType other than "15", null included, leaves out is_ct and
        // actual_timestamp.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bid", bid);
        params.put("type", type);
        params.put("paramType", paramType);
        params.put("timeDif", timeDif);
        params.put("pixelId", RequestParams.pixelId);
        params.put("deeplink", deeplink);
        if (TextUtils.equals(paramType, "15")) {
            params.put("is_ct", RequestParams.isCt);
            params.put("actual_timestamp", RequestParams.actualTimestamp);
        }
        EventLogger.getInstance().logEvent("hwdbs", params);
    }

    /**
     * logQueue holds the pending items and the workers, logThread runs all event building on one
     * thread, and httpClient posts uploads with a 15 s connect timeout and 30 s read and write
     * timeouts.
     */
    public final LogDispatcher logQueue;
    public final OkHttpClient httpClient;
    public final ThreadHandlers logThread;

    public static volatile EventLogger instance;

    public String lastDeviceId;

    /**
     * 获取单例实例
     */
    public static EventLogger getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once it is set.
        // The second check inside the lock stops two racing callers from each building an instance
        // with its own queue and workers.
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null) {
                    instance = new EventLogger();
                }
            }
        }
        return instance;
    }

    public EventLogger() {
        logQueue = new LogDispatcher();
        logThread = ThreadHandlers.forName("NRLog");
        httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 记录事件日志
     *
     * @param event 事件名称
     * @param map   参数映射
     */
    public final void logEvent(String event, HashMap<String, Object> map) {
        // Building and queuing run later on the NRLog thread, so the caller never blocks. The map
        // is captured by reference and only read when the job runs, so changes made to it after
        // this call can still show up in the upload.
        logThread.handler.post(new Runnable() {
            @Override
            public void run() {
                NrLogger.logError("NRLog s-logEvent event:" + event + " map:" + String.valueOf(map));

                HashMap<String, Object> logData = buildCommonParams();
                // tag and the enqueue type are both 103. Since the queue hands out lower numbers
                // first, these items come before type 104 and 106 items, which also go to
                // different endpoints.
                logData.put("tag", 103);
                logData.put("ltime", System.currentTimeMillis() / 1000);
                logData.put("event", event);
                logData.put("map", map);

                enqueue(logData, 103);
            }
        });
    }

    /**
     * Maps null and "" to "", so the value put in the map is a string, never null.
     */
    public static String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * 构建公共参数
     */
    public static HashMap<String, Object> buildCommonParams() {
        // Called for every event, on the NRLog thread when reached through logEvent. It reads
        // stored preferences and device info afresh each time, so any change in them shows up in
        // the next event.
        HashMap<String, Object> map = new HashMap<>();

        // 基础应用信息
        map.put("app", "ANDROID");
        map.put("product", RequestParams.getProduct());
        map.put("device_product", AppDataManager.getGoogleAdId() + "_" + RequestParams.getProduct());
        map.put("uid", orEmpty(AppDataManager.getString("sp.user.id")));
        String channel = AppDataManager.getString("sp.channel.code");
        // An empty stored channel falls back to the default code, so chid is never empty.
        if (TextUtils.isEmpty(channel)) channel = "NY0000001";
        map.put("chid", orEmpty(channel));
        map.put("pkna", orEmpty(DeviceInfo.getDeviceInfo("app_pkg")));
        map.put("vn", orEmpty(DeviceInfo.getDeviceInfo("app_version")));


        // 设备信息
        String googleAid = AppDataManager.getGoogleAdId();
        // A Google ad id of "-1" is sent as an empty deviceid, while device_product above still
        // uses the raw value.
        if (TextUtils.equals(googleAid, "-1")) googleAid = "";
        map.put("deviceid", orEmpty(googleAid));
        map.put("androidid", orEmpty(DeviceInfo.getDeviceInfo("app_aid")));
        map.put("brand", orEmpty(Build.BRAND));
        map.put("model", orEmpty(Build.MODEL));
        map.put("os", orEmpty(DeviceInfo.getAndroidVersion()));

        // 时间相关
        long currentHour = System.currentTimeMillis() / (60 * 60 * 1000);
        // Hours since the epoch are saved as the install hour on first use. The saved value is
        // reset when it is missing (-1) or lies after the current hour, as after the clock is
        // moved back. ih is then the hours since that mark: a saved 480000 and a current 480024
        // give "24".
        long savedInstallHour = AppDataManager.getLong(-1, "sp.app.install.hour");
        if (savedInstallHour < 0 || savedInstallHour > currentHour) {
            AppDataManager.getSpStore().saveLong("sp.app.install.hour", currentHour);
        }
        map.put("ih", String.valueOf(currentHour - AppDataManager.getLong(-1, "sp.app.install.hour")));
        map.put("iday", AppDataManager.getSpStore().getString("sp.app.data.iday", ""));
        map.put("idt", AppDataManager.getSpStore().getString("sp.app.data.idt", ""));
        map.put("prov", orEmpty(AppDataManager.getSpStore().getString("sp.prov", "")));
        map.put("ip", orEmpty(AppDataManager.getSpStore().getString("sp.ip", "")));
        map.put("sessionid", orEmpty(null));

        // 公共参数子map
        HashMap<String, Object> pubmap = new HashMap<>();
        pubmap.put("mbid", AppDataManager.getSpStore().getString("sp.tf.bid", ""));
        pubmap.put("mchid", AppDataManager.getSpStore().getString("sp.variable.channel.code", ""));
        pubmap.put("campaign", AppDataManager.getString("sp.clip.cam"));
        pubmap.put("mCampaign", AppDataManager.getString("sp.clip.cam.va"));
        pubmap.put("groupName", AppDataManager.getString("sp.s2s.groupname"));
        pubmap.put("groupId", AppDataManager.getString("sp.s2s.groupid"));
        pubmap.put("media", AppDataManager.getString("sp.clip.media"));
        pubmap.put("lastPkg", null);
        pubmap.put("language", orEmpty(DeviceInfo.getDeviceInfo("app_language")));
        pubmap.put("isLogin", AppDataManager.getSpStore().getBoolean("sp.login.status", false));
        pubmap.put("campaignInfo", AppDataManager.getSpStore().getString("sp.campaign.info", ""));

        // UA信息
        String userAgent;
        // The user agent is cached in DeviceInfo.userAgent. When the system property is empty,
        // "-1" is stored, so later calls take the cached branch instead of reading the property
        // again.
        if (!TextUtils.isEmpty(DeviceInfo.userAgent)) {
            userAgent = DeviceInfo.userAgent;
        } else {
            DeviceInfo.userAgent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(DeviceInfo.userAgent)) DeviceInfo.userAgent = "-1";
            NrLogger.logDebug("UA-" + DeviceInfo.userAgent);
            userAgent = DeviceInfo.userAgent;
        }
        pubmap.put("phoneUA", userAgent);
        pubmap.put("gclid", AppDataManager.getSpStore().getString("sp.gclid.id", ""));
        pubmap.put("originalChid", AppDataManager.getSpStore().getString("sp.original.channel", ""));
        pubmap.put("supportRef", AppDataManager.getSpStore().getBoolean("sp.and.ref", false));
        pubmap.put("isFirst", AppDataManager.isFirstInstall());
        pubmap.put("attribution", AppDataManager.getString("sp.first.attribution"));
        pubmap.put("mAttribution", AppDataManager.getString("sp.m.attribution"));
        pubmap.put("firstInstallTime", DeviceInfo.getDeviceInfo("app_install_time"));
        pubmap.put("lastUpdateTime", DeviceInfo.getDeviceInfo("app_update_time"));
        pubmap.put("product", RequestParams.getProduct());
        pubmap.put("device_product", AppDataManager.getGoogleAdId() + "_" + RequestParams.getProduct());
        pubmap.put("afid", AppDataManager.getSpStore().getString("sp.appsflyer.id", ""));

        map.put("pubmap", pubmap);

        return map;
    }

    public final void reportDeeplink(String deeplink, String paramType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("deeplink", deeplink);
        map.put("paramType", paramType);
        map.put("isFirst", AppDataManager.isFirstInstall());
        if (TextUtils.equals(paramType, "15")) {
            map.put("is_ct", RequestParams.isCt);
            map.put("actual_timestamp", RequestParams.actualTimestamp);
        }
        logEvent("dbsnr", map);
        // 数数上报
        boolean isFirst = AppDataManager.isFirstInstall();
        // properties mirrors the map passed to logEvent; a JSONException while filling it is
        // printed, and whatever was added is still tracked.
        JSONObject properties = new JSONObject();
        try {
            properties.put("deeplink", deeplink);
            properties.put("paramType", paramType);
            properties.put("isFirst", isFirst);
            if (TextUtils.equals(paramType, "15")) {
                properties.put("is_ct", RequestParams.isCt);
                properties.put("actual_timestamp", RequestParams.actualTimestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsTracker.getInstance().trackEvent("dbsnr", properties);
    }

    /**
     * 将日志操作加入队列
     *
     * @param map    日志数据
     * @param logType 日志优先级
     */
    public final void enqueue(HashMap<String, Object> map, int logType) {
        // Serialization happens here, so each queued item holds a fixed JSON string rather than
        // the live maps.
        String jsonData = new Gson().toJson(map);
        LogDispatcher dispatcher = logQueue;
        // 按需启动工作线程
        for (int i = 0; i < 3; i++) {
            LogDispatcher.LogWorker worker = dispatcher.workers[i];
            if (!worker.running) {
                synchronized (dispatcher) {
                    if (!worker.running) {
                        new Thread(worker).start();
                        worker.running = true;
                    }
                }
            }
        }
        // logType is passed as both type and priority, so the server endpoint and the queue order
        // follow the same number.
        logQueue.pending.put(new LogItem(logType, jsonData, logType));
    }

    /**
     * 日志调度器
     */
    public final class LogDispatcher {
        /**
         * pending is unbounded, so put never blocks, and its head is the item with the lowest
         * priority number.
         */
        public final PriorityBlockingQueue<LogItem> pending;
        public final LogWorker[] workers;

        public LogDispatcher() {
            this.pending = new PriorityBlockingQueue<>();
            this.workers = new LogWorker[3];

            for (int i = 0; i < this.workers.length; ++i) {
                workers[i] = new LogWorker("work:" + i);
            }
        }

        /**
         * 日志工作线程
         */
        public final class LogWorker implements Runnable {
            public final String name;
            public volatile boolean running;

            public LogWorker(String name) {
                this.name = name;
            }

            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks until an item exists; each worker handles one item at a
                        // time, so at most three uploads run at once.
                        LogItem item = LogDispatcher.this.pending.take();
                        if (item == null) {
                            return;
                        }
                        uploadLog(item);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        synchronized (this) {
                            running = false;
                        }
                        return;
                    }
                }
            }

            private void uploadLog(LogItem item) {
                // The meta-data nrLogUrl, when set, points the uploads at another log server.
                String logHost = NYUitls.getMetaDataValue(RequestParams.appContext, "nrLogUrl");
                if (TextUtils.isEmpty(logHost)) {
                    logHost = "https://log.logserver.example/";
                }
                // Types 104 and 106 each have their own endpoint; every other type, including 103
                // from logEvent, posts to clientlogpd.php. The JSON goes in a single form field
                // named json.
                String url = logHost + "clientlogpd.php";
                try {
                    FormBody body = new FormBody.Builder().add("json", item.logContent).build();
                    if (item.logType == 104) {
                        url = logHost + "clientlog_bgdj.php";
                    } else if (item.logType == 106) {
                        url = logHost + "oversea_clt_standard_log.php";
                    }
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    
                    Response response = httpClient.newCall(request).execute();
                    // Only the status is read, so the connection is released at once.
                    response.close();
                    // A status outside 2xx falls through to the same failure path as an
                    // IOException.
                    if (response.isSuccessful()) {
                        NrLogger.logError("NRLog post log success:("+name+")  LogUrl：" + url + "  +LogContent：： " + item.logContent);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                NrLogger.logError("NRLog post log failure:("+name+")[" + item.retryCount + "]  LogUrl：" + url + "  +LogContent：： " + item.logContent);
                // 重试逻辑
                item.retryCount += 1;
                if (item.retryCount < 2) {
                    LogDispatcher.this.pending.put(item);
                }
            }
        }
    }

    /**
     * 日志项
     */
    public final class LogItem implements Comparable {
        public final String logContent;
        public final int logType;
        public final int priority;
        public int retryCount = 0;

        public LogItem(int logType, String logContent, int priority) {
            this.priority = priority;
            this.logContent = logContent;
            this.logType = logType;
        }

        /**
         * Orders by priority ascending, so the queue hands out 103 before 104 before 106; items
         * with equal priority come out in no set order.
         */
        @Override
        public int compareTo(Object item) {
            return priority - ((LogItem) item).priority;
        }
    }

}
