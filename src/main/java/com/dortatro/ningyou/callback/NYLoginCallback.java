/*
 * Login callback: a game user id and token, or an integer code and message.
 */
package com.dortatro.ningyou.callback;

public interface NYLoginCallback {
    void success( String gameUserId, String gameToken);
    void fail(int code, String message);
}
