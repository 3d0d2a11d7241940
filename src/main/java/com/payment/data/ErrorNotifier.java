/*
 * Builds an error ResultInfo from a string resource and an error type, and delivers it to a
 * PayListener.
 */
package com.payment.data;

import android.app.Activity;

import com.nr.pay.bean.ResultInfo;
import com.nr.pay.listener.PayListener;

/**
 * 功能描述: 错误通知
 */
public final class ErrorNotifier {
public  static void notifyError(Activity activity, int resId, ResultInfo resultInfo,int errorType,PayListener listener) {
        // Activity, resultInfo and listener must all be non-null; onResult receives whatever
        // error() returns for the passed object.
        listener.onResult(resultInfo.error(errorType, activity.getString(resId)));
        }
}
