/*
 * Process-wide payment coordinator that runs one RechargeManager at a time. Each start method
 * releases any current manager before creating a new one and calling startPay, and it passes
 * itself as the MainListener. The status dialog is created and closed through posts to a
 * main-looper Handler, so both steps run on the UI thread in the order they were posted. destroy
 * releases the manager, closes the dialog and clears the singleton, so the next getInstance builds
 * a fresh coordinator.
 */
package com.nr.pay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.nr.pay.listener.MainListener;
import com.nr.pay.listener.RechargeStatusListener;
import com.nr.pay.ui.StatusDialog;
import com.nr.pay.utils.PayLog;
import com.payment.data.NrLogger;
import com.payment.data.RechargeManager;

import java.util.HashMap;
import java.util.List;

public class MainPay implements MainListener {
    private RechargeManager mRechargeApi;
    private static MainPay mPay;
    private StatusDialog mDialog;
    /**
     * Bound to the main looper, so dialog work posted here runs on the UI thread no matter which
     * thread calls.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from the first getInstance until destroy clears the instance.
     */
    public static boolean checkIsLive() {
        return mPay != null;
    }

    private MainPay() {
        // c'tor
    }

    private void closeDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            // 释放弹窗的逻辑
                            Context baseContext = ((ContextWrapper) mDialog.getContext()).getBaseContext();
                            if (baseContext instanceof Activity) {
                                // Dismisses only while the host activity is neither finishing nor
                                // destroyed; otherwise the reference is just dropped.
                                if (!(((Activity) baseContext).isFinishing() || ((Activity) baseContext).isDestroyed())) {
                                    mDialog.dismiss();
                                }
                            } else {
                                mDialog.dismiss();
                            }
                        }
                        mDialog = null;
                    }
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                    PayLog.d(e.getMessage());
                } finally {
                    // Cleared in every outcome, so the next createDialog always builds a new
                    // dialog.
                    mDialog = null;
                }
            }
        });
    }

    private void createDialog(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reuses a dialog that is still referenced; otherwise it builds one on the
                // supplied context.
                if (mDialog == null) {
                    mDialog = new StatusDialog(context);
                }
                mDialog.show();
            }
        });
    }

    // Lazily created with double-checked locking.
    public static MainPay getInstance() {
        if (mPay == null) {
            synchronized (MainPay.class) {
                if (mPay == null) {
                    mPay = new MainPay();
                }
            }
        }
        return mPay;
    }

    /**
     * Receives status text through MainListener but does nothing with it.
     */
    @Override
    public void changeStatus(String text) {
    }

    // 检查商品
    public void startToCheckSkus(Context context, HashMap<String, String> basicInfo, List<String> skus, String skuType, RechargeStatusListener mListener) {
        // A null context returns before touching the current manager, so an in-flight flow keeps
        // running.
        if (context == null) return;
        //检查skus
        if (mRechargeApi != null) {
            // 中断恢复
            mRechargeApi.release();
            mRechargeApi = null;
            NrLogger.logDebug("[NY-SDK] step: startToCheckSkus,orderDestroy!");
        }
        NrLogger.logDebug("[NY-SDK] step: startToCheckSkus!");
        // The sku-check variant passes the sku list and type, and shows no status dialog.
        mRechargeApi = new RechargeManager(context, basicInfo, skus, this, mListener, skuType);
        mRechargeApi.startPay();
    }

    // 创建充值订单
    public void startToRecharge(Context context, HashMap<String, String> basicInfo, RechargeStatusListener mListener) {
        if (mRechargeApi != null) {
            mRechargeApi.release();
            // Posted before createDialog below. The main looper runs them in order, so the old
            // dialog closes before the new one shows.
            closeDialog();
            mRechargeApi = null;
            NrLogger.logDebug("[NY-SDK] step: startToRecharge,orderDestroy!");
        }
        // Unlike the other start methods, a null context is checked only after the old flow is
        // released, so the call ends the old flow and starts nothing.
        if (context == null) return;
        createDialog(context);
        mRechargeApi = new RechargeManager(context, basicInfo, this, mListener);
        mRechargeApi.startPay();
    }

    // 明确订单失败，主动检查
    public void startToRestoreOrder(Context context, HashMap<String, String> basicInfo, RechargeStatusListener mListener) {
        if (context == null) return;
        //主动杀流程
        if (mRechargeApi != null) {
            // 主动杀流程中断恢复
            mRechargeApi.release();
            mRechargeApi = null;
            NrLogger.logDebug("[NY-SDK] step: startToRestoreOrder,orderDestroy!");
        }
        // 发起充值验证
        NrLogger.logDebug("[NY-SDK] step: startToRestoreOrder!");
        // Uses the same constructor as startToRecharge but shows no status dialog.
        mRechargeApi = new RechargeManager(context, basicInfo, this, mListener);
        mRechargeApi.startPay();
    }

    @Override
    public void destroy() {
        if (mRechargeApi != null) {
            mRechargeApi.release();
        }
        closeDialog();
        mRechargeApi = null;
        // After this, checkIsLive returns false and getInstance creates a new coordinator.
        mPay = null;
        NrLogger.logDebug("[NY-SDK] step: GooglePayHelper destroy!");
    }
}
