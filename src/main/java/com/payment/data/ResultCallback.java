/*
 * A typed callback with two outcomes: a parsed value on success, or an integer code on failure.
 */
package com.payment.data;

/**
 * 功能描述: 通用回调（请求结果处理）
 */
public abstract class ResultCallback<T> {
    public abstract void onSuccess(T data);
    public abstract void onFailure(int errorCode);
}
