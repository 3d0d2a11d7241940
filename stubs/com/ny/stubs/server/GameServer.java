// Stand-in for the game's own server that NYHttpClient talks to (InitSdk's tenth field,
// cloudUrlOnline): each request is a JSON POST to url() + its request name, answered with
// {"code": ..., "data": JSON text}. Logins and cloud saves are kept in memory; the games'
// configurations, A/B groups, strategy thresholds and package white-list come from game-server.json.
package com.ny.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer extends LocalHttpServer {
    private final JSONObject settings = readJsonResource("/com/ny/stubs/server/game-server.json");
    /** "gameId:userId" -> {gameUid, thirdUid, createTime} */
    private final Map<String, JSONObject> logins = new HashMap<>();
    /** "gameId:gameUid:loginType" -> roleData */
    private final Map<String, String> cloudSaves = new HashMap<>();

    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.listen();
        return server;
    }

    /** The stored cloud saves, keyed "gameId:gameUid:loginType". */
    public synchronized Map<String, String> cloudSaves() {
        return new HashMap<>(cloudSaves);
    }

    @Override
    protected String answer(String reqName, String body, HttpExchange exchange) throws Exception {
        JSONObject req = new JSONObject(body);
        String gameId = req.optString("gameId");
        JSONObject game = settings.getJSONObject("games").optJSONObject(gameId);
        String saveKey = gameId + ":" + req.optString("gameUid") + ":" + req.optString("loginType");
        switch (reqName) {
            case "ReqGameLogin": {
                String userId = new JSONObject(req.getString("data")).getString("userId");
                JSONObject ids = logins.get(gameId + ":" + userId);
                if (ids == null) {
                    ids = new JSONObject()
                            .put("gameUid", String.valueOf(100001 + logins.size()))
                            .put("thirdUid", userId)
                            .put("createTime", String.valueOf(System.currentTimeMillis()));
                    logins.put(gameId + ":" + userId, ids);
                }
                return reply(200, ids.toString());
            }
            case "ReqUploadRoleData":
                cloudSaves.put(saveKey, req.getString("roleData"));
                return reply(200, "");
            case "ReqGetCloudData":
                return reply(200, cloudSaves.containsKey(saveKey) ? cloudSaves.get(saveKey) : "");
            case "ReqClearCloudData":
                cloudSaves.remove(saveKey);
                return reply(200, "");
            case "ReqABTestConfig":
                return groupConfig(game, "abTest", req);
            case "ReqShopItemPolicy":
                return groupConfig(game, "shopItemPolicy", req);
            case "ReqGetPolicyAbroad": {
                JSONObject policies = game == null ? null : game.getJSONObject("policyAbroad");
                if (policies == null) {
                    return reply(404, "");
                }
                String isoCode = req.optString("isoCode");
                JSONObject thresholds = policies.has(isoCode) ? policies.getJSONObject(isoCode) : policies.getJSONObject("default");
                JSONObject lists = new JSONObject();
                for (String key : new String[]{"0", "1", "2"}) {
                    if (thresholds.has(key)) {
                        lists.put(key, thresholds.getJSONArray(key).toString());
                    }
                }
                return reply(200, new JSONObject().put("gameId", gameId).put("isoCode", isoCode)
                        .put("data", lists.toString()).toString());
            }
            case "ReqGameConfig": {
                if (req.has("pkgName")) {
                    JSONArray whiteList = settings.getJSONArray("whiteList");
                    for (int i = 0; i < whiteList.length(); i++) {
                        if (whiteList.getString(i).equals(req.getString("pkgName"))) {
                            return reply(200, "1");
                        }
                    }
                    return reply(200, "0");
                }
                return game == null ? reply(404, "") : reply(200, game.getJSONObject("config").toString());
            }
            default:
                return reply(404, "");
        }
    }

    /** The configuration of the request's functionId, for the group its deviceId falls in. */
    private String groupConfig(JSONObject game, String kind, JSONObject req) throws Exception {
        JSONArray groups = game == null ? null : game.getJSONObject(kind).optJSONArray(req.optString("functionId"));
        if (groups == null || groups.length() == 0) {
            return reply(404, "");
        }
        int group = (req.optString("deviceId").hashCode() & 0x7fffffff) % groups.length();
        return reply(200, new JSONObject().put("functionId", req.optInt("functionId")).put("group", group)
                .put("config", groups.getJSONObject(group)).toString());
    }

    private static String reply(int code, String data) throws Exception {
        return new JSONObject().put("code", code).put("data", data).toString();
    }
}
