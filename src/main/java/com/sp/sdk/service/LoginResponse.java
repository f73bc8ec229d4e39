/*
 * Login result carried across processes to the game through ISPLoginCallback as a Parcelable.
 * writeToParcel flattens the seven fields, and the Parcel constructor, reached through CREATOR,
 * reads them back. Unlike the Gson type of the same name, it carries money and an int status.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login result handed to the game through ISPLoginCallback.
 */
public class LoginResponse implements Parcelable {

    private String username;

    private String session_id;

    private String token;

    private int money;

    private long timestamp;

    private String msg;

    /**
     * 登录结果状态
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

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds values without names, so the write order here and the read order in the
        // Parcel constructor must match field for field.
        dest.writeString(this.username);
        dest.writeString(this.session_id);
        dest.writeString(this.token);
        dest.writeInt(this.money);
        dest.writeLong(this.timestamp);
        dest.writeString(this.msg);
        dest.writeInt(this.status);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public LoginResponse() {
    }

    /**
     * A new field needs a read here at the same point as its write in writeToParcel, or every
     * later field is read wrongly.
     */
    protected LoginResponse(Parcel in) {
        this.username = in.readString();
        this.session_id = in.readString();
        this.token = in.readString();
        this.money = in.readInt();
        this.timestamp = in.readLong();
        this.msg = in.readString();
        this.status = in.readInt();
    }

    /**
     * Parcel readers on the receiving side use this to rebuild the object; newArray serves typed
     * arrays.
     */
    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
