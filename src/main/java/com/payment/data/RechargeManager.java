/*
 * Drives one payment flow. startPay reads the request from params and, depending on the pay way,
 * builds a GooglePayHelper with a PayListener whose initGoogleDone starts one of three actions:
 * create a server order and purchase, query product details, or restore unfinished purchases.
 * Every result returns through onResult to handleResult, which maps its error type to an action
 * code for notifyResult; that method builds the result map, reports events, informs statusListener
 * and destroys mainListener. A failed order creation shows a retry dialog whose confirm releases
 * the billing connection and runs startPay again. payHelper, productId, orderId and statusListener
 * are mutable state shared by these steps.
 */
package com.payment.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.nr.datalog.R;
import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.bean.NotifyInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeConstants;
import com.nr.pay.constant.RechargeMsgResult;
import com.nr.pay.constant.RechargeStatusType;
import com.nr.pay.constant.RechargeWayUtils;
import com.nr.pay.listener.MainListener;
import com.nr.pay.listener.PayListener;
import com.nr.pay.listener.RechargeStatusListener;
import com.nr.pay.ui.RetryDialog;
import com.nr.pay.utils.DataFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 充值管理类（负责Google支付核心逻辑及流程控制）
 */
public final class RechargeManager {

    public int rechargeControl = 1;     //订单发起方式；1 点击 2 上次未完成
    /**
     * Bound to the main looper, so showRetryDialog can move its dialog work onto the UI thread
     * from any caller thread.
     */
    public final Handler mainHandler;
    /**
     * Set only from a successful NotifyInfo in notifyResult; failure events send whatever value is
     * left, which is null before any success.
     */
    public String orderId;

    // Google支付对象
    public GooglePayHelper payHelper = null;

    public final Context context;
    /**
     * Shared with the listener callbacks and OrderResultCallback, which write status and the order
     * number back into it, and read again by startPay on every retry.
     */
    public final HashMap<String, String> params;
    public final MainListener mainListener;
    /**
     * Not final, because release clears it and the retry dialog's confirm puts it back.
     */
    public RechargeStatusListener statusListener;

    /**
     * Taken from params by startPay, and compared in notifyResult to decide whether failure events
     * are reported.
     */
    public String payType = "";   ///支付方式
    /**
     * Read from params by startPay, then overwritten by the productId of a successful NotifyInfo.
     */
    public String productId;
    /**
     * Read at startPay and passed only to the helper built by the purchase path; the other two
     * paths pass an empty payload.
     */
    public String customPayload;
    /**
     * Used only in event reports.
     */
    public  String productName;
    /**
     * 上报用支付标记；1 点击发起
     * 2 恢复未完成订单
     */
    public String payFlag = "";
    /**
     * Google商品类型
     */
    public final String skuType;

    /**
     * Read only by the product-details path, which loops over it, so that path needs a non-null
     * list and a skuType.
     */
    public final List<String> productIds;

    /**
     * Nothing runs here except storing the arguments and creating the handler; billing work starts
     * only in startPay.
     */
    public RechargeManager(Context context, HashMap<String, String> params, List<String> productIds, MainListener mainListener, RechargeStatusListener statusListener, String skuType) {
        this.context = context;
        this.params = params;
        this.productIds = productIds;
        this.mainListener = mainListener;
        this.statusListener = statusListener;
        this.skuType = skuType;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public RechargeManager(Context context, HashMap<String, String> params, MainListener mainListener, RechargeStatusListener statusListener) {
        // Passes null productIds and skuType, so an instance built this way is meant for the
        // purchase and restore paths, not CHECK_SKU_DETAIL.
        this(context, params, null, mainListener, statusListener, null);
    }

    /**
     * 功能描述: 根据支付方式发起支付流程
     */
    public void startPay() {
        // 参数校验
        if (params == null) {
            // A null params map ends the flow at once with RECHARGE_DATA_ERROR; productId and the
            // other fields keep their previous values.
            ResultInfo info = new ResultInfo();
            info.error(RechargeStatusType.RECHARGE_DATA_ERROR, context.getString(R.string.str_param_no_null));
             notifyResult(1, info);
            return;
        }
        // 初始化支付流程
         String userId = AppDataManager.getString("sp.user.id");
        // These fields are read again on every call, so a retry picks up any change made to params
        // in between.
        productId = params.get(RechargeMsgResult.RECHARGE_PRODUCT_ID);
        customPayload = params.get(RechargeMsgResult.RECHARGE_CUSTOMPAYLOAD);
        payType = params.get(RechargeMsgResult.RECHARGE_WAY);
        // 购买商品名称
        productName =params.get(RechargeMsgResult.RECHARGE_PRODUCT_NAME);
        // 支付流程分支
        if (TextUtils.isEmpty(payType)) {
            ResultInfo info =  new ResultInfo();
            info.error(RechargeStatusType.RECHARGE_DATA_ERROR, "payType error");
             // An empty or null pay way fails before any helper is built or any event is sent.
             notifyResult(1, info);
            return;
        }
        // 点击购买支付
        if (TextUtils.equals(payType, RechargeWayUtils.GOOGLE_PAY)) {
            try {
                // The flag and control are set before the click report and the helper are created,
                // so both, and any later failure report, carry them.
                payFlag = "1";
                // 点击触发
                rechargeControl = 1;
                // The click event goes out before billing is set up, so it is recorded even if
                // building the helper throws.
                EventReporter.reportPurchaseResult("2", productId, productName,"-1",
                        "Click", payFlag,"","0");
                // 初始化Google支付
                payHelper =new GooglePayHelper((Activity)context, rechargeControl,productId,userId,customPayload,new PayListener() {
                    @Override
                    public void initGoogleDone() {
                        // 创建订单
                        GooglePayHelper googlePayHelper = payHelper;
                        if (googlePayHelper == null) {
                            ResultInfo info =new ResultInfo();
                            info.error(RechargeStatusType.FAIL_INSTANCE_NULL, "BasePay is null");
                              notifyResult(1, info);
                            return;
                        }
                        // The status goes to the helper's own listener, which is the anonymous
                        // listener here, whose rechargeStatus does nothing on this path.
                        googlePayHelper.listener.rechargeStatus(RechargeConstants.START_MAKE_ORDER);
                        // 发起自建单通道订单
                        OrderResultCallback orderResultCallback = new OrderResultCallback(googlePayHelper, params);
                        googlePayHelper.stepLog.append("下订单开始").append(">");
                        long now = System.currentTimeMillis();
                        // Each step appends the milliseconds since the previous one: with
                        // startTime 1000 and now 1250 it appends 250, and startTime moves to 1250.
                        googlePayHelper.timeLog.append(now - googlePayHelper.startTime).append(">");
                        googlePayHelper.startTime = now;
                        if (InstanceHolder.instance == null) {
                            synchronized (InstanceHolder.class) {
                                if (InstanceHolder.instance == null) {
                                    InstanceHolder.instance = new InstanceHolder();
                                }
                            }
                        }
                        try {
                            JSONObject object = new JSONObject();
                            object.put("productId", productId);
                            // The payload sent to the server is the helper's extraInfo, not the
                            // customPayload field read from params.
                            object.put("customPayload", googlePayHelper.extraInfo);
                            ApiRequest request = new ApiRequest().setPath("hwycclient/pay/create/order").setJsonBody(object.toString());
                            // The headers come from RequestParams' shared static map, which is
                            // built on first use.
                            request.headers = RequestParams.getHeaders();
                            // The reply reaches OrderResultCallback through OrderCallback, which
                            // parses it into OrderInfo.
                            request.build().send(new OrderCallback(orderResultCallback));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void statusChange(int status, String msg) {
                        // The status code and message are kept in params as strings and the
                        // message goes to mainListener; no result is reported here.
                        params.put(RechargeMsgResult.STATUS_CHANGE, status + "");
                        params.put(RechargeMsgResult.STATUS_CHANGE_MSG, msg);
                        mainListener.changeStatus(msg);
                    }

                    @Override
                    public void rechargeStatus(int status) {
                    }
                    @Override
                    public boolean onResult(ResultInfo info) {
                        // Every outcome, including null, is routed through handleResult, which
                        // picks the notifyResult action.
                        handleResult(RechargeManager.this,info);
                        return true;
                    }
                });
            } catch (Exception e) {
                // RetryCancelAction runs startPay again on confirm and reports RECHARGE_DATA_ERROR
                // on cancel.
                showRetryDialog(context.getString(R.string.str_yichang_retry), new RetryCancelAction(this));
            }
        } else if (TextUtils.equals(payType, RechargeWayUtils.CHECK_SKU_DETAIL)) {
            try {
                // 查询商品详情
                payHelper =new GooglePayHelper((Activity)context, rechargeControl,productId,userId,"",new PayListener() {
                    @Override
                    public void initGoogleDone() {
                        GooglePayHelper googlePayHelper = payHelper;
                        // 商品查询
                        if (googlePayHelper == null) {
                            ResultInfo info =  new ResultInfo();
                            info.error(RechargeStatusType.FAIL_INSTANCE_NULL, "BasePay is null");
                              notifyResult(1, info);
                            return;
                        }
                        NrLogger.logDebug("GooglePayHelper__  skuType = " + skuType);
                        ArrayList<QueryProductDetailsParams.Product> list = new ArrayList<>();
                        // One Product per id, all with the same skuType; an empty list still
                        // reaches queryProductList.
                        for (String itemProductId : productIds) {
                            list.add(QueryProductDetailsParams.Product
                                            .newBuilder()
                                            .setProductId(itemProductId)
                                            .setProductType(skuType)
                                            .build()
                            );
                        }
                        googlePayHelper.queryProductList(list);
                    }

                    @Override
                    public void rechargeStatus(int status) {
                        // On this path and the restore path the status is stored in params before
                        // notifyResult is called with action 2.
                        params.put(RechargeMsgResult.RECHARGE_STATUS, status + "");
                        notifyResult(2, null);
                    }
                    /**
                     * 支付静默处理回调
                     * @param status 状态
                     */
                    @Override
                    public void statusChange(int status, String msg) {
                        params.put(RechargeMsgResult.STATUS_CHANGE, status + "");
                        params.put(RechargeMsgResult.STATUS_CHANGE_MSG, msg);
                        // The message goes to mainListener without a null check, unlike in
                        // notifyResult.
                        mainListener.changeStatus(msg);
                    }
                    @Override
                    public boolean onResult(ResultInfo info) {
                        handleResult(RechargeManager.this,info);
                        return true;
                    }
                });
            } catch (Exception e) {
                showRetryDialog(context.getString(R.string.str_yichang_retry), new RetryCancelAction(this));
            }
        } else if (TextUtils.equals(payType, RechargeWayUtils.GOOGLE_PAY_RESTORE)) {
            try {
                // 客户未完成货物领取
                rechargeControl = 2;
                payFlag = "2";
                payHelper =new GooglePayHelper((Activity)context, rechargeControl,productId,userId,"",new PayListener() {
                    @Override
                    public void initGoogleDone() {
                        GooglePayHelper googlePayHelper = payHelper;
                        // 恢复未完成订单
                        if (googlePayHelper == null) {
                            ResultInfo info =  new ResultInfo();
                            info.error(RechargeStatusType.FAIL_INSTANCE_NULL, "BasePay is null");
                            notifyResult(1, info);
                            return;
                        }
                        // Unlike the purchase path, restoring creates no server order before it
                        // calls the helper.
                        googlePayHelper.restorePurchases();
                    }

                    @Override
                    public void rechargeStatus(int status) {
                        params.put(RechargeMsgResult.RECHARGE_STATUS, status + "");
                        notifyResult(2, null);
                    }
                    /**
                     * 支付静默处理回调
                     * @param status 状态
                     */
                    @Override
                    public void statusChange(int status, String msg) {
                        params.put(RechargeMsgResult.STATUS_CHANGE, status + "");
                        params.put(RechargeMsgResult.STATUS_CHANGE_MSG, msg);
                        mainListener.changeStatus(msg);
                    }
                    @Override
                    public boolean onResult(ResultInfo info) {
                        handleResult(RechargeManager.this,info);
                        return true;
                    }
                });
            } catch (Exception e) {
                showRetryDialog(context.getString(R.string.str_yichang_retry), new RetryCancelAction(this));
            }
        } else {
            ResultInfo info = new ResultInfo();
            info.error(RechargeStatusType.RECHARGE_DATA_ERROR, "payType error");
            // Any pay way other than the three handled ones ends with the same error as an empty
            // one.
            notifyResult(1, info);
        }
    }

    /**
     * 根据错误码类型通知支付结果|处理异常场景
     * @param action 支付动作类型
     * @param info   支付结果信息
     */
    public void notifyResult(int action, ResultInfo  info) {
        HashMap resultMap = new HashMap();
        // Actions 1 (failure), 0 (success), 3 (product details) and 4 (details failure) are
        // handled; any other value only builds a map that is never used.
        switch (action) {
            // 支付失败
            case 1:
                // A null info is treated as RECHARGE_DATA_ERROR, and its standard description is
                // used.
                int errType = info != null ? info.getErrorType() : RechargeStatusType.RECHARGE_DATA_ERROR;
                // 获取错误描述
                String errorDes = RechargeStatusType.getErrDes(context, errType);
                // 特定错误码使用返回的错误描述
                if (info != null && (errType == RechargeStatusType.FAIL_GOOGLE_UNAVAILABLE ||
                        errType == RechargeStatusType.FAIL_GOOGLE_QUERY ||
                        errType == RechargeStatusType.FAIL_GOOGLE)) {
                    // For these three types the given description replaces the standard one, even
                    // when it is empty, and ERR_DES is then left out.
                    errorDes = info.getErrorDesc();
                }

                if (!TextUtils.isEmpty(errorDes)) {
                    resultMap.put(RechargeMsgResult.ERR_DES,errorDes);
                }
                resultMap.put(RechargeMsgResult.RECHARGE_PRODUCT_ID, productId);
                // The error code goes into the map as a decimal string, for example
                // RECHARGE_DATA_ERROR's value followed by nothing else.
                resultMap.put(RechargeMsgResult.ERR_CODE,errType + "");
                resultMap.put(RechargeMsgResult.RECHARGE_CONTROL, rechargeControl + "");
                resultMap.put(RechargeMsgResult.RECHARGE_WAY, payType);
                // Restore flows send no failure event; the others report it with the last known
                // orderId and payFlag.
                if (!TextUtils.equals(payType, RechargeWayUtils.GOOGLE_PAY_RESTORE)) {
                    EventReporter.reportPurchaseResult("3", productId, productName, errType + "",
                            errorDes, payFlag,orderId,"");
                }
                // ========== SDK回调处理 ==========
                if (statusListener != null) {
                    statusListener.onFail(resultMap);
                }
                if (mainListener != null) {
                    // Each of the four handled actions informs statusListener first and then
                    // destroys mainListener.
                    mainListener.destroy();
                }
                break;
            // 支付成功
            case 0:
                // Case 0 needs a non-null info whose data is a NotifyInfo or null; any other type
                // makes the cast throw.
                NotifyInfo notifyInfo = (NotifyInfo) info.getData();
                String discountPrice = "";
                if (notifyInfo != null) {
                    // A success updates the manager's orderId and productId, so the event below
                    // and later reports use the server's values.
                    orderId = notifyInfo.orderId;
                    discountPrice= notifyInfo.discountPrice;
                    productId = notifyInfo.productId;
                    resultMap.put(RechargeMsgResult.RECHARGE_PRODUCT_ID, productId);
                    resultMap.put(RechargeMsgResult.RECHARGE_ORDER_NUM, notifyInfo.orderId);
                    resultMap.put(RechargeMsgResult.RECHARGE_PRICE, notifyInfo.discountPrice);
                }
                // A success is always reported with error code "0", whatever type the info
                // carried.
                resultMap.put(RechargeMsgResult.ERR_CODE, "0");
                resultMap.put(RechargeMsgResult.RECHARGE_CONTROL, rechargeControl + "");
                resultMap.put(RechargeMsgResult.RECHARGE_WAY, payType);
                String desc = info.getErrorDesc();
                if (!TextUtils.isEmpty(desc)) {
                    resultMap.put(RechargeMsgResult.ERR_DES, desc);
                }
                // The success event also carries the discounted price, which stays empty when
                // there is no NotifyInfo.
                EventReporter.reportPurchaseResult("1", productId, productName, "0", desc, payFlag,orderId,discountPrice);
                if (statusListener != null) {
                    statusListener.onSuccess(resultMap);
                }
                if (mainListener != null) {
                    mainListener.destroy();
                }
                break;
            // 商品详情查询结果
            case 3:
                // Case 3 expects the info data to be a List, which is converted into localization
                // entries using skuType.
                List<LocalizationInfo> localizationInfos = DataFormatUtils.getGoogleLocalization((List) info.getData(),skuType);
                resultMap.put(RechargeMsgResult.ERR_DES, RechargeStatusType.getErrDes(context, RechargeStatusType.SUCCESS_CHECK_SKU_DETAIL));
                resultMap.put(RechargeMsgResult.ERR_CODE, "54");
                HashMap<String, Object> skuEventMap = new HashMap<>();
                skuEventMap.put("czcode", "0");
                skuEventMap.put("error_desc", "Success");
                skuEventMap.put("result", "1");
                // The same three fields go to both EventLogger and SensorsTracker under one event
                // name; a JSONException only skips the second.
                EventLogger.getInstance().logEvent("bdhjg", skuEventMap);
                try {
                    JSONObject object = new JSONObject();
                    object.put("czcode", "0");
                    object.put("error_desc", "Success");
                    object.put("result", "1");
                    SensorsTracker.getInstance().trackEvent("bdhjg", object);
                } catch (JSONException e) {
                }
                if (statusListener != null) {
                    statusListener.onCheckOutSkuDetails(resultMap, localizationInfos);
                }
                if (mainListener != null) {
                    mainListener.destroy();
                }
                break;
            // 获取SKU过程中是否取消回调
            case 4:
                // Case 4 never reads info, so it may be null, and the listener receives null
                // instead of a localization list.
                String cancelDesc = RechargeStatusType.getErrDes(context, RechargeStatusType.FAIL_CHECK_SKU_DETAIL);
                resultMap.put(RechargeMsgResult.ERR_CODE, "53");
                resultMap.put(RechargeMsgResult.ERR_DES, cancelDesc);
                HashMap<String, Object> cancelEventMap = new HashMap<>();
                cancelEventMap.put("czcode", "53");
                cancelEventMap.put("error_desc", cancelDesc);
                cancelEventMap.put("result", "2");
                EventLogger.getInstance().logEvent("bdhjg", cancelEventMap);
                try {
                    JSONObject object = new JSONObject();
                    object.put("czcode", "53");
                    object.put("error_desc", cancelDesc);
                    object.put("result", "2");
                    SensorsTracker.getInstance().trackEvent("bdhjg", object);
                } catch (JSONException e) {
                }
                if (statusListener != null) {
                    statusListener.onCheckOutSkuDetails(resultMap, null);
                }
                if (mainListener != null) {
                    mainListener.destroy();
                }
                break;
        }
    }

    /**
     * 处理支付结果（统一处理异常和成功/失败逻辑）
     */
    public static void handleResult(RechargeManager manager, ResultInfo info){
        if (info == null) {
            // 空结果处理；手动封装异常信息
            ResultInfo resultInfo= new ResultInfo();
            resultInfo.error(RechargeStatusType.RECHARGE_DATA_ERROR, "Fail");
            // A null result becomes a generic RECHARGE_DATA_ERROR failure named "Fail".
            manager.notifyResult(1, resultInfo);
            return;
        }
        // 网络异常与支付结果分离处理
        if (info.getErrorType()==RechargeStatusType.SUCCESS&& info.getData() != null) {
            // SUCCESS with data assumes that data is a NotifyInfo; a result other than "1",
            // including null, counts as a failure.
            NotifyInfo notifyInfo = (NotifyInfo) info.getData();
            if (TextUtils.equals("1", notifyInfo.result)) {
                manager.notifyResult(0, info);
            } else {
                // For example, SUCCESS with result "0" goes to action 1, where the reported error
                // code is SUCCESS's own value.
                manager.notifyResult(1, info);
            }
        } else if (RechargeStatusType.SUCCESS_CHECK_SKU_DETAIL==info.getErrorType()&& info.getData() != null) {
            // Product details need non-null data; without it the type falls through to the final
            // failure branch.
            manager.notifyResult(3, info);
        } else if (RechargeStatusType.FAIL_CHECK_SKU_DETAIL==info.getErrorType()) {
            // FAIL_CHECK_SKU_DETAIL goes to action 4 even when its data is null. A
            // MAKE_ORDER_ERROR that follows instead opens the retry dialog, whose cancel reports
            // this same info.
            manager.notifyResult(4, info);
        } else if (RechargeStatusType.MAKE_ORDER_ERROR==info.getErrorType()) {
            //提示重试
            manager.showRetryDialog(manager.context.getString(R.string.str_fail_retey), new RetryAction(manager, info));
        } else if (RechargeStatusType.ORDER_REPEAT_SUBSCRIP_FAIL==info.getErrorType()) {
            // A repeat-subscription failure is reported the same way as any other unmatched type.
            manager.notifyResult(1, info);
        }else {
            manager.notifyResult(1, info);
        }
    }
    /**
     * 显示重试对话框
     * @param tips 提示内容
     * @param callback 用户操作回调
     */
    public void showRetryDialog(final String tips, final RetryCallback callback) {
        // 主线程切换（UI操作必须在主线程）
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Posting the method back to itself makes it run again on the main thread and take the
            // normal path.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRetryDialog(tips, callback);
                }
            });
            return;
        }
        // 创建并显示对话框
        RetryDialog dialog = new RetryDialog(context);
        dialog.setChecklistener(new RetryDialog.OnCheckListener() {
            @Override
            public void clickCancel() {
                // Cancel leaves payHelper and statusListener untouched; both RetryCallback classes
                // here report a failure through notifyResult.
                callback.onCancel();
            }

            @Override
            public void clickConfirm() {
                // release() runs first so that startPay builds a fresh helper. It also clears
                // statusListener, which is put back so the retried flow reports to the caller.
                RechargeStatusListener listener = statusListener;
                release();
                statusListener = listener;
                // Retry runs after the old billing connection has been ended and payHelper
                // cleared.
                callback.retry();
            }
        });
        // Touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(tips, context.getString(R.string.str_warm_tips_aar));
    }
    /**
     * 释放资源
     */
    public void release(){
        if (payHelper != null) {
            // billingClient is static on GooglePayHelper, so ending it here affects every helper
            // that shares it.
            BillingClient billingClient = GooglePayHelper.billingClient;
            if (billingClient != null) {
                billingClient.endConnection();
            }
            // Clearing the field makes the pending initGoogleDone callbacks see null and report
            // FAIL_INSTANCE_NULL.
            payHelper = null;
        }
        // statusListener is cleared even when payHelper was already null.
        statusListener = null;
    }
    //  内部接口：重试操作回调
    public interface RetryCallback {
        void retry();       //重试操作
        void onCancel();   //取消操作
    }
}
