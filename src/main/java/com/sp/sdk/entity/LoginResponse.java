/*
 * Plain holder that Gson fills from the login and register replies by matching field names to JSON
 * keys, so these fields must keep their exact names.
 */
package com.sp.sdk.entity;

/**
 * 登陆和注册接口的返回数据 (Gson 解析)
 */
public class LoginResponse {

    /** "0" 表示成功 */
    private String status;
    private String msg;
    private String session_id;
    private String token;
    private long timestamp;
    /**
     * A reply may carry the user name at top level here or inside data.
     */
    private String username;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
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

    public long getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Data getData() {
        return data;
    }

    /**
     * 返回数据中的用户信息
     */
    public static class Data {

        private String username;

        public String getUsername() {
            return username;
        }
    }
}
