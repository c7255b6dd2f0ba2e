/*
 * A mutable holder for one parsed server reply: the parsing code sets each field, and callers read
 * the status, message, time and payload. cmd has a setter but no getter.
 */
package com.norraria.ordergoods.http;

/**
 * 服务器返回的数据 {cmd, code, msg, time, data}，data 已解码
 */
public class LLResponse {

    private String cmd;
    // 0 成功，2002 用户登录已过期
    private int code;
    private String msg;
    private long time;
    /**
     * The payload is kept as a string for callers to parse, and it stays null if never set.
     */
    private String data;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
