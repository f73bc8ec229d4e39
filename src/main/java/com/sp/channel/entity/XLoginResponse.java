/*
 * A mutable login result built up by setters. The string fields stay null and the numeric ones
 * stay 0 until set. The getters return exactly what was last set, with no checks or conversion.
 */
package com.sp.channel.entity;

/**
 * Login result a channel hands to ChLoginCallback.
 */
public class XLoginResponse {

    private String username;
    private String session_id;
    private String token;
    /**
     * An int copied as given; nothing here gives it a unit.
     */
    private int money;
    private long timestamp;
    private String msg;
    /**
     * A plain int with no defined codes in this class; its meaning comes from whoever sets it.
     */
    private int status;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
