package com.dortatro.ningyou.pay;

import com.dortatro.ningyou.uitls.NYLogHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A shop item: id is the payment id the game uses, payId the store product id, price a decimal
 * string.
 */
public class NYIPayInfo {
    public String id;
    public String payId;
    public String productName;
    public String price;

    /**
     * shops maps each payment id to {"payId": ..., "productName": ..., "price": ...}; an entry that
     * is not an object is skipped.
     */
    public static Map<String, NYIPayInfo> Parse(JSONObject shops) {
        Map<String, NYIPayInfo> infos = new HashMap<>();
        Iterator<String> keys = shops.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            JSONObject item = shops.optJSONObject(id);
            if (item == null) {
                NYLogHelper.printE("shop item is not an object: " + id);
                continue;
            }
            NYIPayInfo info = new NYIPayInfo();
            info.id = id;
            info.payId = item.optString("payId");
            info.productName = item.optString("productName");
            info.price = item.optString("price");
            infos.put(id, info);
        }
        return infos;
    }
}
