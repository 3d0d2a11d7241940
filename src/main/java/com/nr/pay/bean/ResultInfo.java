/*
 * Carries an operation's outcome: an int error type that starts at 0, an optional description, an
 * optional Throwable and a typed data payload. The error overloads fill several fields in one call
 * and return the same instance, so a caller can set and return it in one expression.
 */
package com.nr.pay.bean;

public class ResultInfo<T> {
    /**
     * 错误类型
     */
    private int errorType = 0;
    /**
     * 存储错误描述
     */
    private String errorDesc = null;
    /**
     * 错误对应的异常
     */
    private Throwable e;
    /**
     * 传递需要携带的字段值
     */
    private T data;

    /**
     * Returns the raw ResultInfo type rather than ResultInfo<T>, so a chained call loses the type
     * argument; data keeps whatever it held before.
     */
    public ResultInfo error(int errorType, String errorDesc) {
        this.errorType = errorType;
        this.errorDesc = errorDesc;
        return this;
    }

    public ResultInfo error(int errorType, String errorDesc, T data) {
        this.errorType = errorType;
        this.errorDesc = errorDesc;
        this.data = data;
        return this;
    }

    /**
     * Sets only the type and the exception; errorDesc keeps its earlier value, which is null on a
     * fresh instance.
     */
    public ResultInfo error(int errorType, Throwable e) {
        this.errorType = errorType;
        this.e = e;
        return this;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getE() {
        return e;
    }

    public void setE(Throwable e) {
        this.e = e;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
