/*
 * String result callback. NYABTestManager passes null when building a request throws.
 */
package com.dortatro.ningyou.callback;

public interface NYStringResultCB {
    public void OnResult(String json);
}
