/*
 * Carries game setup values: identifiers, server values, device and referral data, plus screen
 * orientation and plugin path, as a Parcelable. Unlike GameData, no field has a default, so
 * strings start null and the two ints start at 0 until they are set or read from a parcel.
 * writeToParcel and the Parcel constructor must keep the same fourteen values in the same order,
 * with ints at the fifth and thirteenth positions.
 */
package com.sp.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameParams implements Parcelable{
    /**
     * Stored as a String, whereas ControllerInterface.doLogin takes gameId as an int.
     */
    private String gameId;
    /** 数据来源 */
    private String referer;
    /** 服务器 */
    private String server;
    /** 开发者服务器 */
    private String developerServer;
    /** 平台标识 */
    private int platform;
    /**
     * 设备ID
     */
    private String device_imei;
    /** 游戏标识*/
    private String game;
    /**渠道服标识*/
    private String _server;
    /** referer参数 */
    private String referer_param;
    /** 广告参数 */
    private String ad_param;
    /** 联运标识 */
    private String union;
    /** 游戏别名*/
    private String game_alias;

    /*以下数据不是初始化时产生的*/
    /**屏幕方向*/
    private int screenOrientation;
    /** 动态包路径*/
    private String pluginPath;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * platform is an int with no range check, and 0 is also its unset value.
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    /**
     * Accessor names keep the field's underscore form, so _server maps to get_server and
     * set_server.
     */
    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public String getReferer_param() {
        return referer_param;
    }

    public void setReferer_param(String referer_param) {
        this.referer_param = referer_param;
    }

    public String getAd_param() {
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Stores whatever int the caller passes; the class defines no orientation constants.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    /**
     * Stored as given; no path check or file access happens here.
     */
    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    /**
     * Returns 0: there are no file descriptors among the values written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings and two ints; reordering a line here without the same change in the
     * Parcel constructor shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.referer);
        dest.writeString(this.server);
        dest.writeString(this.developerServer);
        dest.writeInt(this.platform);
        dest.writeString(this.device_imei);
        dest.writeString(this.game);
        dest.writeString(this._server);
        dest.writeString(this.referer_param);
        dest.writeString(this.ad_param);
        dest.writeString(this.union);
        dest.writeString(this.game_alias);
        dest.writeInt(this.screenOrientation);
        dest.writeString(this.pluginPath);
    }

    /**
     * Leaves every field null or 0.
     */
    public GameParams() {
    }

    /**
     * Reads back in exactly the write order; a string written as null comes back as null.
     */
    protected GameParams(Parcel in) {
        this.gameId = in.readString();
        this.referer = in.readString();
        this.server = in.readString();
        this.developerServer = in.readString();
        this.platform = in.readInt();
        this.device_imei = in.readString();
        this.game = in.readString();
        this._server = in.readString();
        this.referer_param = in.readString();
        this.ad_param = in.readString();
        this.union = in.readString();
        this.game_alias = in.readString();
        this.screenOrientation = in.readInt();
        this.pluginPath = in.readString();
    }

    /**
     * Required static CREATOR; newArray returns a sized array of nulls.
     */
    public static final Parcelable.Creator<GameParams> CREATOR = new Parcelable.Creator<GameParams>() {
        @Override
        public GameParams createFromParcel(Parcel source) {
            return new GameParams(source);
        }

        @Override
        public GameParams[] newArray(int size) {
            return new GameParams[size];
        }
    };
}
