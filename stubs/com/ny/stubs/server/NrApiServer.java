// Stand-in for the NR API server that ApiRequest posts to (meta-data nrApiUrl + "hwycclient/..."):
// JSON requests carrying RequestParams' headers, answered with BaseEntity JSON {"status": 0,
// "data": ..., "ip", "region"} or a non-zero status and "message". Users, sessions, orders and
// reports are kept in memory; products and the regions of caller addresses come from nr-api-server.json.
package com.ny.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class NrApiServer extends LocalHttpServer {
    private final JSONObject settings = readJsonResource("/com/ny/stubs/server/nr-api-server.json");
    private int lastId = 10000;
    /** uid -> user */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** token -> uid */
    private final Map<String, String> sessions = new HashMap<>();
    /** "deviceId/androidId" -> uid of that device's guest */
    private final Map<String, String> guests = new HashMap<>();
    /** "loginType:bindId" -> uid */
    private final Map<String, String> accounts = new HashMap<>();
    /** orderId -> order */
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> adReports = new ArrayList<>();
    private final Map<String, JSONObject> channels = new HashMap<>();

    public static NrApiServer start() throws IOException {
        NrApiServer server = new NrApiServer();
        server.listen();
        return server;
    }

    public synchronized List<JSONObject> adReports() {
        return new ArrayList<>(adReports);
    }

    /** The orders made, by orderId: productId, sku, price, customPayload and whether it is paid. */
    public synchronized Map<String, JSONObject> orders() {
        return new HashMap<>(orders);
    }

    /** The uid bound to the account of this login type ("google", "facebook") and id, or null. */
    public synchronized String accountUid(String loginType, String bindId) {
        return accounts.get(loginType + ":" + bindId);
    }

    /** The channel info last sent by each user, by uid. */
    public synchronized Map<String, JSONObject> channels() {
        return new HashMap<>(channels);
    }

    @Override
    protected String answer(String path, String body, HttpExchange exchange) throws Exception {
        JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        JSONObject place = settings.getJSONObject("regions").optJSONObject(ip);
        if (place == null) {
            place = new JSONObject().put("isoCode", "").put("region", "");
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String uid = sessions.get(token);
        Object data;
        switch (path) {
            case "hwycclient/app/bootstrap": {
                if (uid == null) {
                    String device = header(exchange, "deviceId") + "/" + header(exchange, "androidId");
                    uid = guests.get(device);
                    if (uid == null || !users.containsKey(uid)) {
                        uid = newUser();
                        guests.put(device, uid);
                    }
                    token = newSession(uid);
                }
                data = new JSONObject().put("user", new JSONObject().put("uid", uid).put("token", token))
                        .put("userInfo", userInfo(uid, token, place, exchange))
                        .put("bindLogin", users.get(uid).has("bindId"));
                break;
            }
            case "hwycclient/user/login": {
                String account = req.optString("loginType") + ":" + req.optString("bindId");
                if (req.optString("bindId").isEmpty()) {
                    return failure(1, "bindId is empty", ip, place);
                }
                uid = accounts.get(account);
                if (uid == null) {
                    uid = newUser();
                    users.get(uid).put("loginType", req.optString("loginType")).put("bindId", req.optString("bindId"));
                    accounts.put(account, uid);
                }
                token = newSession(uid);
                data = new JSONObject().put("uid", uid).put("token", token)
                        .put("userInfo", userInfo(uid, token, place, exchange));
                break;
            }
            case "hwycclient/user/logout":
                if (uid == null) {
                    return failure(1, "not signed in", ip, place);
                }
                sessions.remove(token);
                data = new JSONObject();
                break;
            case "hwycclient/user/unregister":
                if (uid == null) {
                    return failure(1, "not signed in", ip, place);
                }
                users.remove(uid);
                sessions.values().removeIf(uid::equals);
                guests.values().removeIf(uid::equals);
                accounts.values().removeIf(uid::equals);
                data = new JSONObject();
                break;
            case "hwycclient/pay/create/order": {
                JSONObject product = settings.getJSONObject("products").optJSONObject(req.optString("productId"));
                if (product == null) {
                    return failure(1, "unknown product", ip, place);
                }
                String orderId = "NR" + System.currentTimeMillis() + (orders.size() + 1);
                orders.put(orderId, new JSONObject().put("uid", uid == null ? "" : uid)
                        .put("productId", req.optString("productId")).put("sku", product.getString("sku"))
                        .put("type", product.getString("type")).put("price", product.getString("price"))
                        .put("customPayload", req.optString("customPayload")).put("paid", false));
                data = new JSONObject().put("orderId", orderId).put("sku", product.getString("sku"))
                        .put("type", product.getString("type"));
                break;
            }
            case "hwycclient/pay/set/order/state": {
                JSONObject order = orders.get(req.optString("orderId"));
                if (order == null) {
                    return failure(1, "unknown order", ip, place);
                }
                JSONObject purchase = new JSONObject(req.optString("resultInfo", "{}"));
                JSONArray productIds = purchase.optJSONArray("productIds");
                String bought = purchase.optString("productId",
                        productIds != null && productIds.length() > 0 ? productIds.getString(0) : "");
                if (!bought.equals(order.getString("sku"))) {
                    return failure(1, "purchase does not match the order", ip, place);
                }
                if (order.getBoolean("paid")) {
                    return failure(5033, "order already paid", ip, place);
                }
                order.put("paid", true);
                data = new JSONObject().put("orderId", req.getString("orderId")).put("result", "1")
                        .put("payType", req.optString("payType")).put("productId", order.getString("productId"))
                        .put("discountPrice", order.getString("price"));
                break;
            }
            case "hwycclient/app/ad/report":
                adReports.add(req.put("uid", uid == null ? "" : uid));
                data = new JSONObject();
                break;
            case "hwycclient/user/channel/update":
                if (uid == null) {
                    return failure(1, "not signed in", ip, place);
                }
                channels.put(uid, req);
                data = new JSONObject();
                break;
            case "hwycclient/app/google/referrer":
                // The campaign the store's referrer names in utm_campaign.
                String campaign = formField(req.optString("referrerUrl"), "utm_campaign");
                data = campaign == null ? new JSONObject() : new JSONObject().put("campaign_name", campaign);
                break;
            default:
                return failure(404, "no such path: " + path, ip, place);
        }
        return new JSONObject().put("status", 0).put("data", data).put("ip", ip)
                .put("region", place.getString("region")).toString();
    }

    private String newUser() throws Exception {
        String uid = String.valueOf(++lastId);
        users.put(uid, new JSONObject().put("uid", uid));
        return uid;
    }

    private String newSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    /** The user's JSON text as NYNRDataManager, NYABTestManager and NYStrategyUtils read it. */
    private static String userInfo(String uid, String token, JSONObject place, HttpExchange exchange) throws Exception {
        return new JSONObject().put("userId", uid).put("token", token).put("isoCode", place.getString("isoCode"))
                .put("pubParams", new JSONObject().put("deviceId", header(exchange, "deviceId"))
                        .put("androidId", header(exchange, "androidId"))
                        .put("channelCode", header(exchange, "channelCode")))
                .put("customData", new JSONObject().put("appPackName", header(exchange, "pname"))
                        .put("appVersion", header(exchange, "appVersion")))
                .toString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String failure(int status, String message, String ip, JSONObject place) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("ip", ip)
                .put("region", place.getString("region")).toString();
    }
}
