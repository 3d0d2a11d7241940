/*
 * Single-method callback that delivers one boolean result.
 */
package com.dortatro.ningyou.callback;

public interface NYBooleanResultCB {
    public void OnResult(boolean ret);
}
