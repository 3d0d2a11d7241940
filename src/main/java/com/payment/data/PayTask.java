package com.payment.data;

import android.app.Activity;

import com.nr.pay.listener.PayListener;

// 支付任务抽象类
public abstract class PayTask {
    public String title;
    public final Activity activity;
    public final int requestCode;
    public final PayListener listener;
    public int step;
    public final StringBuffer stepLog;
    public final StringBuffer timeLog;
    public long startTime;

    /**
     * step starts at 1, and both logs start with their labels so appended entries follow them.
     * startTime is the construction time.
     */
    public PayTask(Activity activity, int requesCode, PayListener listener) {
        step = 1;
        timeLog = new StringBuffer(" time:");
        stepLog = new StringBuffer("step:");
        this.startTime = System.currentTimeMillis();
        this.activity = activity;
        this.requestCode = requesCode;
        this.listener = listener;
        step = 1;
    }
}
