/*
 * Ad result callback: a result string plus an optional untyped parameter map.
 */
package com.dortatro.ningyou.callback;

import java.util.HashMap;

public interface NYADCallback {
    void OnResult(String result, HashMap params);
}
