/*
 * Wraps the NR pay SDK for in-app purchases. initShops supplies a map of catalogue entries whose
 * payId is the store product id. pay, checkAllPay and getPayInfo all read that map, so it must be
 * set first. Purchases and restores report the store product id back, and findPaymentId turns it
 * into the entry's id by scanning the map. That id is what the caller's NYPayCallback receives and
 * what purchase analytics are logged under, along with the entry's price. getPayInfo queries store
 * prices for every payId and returns them keyed by the same id.
 */
package com.dortatro.ningyou.manager;

import com.android.billingclient.api.BillingClient;
import com.nr.pay.MainPay;
import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.constant.RechargeMsgResult;
import com.nr.pay.constant.RechargeWayUtils;
import com.nr.pay.listener.RechargeStatusListener;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.pay.NYIPayInfo;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NYPayManager {
    /**
     * Null until initShops runs. pay looks entries up by the key the caller passes, while store
     * results are matched on each entry's payId.
     */
    public Map<String, NYIPayInfo> payInfos;

    public static NYPayManager _instance;

    public static NYPayManager getInstance(){
        if(_instance == null){
            _instance = new NYPayManager();
        }
        return _instance;
    }

    public void initShops(Map<String, NYIPayInfo> payInfos) {
        NYLogHelper.printI("初始化商品!!!!");
        // The map is kept by reference, so later changes made by the caller are seen here.
        this.payInfos = payInfos;
    }


    /**
     * 检测是否有未消耗订单
     * @param cb
     */
    public void checkAllPay(NYPayCallback cb){
        HashMap<String, String> extraData = new HashMap<>();
        //设置充值渠道
        extraData.put(RechargeMsgResult.RECHARGE_WAY, RechargeWayUtils.GOOGLE_PAY_RESTORE);

        RechargeStatusListener rechargeStatusListener = new RechargeStatusListener() {
            @Override
            public void onSuccess(Map map) {
                String productId = (String) map.get(RechargeMsgResult.RECHARGE_PRODUCT_ID);
                String paymentId = findPaymentId(productId);
                // Looked up before the null check; payInfo is only used in the branch where
                // paymentId is non-null.
                NYIPayInfo payInfo = payInfos.get(paymentId);

                if (paymentId != null){
                    cb.success(paymentId);
                    // price must be a decimal string; for example "0.99" becomes 0.99. cb.success
                    // has already run before the price is parsed.
                    NYAnalyticsManager.logPay(paymentId,productId, Double.parseDouble(payInfo.price));
                } else {
                    NYLogHelper.printE(productId + "未找到相应的 paymentId");
                }
            }
            // Restore failures are dropped, so cb never receives a fail call from a restore.
            @Override
            public void onFail(Map map) {

            }
            @Override
            public void onCheckOutSkuDetails(Map map, List list) {}
            @Override
            public void onStatusChange(int status, Map map) {}
        };
        MainPay.getInstance().startToRestoreOrder(NYAppConfig.getContext(), extraData, rechargeStatusListener);
    }

    /**
     * 发起订单请求
     * @param paymentId
     * @param cb
     */
    public void pay(final String paymentId, NYPayCallback cb){
        NYLogHelper.printI("发起支付请求!!!" + paymentId);

        // An unknown paymentId returns without calling cb, so the caller gets neither success nor
        // fail.
        NYIPayInfo info = payInfos.get(paymentId);
        if (info == null) {
            NYLogHelper.printI("info is null");
            return;
        }

        Map<String, String> customPayloadData = new HashMap<>();
        // The payload records both ids. For example, paymentId "gems_small" with payId "sku_gems"
        // gives a JSON object holding productName "gems_small", the name, and payId "sku_gems";
        // key order can vary because it comes from a HashMap.
        customPayloadData.put("productName", paymentId);
        customPayloadData.put("name", info.productName);
        customPayloadData.put("payId", info.payId);
        JSONObject customObject = new JSONObject(customPayloadData);
        String customPayload = customObject.toString();
        NYLogHelper.printI("pay customPayload: "+ customPayload);

        HashMap<String, String> extraData = new HashMap<>();
        //使用productId方式传递参数时候 必须设置 充值产品ID
        extraData.put(RechargeMsgResult.RECHARGE_PRODUCT_ID, info.payId);
        //使用productId方式传递参数时候 必须设置 自定义回调数据
        extraData.put(RechargeMsgResult.RECHARGE_CUSTOMPAYLOAD, customPayload);
        //使用productId方式传递参数时候 必须设置 充值渠道 2-聚合支付
        extraData.put(RechargeMsgResult.RECHARGE_WAY, RechargeWayUtils.GOOGLE_PAY);
        //非必传参数
        extraData.put(RechargeMsgResult.RECHARGE_PRODUCT_NAME, paymentId);

        RechargeStatusListener rechargeStatusListener = new RechargeStatusListener() {
            @Override
            public void onSuccess(Map map) {
                NYLogHelper.printI("pay test success");
                try{
                    String productId = (String) map.get(RechargeMsgResult.RECHARGE_PRODUCT_ID);

                    // Resolved from the product id the store reports, and shadows the parameter;
                    // if it matches no payId, cb.success receives null.
                    String paymentId = findPaymentId(productId);
                    cb.success(paymentId);
                    NYAnalyticsManager.logPay(paymentId,productId, Double.parseDouble(info.price));
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
            @Override
            public void onCheckOutSkuDetails(Map map, List list) {}
            @Override
            public void onFail(Map map) {
                String errorCode = (String) map.get(RechargeMsgResult.ERR_CODE);
                String errorDes = (String) map.get(RechargeMsgResult.ERR_DES);
                NYLogHelper.printI("pay test fail: errorCode: " + errorCode);
                NYLogHelper.printI("pay test fail: errorDes: " + errorDes);

                // errorCode and errorDes are null when the map lacks those keys, and they are
                // passed through as they are.
                cb.fail(errorCode, errorDes);
            }
            @Override
            public void onStatusChange(int status, Map map) {}
        };


        MainPay.getInstance().startToRecharge(NYAppConfig.getContext(), extraData, rechargeStatusListener);
    }

    /**
     * 获取商品信息
     * @param cb
     */
    public boolean getPayInfo(NYStringResultCB cb){
        HashMap<String, String> extraData = new HashMap<>();
        // In check-SKU mode, prices come back through onCheckOutSkuDetails; onSuccess, onFail and
        // onStatusChange only log.
        extraData.put(RechargeMsgResult.RECHARGE_WAY, RechargeWayUtils.CHECK_SKU_DETAIL);

        NYLogHelper.printI("getPayInfo ");
        RechargeStatusListener rechargeStatusListener = new RechargeStatusListener() {
            @Override
            public void onSuccess(Map map) {
                NYLogHelper.printI("getPayInfo success "+ new JSONObject(map));
            }
            @Override
            public void onFail(Map map) {
                NYLogHelper.printI("getPayInfo fail "+ new JSONObject(map));
            }

            @Override
            public void onStatusChange(int status, Map map) {
                NYLogHelper.printI("getPayInfo onStatusChange "+ status + " " + new JSONObject(map));
            }

            /**
             * 获取商品信息
             * @param map
             * @param list
             */
            @Override
            public void onCheckOutSkuDetails(Map map, List list) {
                // Builds a map from paymentId to localized price, skipping SKUs with no matching
                // entry. For example, SKU "sku_gems" at "$0.99" becomes {"gems_small":"$0.99"},
                // and a null list yields "{}".
                Map<String, String> productInfoList = new HashMap<>();
                for (int i = 0; list != null && i < list.size(); i++) {
                    LocalizationInfo info = (LocalizationInfo) (list.get(i));
                    String paymentId = findPaymentId(info.getProductId());
                    if (paymentId == null) continue;
                    productInfoList.put(paymentId, info.getFormattedPrice());
                }
                JSONObject customObject = new JSONObject(productInfoList);
                cb.OnResult(customObject.toString());
            }
        };
        // Every payId is queried as an in-app product in one request; an empty map sends an empty
        // list.
        List<String> skuAllList = new ArrayList<String>();

        for(NYIPayInfo info : payInfos.values() )
        {
           skuAllList.add(info.payId);
           NYLogHelper.printI("getPayInfo " + info.payId);
        }

        MainPay.getInstance().startToCheckSkus(NYAppConfig.getContext(), extraData, skuAllList, BillingClient.ProductType.INAPP,  rechargeStatusListener);

        // Returns true at once; the prices arrive later through cb, and a failure is only logged.
        return true;
    }

    public final String findPaymentId(String productId)
    {
        String paymentId = null;
        for(NYIPayInfo info : payInfos.values() )
        {
            // The first entry whose payId equals productId wins. A null productId or no match
            // returns null, and the scan is linear in the number of entries.
            if (info.payId.equals(productId))
            {
                paymentId =info.id;
                break;
            }
        }
        return paymentId;
    }
}
