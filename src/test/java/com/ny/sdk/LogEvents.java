package com.ny.sdk;

import com.ny.stubs.server.LogServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the events the stand-in log server was sent. */
final class LogEvents {
    private LogEvents() {
    }

    /** The maps of the event's entries the log server holds, in order. */
    static List<JSONObject> maps(String event) throws Exception {
        List<JSONObject> maps = new ArrayList<>();
        for (LogServer.Entry entry : UnityHost.logServer.entries()) {
            JSONObject log = new JSONObject(entry.json);
            JSONObject map = log.optJSONObject("map");
            if (event.equals(log.optString("event")) && map != null) {
                maps.add(map);
            }
        }
        return maps;
    }

    /** Waits up to 5 s for an event whose map has key = value; returns that map, or null. */
    static JSONObject find(String event, String key, Object value) throws Exception {
        JSONObject[] found = {null};
        UnityHost.waitUntil(() -> {
            for (JSONObject map : maps(event)) {
                if (value.equals(map.opt(key))) {
                    found[0] = map;
                    return true;
                }
            }
            return false;
        }, 5);
        return found[0];
    }
}
