/*
 * Base state shared by payment tasks. The activity, pay method and listener are fixed at
 * construction, while step starts at 1 and stepLog and timeLog are thread-safe StringBuffers
 * seeded with their labels.
 */
package com.payment.data;

import android.app.Activity;

import com.nr.pay.listener.PayListener;

// 支付任务抽象类
public abstract class PayTask {
    public String orderNum;
    public final Activity activity;
    public final int payWay;
    public final PayListener listener;
    public int step;
    public final StringBuffer stepLog;
    public final StringBuffer timeLog;
    public long startTime;

    public PayTask(Activity activity, int payWay, PayListener listener) {
        step = 1;
        timeLog = new StringBuffer(" time:");
        stepLog = new StringBuffer("step:");
        this.startTime = System.currentTimeMillis();
        this.activity = activity;
        this.payWay = payWay;
        this.listener = listener;
    }
}
