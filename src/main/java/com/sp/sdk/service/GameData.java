/*
 * Holds one player's server, role, level, guild, VIP, currency and role-time values so they can be
 * passed through an Android Parcel. Every field starts with a non-null default, so an instance
 * from the no-arg constructor already carries values before any setter runs. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, because a
 * Parcel stores values by position, not by name. CREATOR links the two for the framework, and
 * toString prints every field for logging.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GameData implements Parcelable {

    /**
     * 服务器id
     */
    private String serverid = "1";
    /**
     * 服务器名称
     */
    private String serverName = "1";
    /**
     * 玩家角色Id
     */
    private String roleId = "1";
    /**
     * 玩家角色名称
     */
    private String roleName = "猎人";
    /**
     * 玩家等级
     */
    private String level = "1";
    /**
     * 玩家所属帮派
     */
    private String partyName = "无帮派";
    /**
     * 玩家所属游戏名称
     */
    private String gameName = "";
    /**
     * 角色类型
     */
    private String roleType = "1";
    /**
     * VIP等级
     */
    private String vip = "1";
    /**
     * 玩家游戏货币
     */
    private String gamemoney = "0";
    /**
     * 玩家创建角色时间
     */
    private long roleCTime = 0;
    /**
     * 玩家角色变更时间
     */
    private long rolechangeTime = 0;

    /**
     * Plain int with no fixed set of values in this class; defaults to 2 and is written last to
     * the parcel.
     */
    private int dataType = 2;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGamemoney() {
        return gamemoney;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    /**
     * Returns 0 unless set; the class stores whatever unit the caller passes and does no
     * conversion.
     */
    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public long getRolechangeTime() {
        return rolechangeTime;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which fits since every field
     * is a string or a primitive.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: ten strings, then two longs, then one int. Adding,
        // removing or reordering a write without the same change in GameData(Parcel) shifts every
        // later read onto the wrong value.
        dest.writeString(this.serverid);
        dest.writeString(this.serverName);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.level);
        dest.writeString(this.partyName);
        dest.writeString(this.gameName);
        dest.writeString(this.roleType);
        dest.writeString(this.vip);
        dest.writeString(this.gamemoney);
        dest.writeLong(this.roleCTime);
        dest.writeLong(this.rolechangeTime);
        dest.writeInt(this.dataType);
    }

    /**
     * Keeps the field defaults. It must be declared explicitly, because declaring the Parcel
     * constructor removes the implicit no-arg one.
     */
    public GameData() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A null written with writeString comes back
     * as null here, replacing the field's default rather than restoring it.
     */
    protected GameData(Parcel in) {
        this.serverid = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.level = in.readString();
        this.partyName = in.readString();
        this.gameName = in.readString();
        this.roleType = in.readString();
        this.vip = in.readString();
        this.gamemoney = in.readString();
        this.roleCTime = in.readLong();
        this.rolechangeTime = in.readLong();
        this.dataType = in.readInt();
    }

    /**
     * Framework entry point for unparcelling: createFromParcel delegates to the protected
     * constructor, and newArray supplies typed arrays when GameData values travel in arrays or
     * lists.
     */
    public static final Parcelable.Creator<GameData> CREATOR = new Parcelable.Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel source) {
            return new GameData(source);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty value shows as '' and a null one
        // as 'null'.
        return "GameData{" +
                "serverid='" + serverid + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", level='" + level + '\'' +
                ", partyName='" + partyName + '\'' +
                ", gameName='" + gameName + '\'' +
                ", roleType='" + roleType + '\'' +
                ", vip='" + vip + '\'' +
                ", gamemoney='" + gamemoney + '\'' +
                ", roleCTime=" + roleCTime +
                ", rolechangeTime=" + rolechangeTime +
                ", dataType=" + dataType +
                '}';
    }
}
