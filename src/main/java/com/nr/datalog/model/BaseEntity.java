/*
 * Serializable response envelope holding a status code, a message, the client ip and region, a
 * timestamp, a request path and a Gson JsonElement payload. The payload stays as an unparsed JSON
 * tree for the caller to map into its own type.
 */
package com.nr.datalog.model;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {
    // 错误码 0表示请求成功
    private int status;
    // 错误信息
    private String message;
    // ip
    private String ip;
    // 省份
    private String region;

    private long timestamp = 0L;

    private JsonElement data;

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The status field defaults to 0, so an envelope whose status was never set also reports
     * success; any non-zero code is a failure.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The accessor names differ from the fields: getMsg and setMsg read and write message, and
     * getProv and setProv read and write region.
     */
    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public String getProv() {
        return region;
    }

    public void setProv(String prov) {
        this.region = prov;
    }

    @Override
    public String toString() {
        // Prints only status, message, ip and region; timestamp, path and data are left out.
        return "BaseEntity{" +
                ", status=" + status +
                ", message='" + message +
                ", ip='" + ip +
                ", region='" + region +
                '}';
    }
}
