package com.nr.datalog.global;

import java.util.Map;

/**
 * Receives the user map (user_id, user_json) once the device's user is known.
 */
public interface InitListener {
    void initSuccess(Map<String, Object> map);
}
